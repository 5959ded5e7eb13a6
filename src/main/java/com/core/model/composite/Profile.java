/*
 * The player's saved profile: money, chosen character, flags and timestamps. It also holds sets of
 * opened chest levels, claimed quests and finished tutorial steps, each recorded once, and records
 * of one-time map items.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

public class Profile {
    public int money;
    public int characterId = 1;
    public boolean removeAd;
    public boolean unlockAllSkin;
    public double totalRevenue;
    public int chestKey;
    public boolean haveSpin;
    public long lastSpin;
    public long lastOnline;
    public long lastSkinGift;
    public boolean firstOpen;
    public boolean isRate;
    public boolean trackTutorial;
    public boolean isCheckCustomKey;
    public int bestScore;
    public int totalDead;
    public int openCount;
    public IntSet openedChests = new IntSet();
    public IntSet claimedQuests = new IntSet();
    public IntSet finishedTutorials = new IntSet();
    public Array<DisposableItem> disposableItems = new Array<>();

    public void addMoney(int amount) {
        // A negative amount subtracts.
        money += amount;
    }

    // Counts app starts; lastOnline is left to the screens, which compare it on the next start.
    public void openApp() {
        openCount++;
    }

    public void openChest(int level) {
        // Adding a level already in the set changes nothing.
        openedChests.add(level);
    }

    public boolean chestIsOpen(int level) {
        return openedChests.contains(level);
    }

    public void claimQuest(int questId) {
        claimedQuests.add(questId);
    }

    public boolean questIsClaim(int questId) {
        return claimedQuests.contains(questId);
    }

    public void finishTutorial(int step) {
        finishedTutorials.add(step);
    }

    public boolean isFinishTutorial(int step) {
        return finishedTutorials.contains(step);
    }

    /** Returns the record of a one-time map item, registering it on first sight. */
    public DisposableItem putDisposableItem(int level, int itemId, int x, int y) {
        // Looks the record up by level, item id, x and y together, so repeated calls for the same
        // spot return the same record and keep its claimed flag. The search walks the whole list.
        for (DisposableItem item : disposableItems) {
            if (item.level == level && item.itemId == itemId && item.x == x && item.y == y)
                return item;
        }
        DisposableItem item = new DisposableItem();
        item.level = level;
        item.itemId = itemId;
        item.x = x;
        item.y = y;
        disposableItems.add(item);
        return item;
    }

    /**
     * One item on a level's map, identified by level, item id and x, y position, with whether it
     * has been claimed.
     */
    public static class DisposableItem {
        public int level, itemId, x, y;
        public boolean claimed;

        public boolean isClaimed() {
            return claimed;
        }
    }
}
