/*
 * Holds the settings for spawning one item object: its id, where it starts and where it goes, how
 * it spawns and which physics body type it uses. Each fluent setter returns this, so a caller can
 * chain setters after either constructor.
 */
package com.game.gamelogic.objects.items;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.game.gamelogic.objects.RicoGameObjectType;

public class ItemDef {
    public Vector2 destPos;
    public Vector2 sourcePos;

    public int itemId;
    public SpawnType spawnType;
    public BodyDef.BodyType bodyType;

    public enum SpawnType {
        CLAIMED, POWER_UP, IDLE
    }

    public RicoGameObjectType objectType;

    public ItemDef bodyType(BodyDef.BodyType bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public ItemDef destPos(Vector2 destPos) {
        this.destPos = destPos;
        return this;
    }

    public ItemDef objType(RicoGameObjectType objectType) {
        this.objectType = objectType;
        return this;
    }

    public ItemDef spawnType(SpawnType spawnType) {
        this.spawnType = spawnType;
        return this;
    }

    public ItemDef srcPos(Vector2 sourcePos) {
        this.sourcePos = sourcePos;
        return this;
    }

    /**
     * CLAIMED items get a kinematic body, which is moved by code and ignores gravity; POWER_UP and
     * IDLE items get a dynamic body. A null type throws NullPointerException at the equals call.
     */
    public ItemDef(Vector2 sourcePos, int item, SpawnType type) {
        objectType = RicoGameObjectType.SPAWNITEM;
        this.sourcePos = sourcePos;
        this.itemId = item;
        this.spawnType = type;

        if (type.equals(SpawnType.CLAIMED))
            bodyType = BodyDef.BodyType.KinematicBody;
        else bodyType = BodyDef.BodyType.DynamicBody;
    }

    /**
     * Positions, spawnType and bodyType stay null until the setters are called.
     */
    public ItemDef(int item) {
        objectType = RicoGameObjectType.SPAWNITEM;
        itemId = item;
    }
}
