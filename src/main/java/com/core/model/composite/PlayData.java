package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;

/** State of the level being played. */
public class PlayData {
    public int heart, score, star, coin, bullet, bullet_used, times_dead, chest, hidden, diamond;
    public int time, totalTime, id_enemy_dead;
    public String reason_dead = "";
    public boolean use_money_revive, use_golden_heart, showFps;
    public IntMap<Boolean> boosted = new IntMap<>();
    /** The skin of this run; reset keeps only a try-skin's, else Player.init wears the profile character's. */
    public String id_skin_ingame = "";
    public boolean isTrySkin;

    public void reset() {
        score = star = coin = bullet = bullet_used = times_dead = chest = hidden = diamond = 0;
        time = id_enemy_dead = 0;
        reason_dead = "";
        use_money_revive = use_golden_heart = false;
        boosted.clear();
        if (!isTrySkin) id_skin_ingame = "";
    }
}
