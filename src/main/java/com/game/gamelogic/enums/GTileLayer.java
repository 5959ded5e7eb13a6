/*
 * Names the scene layers of a level and the touch mode each uses. init binds a LayerGroup to a
 * layer and applies that layer's name and mode to it. After that, getGroup and the static getLayer
 * return the bound group.
 */
package com.game.gamelogic.enums;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.game.audio.LayerGroup;

public enum GTileLayer {
    graphics("Graphics", Touchable.disabled),
    background("BackGround", Touchable.disabled),
    behind("BehindObject", Touchable.disabled),
    ground("Ground", Touchable.disabled),
    /**
     * Only player, enemies and spawn use childrenOnly, so touches can reach actors inside them
     * while every other layer ignores input.
     */
    player("Player", Touchable.childrenOnly),
    enemies("Enemies", Touchable.childrenOnly),
    spawn("Spawn", Touchable.childrenOnly),
    checkpoint("Checkpoint", Touchable.disabled),
    ForeGround("ForeGround", Touchable.disabled),
    TopObject("TopObject", Touchable.disabled);

    private String name;
    private Touchable touchable;

    /**
     * Set only by init and null until then. Since each enum constant is a single instance, this
     * binding is shared by every user of the layer.
     */
    private LayerGroup group;

    GTileLayer(String _name, Touchable _touchable) {
        name = _name;
        touchable = _touchable;
    }

    /**
     * Matches against the layer name such as "BehindObject", not the constant name. Returns null
     * for an unknown name or for a layer whose init has not run.
     */
    public static LayerGroup getLayer(String name) {
        for (GTileLayer curLayer : GTileLayer.values()) {
            if (curLayer.name.equals(name))
                return curLayer.group;
        }
        return null;
    }

    public LayerGroup getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public Touchable getTouchable() {
        return touchable;
    }

    public void init(LayerGroup group) {
        this.group = group;
        group.setName(name);
        group.setTouchable(touchable);
    }
}
