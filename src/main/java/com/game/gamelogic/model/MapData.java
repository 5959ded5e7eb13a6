package com.game.gamelogic.model;

import com.badlogic.gdx.math.Rectangle;

/**
 * One area of a level, read from the map property "areaN": the background map name, the camera
 * bounds in world units and whether the player transforms there.
 */
public class MapData {
    public String bgMap;
    public Rectangle bounds;
    public boolean isTransform;

    public MapData(String bgMap, Rectangle bounds, boolean isTransform) {
        this.bgMap = bgMap;
        this.bounds = bounds;
        this.isTransform = isTransform;
    }
}
