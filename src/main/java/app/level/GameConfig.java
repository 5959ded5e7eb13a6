/*
 * Static accessors for tunable game settings. Each getter builds a key, asks the host from GameApp
 * for a string or int under it, and falls back to a hard-coded default. Strings are parsed into
 * booleans or floats where needed. Nothing is cached, so every call queries the host again. The
 * two boss maps hold built-in JSON strings keyed the same way as host entries, and the behaviour
 * map supplies the fallback for getBehaviorBoss.
 */
package app.level;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.ShopDto;

import app.game.GameApp;

public abstract class GameConfig {


    /**
     * Keys end in a level number, and each value is a JSON object giving a count for the noob,
     * normal and pro entries; for example, level 45 maps to 3, 4 and 5.
     */
    public static final ObjectMap bossHpConfig = new ObjectMap() {{
        put("v3_getBossHP_7", "{\"noob\":1,\"normal\":2,\"pro\":2}");
        put("v3_getBossHP_15", "{\"noob\":2,\"normal\":2,\"pro\":3}");
        put("v3_getBossHP_22", "{\"noob\":2,\"normal\":3,\"pro\":4}");
        put("v3_getBossHP_30", "{\"noob\":2,\"normal\":3,\"pro\":4}");
        put("v3_getBossHP_37", "{\"noob\":3,\"normal\":3,\"pro\":4}");
        put("v3_getBossHP_45", "{\"noob\":3,\"normal\":4,\"pro\":5}");
        put("v3_getBossHP_52", "{\"noob\":4,\"normal\":4,\"pro\":5}");
        put("v3_getBossHP_60", "{\"noob\":4,\"normal\":5,\"pro\":5}");
    }};

    /**
     * Built-in fallbacks for getBehaviorBoss; levels 30 and 40 list a third behaviour entry that
     * levels 10 and 20 lack.
     */
    public static final ObjectMap bossBehaviorConfig = new ObjectMap() {{
        put("v3_getBehaviorBoss_10", "{\"Behavior_1\":10,\"Behavior_2\":10}");
        put("v3_getBehaviorBoss_20", "{\"Behavior_1\":10,\"Behavior_2\":10}");
        put("v3_getBehaviorBoss_30", "{\"Behavior_1\":10,\"Behavior_2\":10,\"Behavior_3\":10}");
        put("v3_getBehaviorBoss_40", "{\"Behavior_1\":10,\"Behavior_2\":10,\"Behavior_3\":10}");
    }};

    public static final ObjectMap emptyConfig = new ObjectMap() {
    };

    public static boolean isCheckCustomKey() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so a host value like
        // "1" or "yes" reads as false.
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("checkCustomKey", "true"));
    }

    public static boolean isHackEnabled() {
        // On a desktop build this is true whatever the host returns, because the platform check is
        // ORed in after the config flag.
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("hack_lv", "false")) || Gdx.app.getType().equals(Application.ApplicationType.Desktop);
    }

    public static int getLevelToShowFullscreen() {
        return GameApp.getHost().getConfigInt("levelToShowFullscreen", 1);
    }

    public static int getShopItemPrice(int shopItem) {
        // Item 5 defaults to the price of ShopDto.shops entry 1 and every other item to entry 2;
        // the host key is shopItem_ plus the number, e.g. shopItem_5.
        return GameApp.getHost().getConfigInt("shopItem_" + shopItem, shopItem == 5 ? ShopDto.shops.get(1).price : ShopDto.shops.get(2).price);
    }

    public static boolean isTrackCustomAdRevenue() {
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("trackCustomAdRevenue", "true"));
    }

    public static int getAdsPackQtyCoin() {
        return GameApp.getHost().getConfigInt("adsPackQtyCoin", 10000);
    }

    public static boolean isFairyAdsEnabled() {
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("enableFairyAds", "true"));
    }

    public static boolean isItemTvEnabled() {
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("enableItemTV", "true"));
    }

    public static boolean isItemTvCoinEnabled() {
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("enableItemTVCoin", "true"));
    }

    public static int getAddCoinRevive() {
        return GameApp.getHost().getConfigInt("add_coin_revive", 200);
    }

    public static String getBehaviorBoss(int level) {
        String key = "v3_getBehaviorBoss_" + level;
        // The same key indexes the built-in map, so level 20 falls back to its two-behaviour JSON,
        // while a level with no entry, such as 25, falls back to an empty string.
        return GameApp.getHost().getConfigString(key, (String) bossBehaviorConfig.get(key, ""));
    }

    public static int getBulletBuy() {
        return GameApp.getHost().getConfigInt("bulletBuy", 10);
    }

    public static int getBulletCollect() {
        return GameApp.getHost().getConfigInt("bulletCollect", 5);
    }

    public static int getCoinAds() {
        return GameApp.getHost().getConfigInt("coinAds", 50);
    }

    public static int getCoinCollect() {
        return GameApp.getHost().getConfigInt("coinCollect", 3);
    }

    public static int getCoinRevive() {
        return GameApp.getHost().getConfigInt("coin_revive", 200);
    }

    public static String getExtraItemObject(int screenWidth) {
        // The screen width is part of the key, so each width has its own entry; the default "[]"
        // is an empty JSON array.
        return GameApp.getHost().getConfigString("getExtraItemObject_" + screenWidth, "[]");
    }

    public static int getLayoutConfig() {
        return GameApp.getHost().getConfigInt("getLayoutConfig", 1);
    }

    public static int getLevelBanner() {
        return GameApp.getHost().getConfigInt("level_banner", 3);
    }

    public static int getLevelRate() {
        return GameApp.getHost().getConfigInt("level_rate", 3);
    }

    public static int getNotEnoughMoneyAds() {
        return GameApp.getHost().getConfigInt("notEnoughMoneyAds", 50);
    }

    public static int getPlayTimeLv(int level) {
        // There is no separator between prefix and level: level 3 reads playTimeLv3, which
        // defaults to 300.
        return GameApp.getHost().getConfigInt("playTimeLv" + level, 300);
    }

    public static int getScoreKillEnemy() {
        return GameApp.getHost().getConfigInt("scoreKillEnemy", 100);
    }

    public static int getStartHp() {
        return GameApp.getHost().getConfigInt("startHP", 3);
    }

    public static float getTimeLoadingStage2() {
        // The int from the host is only widened to float; no unit conversion happens here.
        return GameApp.getHost().getConfigInt("getTimeLoadingStage2", 2000);
    }

    public static int getTimeResetSkinGift() {
        return GameApp.getHost().getConfigInt("timeResetSkinGift", 25200);
    }

    public static int getTimeWaitItemTv() {
        return GameApp.getHost().getConfigInt("timeWaitItemTV", 30000);
    }

    public static int getTimeWaitLoading() {
        return GameApp.getHost().getConfigInt("timeWaitLoading", 2);
    }

    public static float getZoomMapScale() {
        // Float.parseFloat accepts the trailing f in the default "1.35f", but a host string that
        // is not a number throws NumberFormatException. LevelManager.loadMap divides by this value
        // when sizing the viewport.
        return Float.parseFloat(GameApp.getHost().getConfigString("getZoomMapScl", "1.35f"));
    }

    public static boolean isSmallHitBrickHurtEnemy() {
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("smallHitBrickHurtEnemy", "true"));
    }

    public static boolean isAddCoinRevive() {
        // Defaults to false, unlike most flags here, which default to "true".
        return Boolean.parseBoolean(GameApp.getHost().getConfigString("is_add_coin_revive", "false"));
    }
}
