/*
 * Holds what is needed to recreate an object at a checkpoint: its type, the map object it came
 * from, that object's rectangle, the physics world, and the GameObject it stands for. Every field
 * is set once in the constructor and only read afterwards.
 */
package com.game.gamelogic.model;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.World;
import com.core.object.GameObject;
import com.game.gamelogic.objects.RicoGameObjectType;

public class CheckpointObject {
    RicoGameObjectType objectType;
    MapObject mapObject;
    Rectangle bounds;
    World world;
    GameObject oldObject;

    public CheckpointObject(RicoGameObjectType objectType, MapObject mapObject, World world, GameObject oldObject) {
        this.objectType = objectType;
        this.mapObject = mapObject;
        // The map object must be a RectangleMapObject; any other kind throws ClassCastException
        // here.
        this.bounds = ((RectangleMapObject) mapObject).getRectangle();
        this.world = world;
        this.oldObject = oldObject;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public MapObject getMapObject() {
        return mapObject;
    }

    public RicoGameObjectType getObjectType() {
        return objectType;
    }

    public GameObject getOldObject() {
        return oldObject;
    }

    public World getWorld() {
        return world;
    }
}
