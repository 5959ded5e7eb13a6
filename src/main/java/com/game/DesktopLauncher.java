/*
 * main builds GameApp around a DesktopHost, gives it a purchase manager, and hands it to an LWJGL3
 * window of 1280 by 720, which then runs the game loop.
 */
package com.game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.utils.ObjectMap;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Locale;

import app.ads.AdCallback;
import app.ads.MediationHost;
import app.game.GameApp;
import storage.LocalSessionStore;
import storage.SessionStore;

/**
 * The game in a desktop window. Its host serves the config defaults, logs events, keeps the session
 * in local Preferences, and stands in for the ads: they load at once and, when shown, report shown,
 * rewarded and closed. There is no banner.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // GameApp takes the host in its constructor, so the host is built first.
        GameApp game = new GameApp(new DesktopHost());
        game.purchaseManager = new PurchaseManagerGoogleBilling(null);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Game");
        config.setWindowedMode(1280, 720);
        // With the LWJGL3 backend this constructor runs the loop and returns only when the window
        // closes, so nothing placed after it runs during play.
        new Lwjgl3Application(game, config);
    }

    static class DesktopHost implements MediationHost {
        private static void log(String msg) { System.out.println("[host] " + msg); }

        public void logEvent(String event) { log(event); }
        public void logEventWithParams(String event, ObjectMap<String, Object> params) { log(event + " " + params); }
        public void logSimpleEvent(String event, ObjectMap<String, Object> params) { log(event + " " + params); }
        public void logInfo(String msg) { log(msg); }
        public void logRating(int rateid, int rateFromLevel) { log("Rating " + rateid + " " + rateFromLevel); }
        public void setCrashKey(String param, Object value) { }
        public String getConfigString(String key, String def) { return def; }
        public int getConfigInt(String key, int def) { return def; }
        /**
         * Every name reads as unset on desktop.
         */
        public String getStoredValue(String name) { return null; }
        public String getLanguage() { return Locale.getDefault().getLanguage(); }
        /**
         * The session is kept in a Preferences store under this name, so it survives between
         * desktop runs.
         */
        public SessionStore createSessionStore() { return new LocalSessionStore("com.billyadventure"); }
        public void requestRestart() { log("restart requested"); }
        public void openStorePage() { log("store page"); }
        public void registerHandler(String name, ResultCallback result) { }
        public void onGameReady() { }

        /**
         * Counts calendar days in the system time zone, not 24-hour spans: 23:00 one day and 01:00
         * the next give 1. The abs makes the order of the two times irrelevant.
         */
        public int daysBetween(long time1, long time2) {
            ZoneId zone = ZoneId.systemDefault();
            return (int) Math.abs(Instant.ofEpochMilli(time2).atZone(zone).toLocalDate().toEpochDay()
                    - Instant.ofEpochMilli(time1).atZone(zone).toLocalDate().toEpochDay());
        }

        /**
         * onInit runs at once, on the calling thread, before this returns.
         */
        public void requestAdInit(Runnable onInit) { onInit.run(); }
        public void setRevenueCallback(RevenueCallback result) { }
        public boolean isBannerLoaded() { return false; }
        public int getBannerWidth() { return 0; }
        public int getBannerHeight() { return 0; }
        public void setBannerPosition(boolean center, boolean bottom) { }
        public void setBannerOffset(float x, float y) { }
        public void showBanner(boolean show) { }
        public void loadInterstitial() { }
        public void loadRewarded() { }
        /**
         * All three ad kinds report loaded, so the game's ad paths always go ahead on desktop.
         */
        public boolean isInterstitialLoaded() { return true; }
        public boolean isRewardedLoaded() { return true; }
        public boolean isRewardedInterstitialLoaded() { return true; }
        public boolean showForcedAd(boolean result) { return true; }
        /**
         * runnable runs synchronously, so the caller's close handling finishes before this method
         * returns.
         */
        public void showInterstitial(Runnable runnable) { log("interstitial shown, closed"); runnable.run(); }

        public void showRewarded(AdCallback result) {
            log("rewarded shown, rewarded, closed");
            result.onResult(true);
        }

        /**
         * callback is told of the reward first, then cl of the close, both with true and in that
         * order.
         */
        public void showRewardedInterstitial(AdCallback callback, AdCallback cl) {
            log("rewarded interstitial shown, rewarded, closed");
            callback.onResult(true);
            cl.onResult(true);
        }
    }
}
