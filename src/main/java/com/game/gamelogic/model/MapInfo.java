package com.game.gamelogic.model;

/**
 * A map piece loaded into an infinity level: its order and its file name.
 */
public class MapInfo {
    public int index;
    public String fileName;

    public static MapInfo of(int index, String fileName) {
        MapInfo info = new MapInfo();
        info.index = index;
        info.fileName = fileName;
        return info;
    }
}
