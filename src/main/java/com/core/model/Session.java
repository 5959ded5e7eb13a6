package com.core.model;

import com.core.model.composite.DailyGift;
import com.core.model.composite.Inventory;
import com.core.model.composite.Level;
import com.core.model.composite.PlayData;
import com.core.model.composite.Profile;
import com.core.model.composite.Setting;

/**
 * The saved game state. PlayData is per run and is not saved.
 */
public class Session {
    public Profile profile = new Profile();
    public Level level = new Level();
    public Setting setting = new Setting();
    public Inventory inventory = new Inventory();
    public DailyGift dailyGift = new DailyGift();
    public transient PlayData playData = new PlayData();
}
