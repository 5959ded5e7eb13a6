/*
 * Declares the platform services the game calls through one bridge: loading, showing and querying
 * ads, analytics and log events, crash keys, remote config lookups with a default, stored values
 * and a session store factory. Ad readiness is asked through the isXLoaded methods and loads are
 * started with loadX. Results of showing ads, of initialisation and of named handlers come back
 * through AdCallback, Runnable, RevenueCallback or ResultCallback. The methods that do return a
 * value are the boolean, int and String queries, createSessionStore and showForcedAd.
 */
package app.ads;

import com.badlogic.gdx.utils.ObjectMap;

import storage.SessionStore;

/**
 * Platform bridge that the launcher hands to the game: ads, analytics, crash keys, remote config
 * and the session store.
 */
public interface MediationHost {
    void logEvent(String event);

    int getBannerHeight();

    void setBannerPosition(boolean center, boolean bottom);

    boolean isBannerLoaded();

    void setBannerOffset(float x, float y);

    boolean isInterstitialLoaded();

    int getBannerWidth();

    void setRevenueCallback(RevenueCallback result);

    void showInterstitial(Runnable runnable);

    void logInfo(String msg);

    void loadInterstitial();

    void showBanner(boolean show);

    void loadRewarded();

    String getLanguage();

    void setCrashKey(String param, Object value);

    SessionStore createSessionStore();

    boolean showForcedAd(boolean result);

    void logEventWithParams(String event, ObjectMap<String, Object> params);

    void logSimpleEvent(String event, ObjectMap<String, Object> params);

    void requestRestart();

    void requestAdInit(Runnable onInit);

    void registerHandler(String name, ResultCallback result);

    boolean isRewardedLoaded();

    void openStorePage();

    void showRewarded(AdCallback result);

    void showRewardedInterstitial(AdCallback callback, AdCallback cl);

    boolean isRewardedInterstitialLoaded();

    void onGameReady();

    void logRating(int rateid, int rateFromLevel);

    String getStoredValue(String name);

    String getConfigString(String key, String def);

    int getConfigInt(String key, int def);

    int daysBetween(long time1, long time2);

    /**
     * Receives a revenue amount together with its currency and format strings.
     */
    interface RevenueCallback {
        void onRevenue(double value, String currency, String format);
    }

    /**
     * Two-outcome callback: onComplete on success, or onError with a message string.
     */
    interface ResultCallback {
        void onComplete();

        void onError(String error);
    }
}
