package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;

public class Level {
    public static int levelPerBg = 2;
    public static int maxChapter = 6;
    public static int maxLevel = 12;

    public int curLevel = 1;
    public int totalStars;
    public IntMap<Integer> stars = new IntMap<>();

    public int getUnlockedLevels() {
        return curLevel;
    }

    public int getStar(int level) {
        return stars.get(level, 0);
    }

    /** Keeps the best stars of a level; totalStars is the sum of the best stars. */
    public void putStar(int level, int star) {
        int old = getStar(level);
        if (star > old) {
            stars.put(level, star);
            totalStars += star - old;
        }
    }
}
