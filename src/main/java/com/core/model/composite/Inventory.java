/*
 * Counts held items, unlocked characters, and ad views per shop pack and per character, all in
 * int-keyed maps where a missing key reads as zero.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;

public class Inventory {
    public IntMap<Integer> items = new IntMap<>();
    public IntSet characters = new IntSet();
    /** Skin-gift slots 1..5 to character ids. */
    public IntMap<Integer> characterRandom = new IntMap<>();
    public IntMap<Integer> coinAds = new IntMap<>();
    public IntMap<Integer> characterAds = new IntMap<>();

    public Inventory() {
        // Character 1 starts unlocked.
        characters.add(1);
    }

    public int remain(int itemId) {
        return items.get(itemId, 0);
    }

    public void addItem(int itemId, int qty) {
        // Adds to the current count; a negative qty takes away, e.g. 5 held plus -2 leaves 3.
        items.put(itemId, remain(itemId) + qty);
    }

    public boolean charIsUnlock(int id) {
        return characters.contains(id);
    }

    public void unlockCharacter(int id) {
        characters.add(id);
    }

    public int timeWatchCoinAds(int shopId) {
        return coinAds.get(shopId, 0);
    }

    public void watchCoin(int shopId) {
        // Each call counts one more view of that pack's ad, starting from zero.
        coinAds.put(shopId, timeWatchCoinAds(shopId) + 1);
    }

    public int timeWatchCharacterAds(int charId) {
        return characterAds.get(charId, 0);
    }

    public void watchCharacter(int charId) {
        characterAds.put(charId, timeWatchCharacterAds(charId) + 1);
    }

    /** A new day: the coin packs can be watched again; progress towards a character stays. */
    public void resetTimeWatch() {
        coinAds.clear();
    }
}
