/*
 * Hosts the libGDX game in an Android activity and connects it to analytics, remote config, crash
 * reporting and ads. onCreate builds an anonymous MediationHost, grants analytics consent, hands
 * the host to the game, wraps the game view in a FrameLayout, starts a remote config fetch and
 * registers for activity and process lifecycle events. The game reaches the platform only through
 * that host. Ad calls go to a MaxAdManager that exists only after the game requests ad
 * initialization, and each such call is skipped while the manager is null. Analytics events pass a
 * filter list read from remote config before they reach Firebase Analytics.
 */
package com.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jakewharton.processphoenix.ProcessPhoenix;

import app.game.GameApp;
import app.ads.AdCallback;
import app.ads.MediationHost;
import storage.LocalSessionStore;
import storage.SessionStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The class is the game activity, the application-wide activity lifecycle listener and the process
 * lifecycle observer. The no-argument onPause and onResume below belong to the activity. The
 * variants that take a LifecycleOwner belong to the process observer.
 */
public class AndroidLauncher extends AndroidApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Semicolon-separated "BRAND DEVICE" entries. initAd uses this list when remote config has no
     * devicesIgnoreAds value.
     */
    static String deviceIgnoreList = "Redmi dandelion;OPPO OP486C;TECNO TECNO-BF7;motorola sabahl";
    /**
     * Assigned in onCreate before anything reads it, so initAd, loadIgnoredEvents and restartApp
     * must not run before onCreate.
     */
    MediationHost platform;

    /**
     * Holds the game view. It is passed to the ad manager in initAd, so ads are added alongside
     * the game view in the same layout.
     */
    FrameLayout container;
    int currentIndex = -1;

    /**
     * Stays null until initAd succeeds, and stays null for good on an ignored device. Every ad
     * call in this class checks it first.
     */
    MaxAdManager adManager = null;
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Filled lazily by loadIgnoredEvents on the first analytics event that finds the list empty.
     */
    List<String> ignoredEvents = new ArrayList<>();
    int eventCount = 0;

    // Process lifecycle callbacks, forwarded to the observer's default implementations.
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The callbacks are registered on the Application, so this forwards the start of any
        // activity in the app, including ad activities, not only this one.
        if (adManager != null) adManager.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Besides forwarding, this callback starts the app-open ad, if an ad manager was created.
        if (adManager != null) adManager.showAppOpenAd(this);
    }

    /**
     * Grants all four consent types before any event is logged. If Firebase throws here, analytics
     * stays null. Later logEvent calls then fail inside logAnalyticsEvent and are recorded as a
     * crash key instead.
     */
    void initAnalytics() {
        try {
            analytics = FirebaseAnalytics.getInstance(AndroidLauncher.this);
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap =
                    new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,
                    FirebaseAnalytics.ConsentStatus.GRANTED);
            analytics.setConsent(consentMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getResult is true only when newly fetched values were activated. The result is not
     * inspected, so "ok" means only that the fetch task completed without failure.
     */
    private static void logRemoteConfigResult(Task<Boolean> task) {
        if (task.isSuccessful()) {
            task.getResult();
            Log.i("Zen Launcher", "remoteconfig ok");
        } else {
            Log.i("Zen Launcher", "remoteconfig false");
        }
    }

    /**
     * Defaults come from the bundled XML resource, and cached values are refetched at most once
     * per 3600 seconds. Passing the activity to addOnCompleteListener scopes the listener to this
     * activity, so it is dropped when the activity stops. Any exception is swallowed, which can
     * leave remoteConfig null; getConfigString then falls back to defaults.
     */
    public void initRemoteConfig(OnCompleteListener<Boolean> onCompleteListener) {
        Log.d("Zen Launcher", "InitRemoteConfig");
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(AndroidLauncher.this, onCompleteListener);
        } catch (Exception e) {
        }
    }

    /**
     * On SDK versions up to 24, logs app_restart and kills and relaunches the process through
     * ProcessPhoenix. On any later version the call does nothing.
     */
    public void restartApp() {
        if (Build.VERSION.SDK_INT <= 24) {
            platform.logEvent("app_restart");
            ProcessPhoenix.triggerRebirth(this);
        }
    }

    /**
     * Runs at most once successfully, because later calls see a non-null adManager and do nothing,
     * not even running result. On an ignored device it returns without running result. It leaves
     * adManager null, so a later call repeats the device check.
     */
    public void initAd(Runnable result) {
        Log.i("Zen Launcher", "initAd");
        if (adManager == null) {
            String[] deviceIgnore = platform.getConfigString("devicesIgnoreAds", deviceIgnoreList).split(";");
            // Adding a char to a String concatenates, so Build.BRAND "Redmi" with Build.DEVICE
            // "dandelion" gives "Redmi dandelion". That exactly matches the first default entry.
            // The match is case-sensitive and needs the whole entry.
            String deviceName = Build.BRAND + ' ' + Build.DEVICE;
            System.out.println("Check ignore ads: " + deviceName);
            for (String deviceItem : deviceIgnore) {
                if (deviceItem.equals(deviceName)) {
                    System.out.println("ignore ads on device: " + Build.DEVICE);
                    return;
                }
            }
            adManager = new MaxAdManager();
            // Needs container, so this must run after onCreate has built the layout.
            adManager.initMediation(this, platform, container, true);
            if (result != null) result.run();
        }
    }

    /**
     * An empty config value leaves the list empty. As a result, logAnalyticsEvent calls this again
     * on every event until a non-empty value is available. Because it runs only while the list is
     * empty, entries are never appended twice.
     */
    void loadIgnoredEvents() {
        String data = platform.getConfigString("ignoredEvents", "");
        if (data.equals("")) return;
        String[] result = data.split(";");
        for (String r : result) {
            ignoredEvents.add(r);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;

        // Bridge the game calls into. Its methods close over this activity's fields, so they share
        // adManager, analytics, remoteConfig and ignoredEvents with the outer class.
        platform = new MediationHost() {
            // Trail of logged event names, sent to Crashlytics on each event.
            String lastEvent = "";

            @Override
            public void logEvent(String e) {
                Bundle bundle = new Bundle();
                logAnalyticsEvent(e, bundle);
            }

            // Called only from requestAdInit inside runOnUiThread, so initAd and the ad manager's
            // setup run on the Android UI thread.
            private void initAdOnUiThread(Runnable r) {
                initAd(r);
            }

            @Override
            public int getBannerHeight() {
                if (adManager != null) return adManager.getAdHeight();
                return 0;
            }

            @Override
            public void setBannerPosition(boolean center, boolean bottom) {
                if (adManager != null) adManager.showBanner(center, bottom);
            }

            @Override
            public boolean isBannerLoaded() {
                if (adManager != null) return adManager.hasNativeAd();
                return false;
            }

            @Override
            public void setBannerOffset(float x, float y) {
                if (adManager != null) adManager.setBannerOffset(x, y);
            }

            @Override
            public boolean isInterstitialLoaded() {
                if (adManager != null) return adManager.canShowAppOpenAd();
                return false;
            }

            @Override
            public int getBannerWidth() {
                if (adManager != null) return adManager.getAdWidth();
                return 0;
            }

            @Override
            public void setRevenueCallback(RevenueCallback result) {
                if (adManager != null) adManager.setRevenueListener(result);
            }

            @Override
            public void showInterstitial(Runnable runnable) {
                if (adManager != null) adManager.runWhenReady(runnable);
            }


            @Override
            public void logInfo(String msg) {
                Log.i("Game", msg);
            }

            @Override
            public void loadInterstitial() {
                if (adManager != null) adManager.reloadNativeAd();
            }

            @Override
            public void showBanner(boolean show) {
                if (adManager != null) adManager.showNativeAd(show);
            }

            @Override
            public void loadRewarded() {
                if (adManager != null) adManager.onDestroy();
            }

            @Override
            public String getLanguage() {
                return Locale.getDefault().getLanguage();
            }

            // Chooses the typed Crashlytics setter from the boxed runtime type. Any other type,
            // including null, is stored as its string form, so null becomes "null".
            @Override
            public void setCrashKey(String param, Object v) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                if (v instanceof Integer)
                    crashlytics.setCustomKey(param, (int) v);
                else if (v instanceof Boolean)
                    crashlytics.setCustomKey(param, (boolean) v);
                else if (v instanceof Float)
                    crashlytics.setCustomKey(param, (float) v);
                else if (v instanceof Double)
                    crashlytics.setCustomKey(param, (double) v);
                else if (v instanceof Long)
                    crashlytics.setCustomKey(param, (long) v);
                else
                    crashlytics.setCustomKey(param, v + "");
            }

            @Override
            public SessionStore createSessionStore() {
                return new LocalSessionStore("com.billyadventure");
            }

            @Override
            public boolean showForcedAd(boolean result) {
                if (adManager != null) return adManager.isRewardedReady();
                return false;
            }

            @Override
            public void logEventWithParams(String event, ObjectMap<String, Object> params) {
                try {
                    Bundle bundle = new Bundle();
                    // Keeps Integer, Boolean, Float, Double and Long values typed in the Bundle
                    // and stores anything else as a string. Any exception, such as a null params
                    // map, drops the whole event silently.
                    for (ObjectMap.Entry<String, Object> entry : params) {
                        if (entry.value instanceof Integer)
                            bundle.putInt(entry.key, (int) entry.value);
                        else if (entry.value instanceof Boolean)
                            bundle.putBoolean(entry.key, (boolean) entry.value);
                        else if (entry.value instanceof Float)
                            bundle.putFloat(entry.key, (float) entry.value);
                        else if (entry.value instanceof Double)
                            bundle.putDouble(entry.key, (double) entry.value);
                        else if (entry.value instanceof Long)
                            bundle.putLong(entry.key, (long) entry.value);
                        else
                            bundle.putString(entry.key, entry.value + "");

                    }
                    // Uses the event name as the log tag and prints the bundle contents.
                    Log.i(event, bundle.toString());
                    logAnalyticsEvent(event, bundle);
                } catch (Exception ignored) {
                }
            }

            // Every event path ends here. The path is: load the filter if it is empty, drop events
            // on the filter list, append to the crash trail, then send to Firebase. Errors never
            // propagate; the exception message is stored under the crash key lastException
            // instead.
            private void logAnalyticsEvent(@NonNull String event, Bundle bundle) {
                try {
                    if (ignoredEvents.size() == 0)
                        loadIgnoredEvents();
                    if (ignoredEvents.contains(event)) return;
                    // The += updates lastEvent before it is passed. For example, logging "start"
                    // then "level" sends "-start" and then "-start-level" under the key "lastEvent
                    // " (with its trailing space).
                    setCrashKey("lastEvent ", this.lastEvent += "-" + event);
                    analytics.logEvent(event, bundle);
                } catch (Exception ex) {
                    setCrashKey("lastException", ex.getMessage());
                }
            }

            // Unlike logEventWithParams, only Integer and Boolean keep their type here. A Float
            // 1.5 is stored as the string "1.5". This path also writes nothing to logcat.
            @Override
            public void logSimpleEvent(String event, ObjectMap<String, Object> params) {
                try {
                    Bundle bundle = new Bundle();
                    for (ObjectMap.Entry<String, Object> entry : params) {
                        if (entry.value instanceof Integer)
                            bundle.putInt(entry.key, (int) entry.value);
                        else if (entry.value instanceof Boolean)
                            bundle.putBoolean(entry.key, (boolean) entry.value);
                        else
                            bundle.putString(entry.key, entry.value + "");

                    }
                    logAnalyticsEvent(event, bundle);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void requestRestart() {
                restartApp();
            }

            @Override
            public void requestAdInit(Runnable onInit) {
                // The game may call this from its render thread. Posting to the UI thread makes ad
                // setup happen there.
                AndroidLauncher.this.runOnUiThread(() -> {
                    initAdOnUiThread(onInit);
                });
            }

            @Override
            public void registerHandler(String name, ResultCallback result) {
            }

            @Override
            public boolean isRewardedLoaded() {
                if (adManager != null) return adManager.isRewardedReady();
                return false;
            }

            @Override
            public void openStorePage() {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception ex) {
                }
            }

            @Override
            public void showRewarded(AdCallback result) {
                // Adapts the ad manager's two-argument completion to the game's AdCallback. Only
                // the completion flag is passed on; the timeout flag is dropped. Nothing is called
                // back when adManager is null.
                if (adManager != null) adManager.showRewarded((complete, timeout) -> result.onResult(complete));
            }

            @Override
            public void showRewardedInterstitial(AdCallback callback, AdCallback cl) {
                // The first callback always receives true, immediately and before any ad is
                // attempted. Only the second callback reflects the interstitial's outcome, and it
                // is never called when adManager is null.
                callback.onResult(true);
                if (adManager != null) adManager.showInterstitial((complete, timeout) -> cl.onResult(complete));
            }

            @Override
            public boolean isRewardedInterstitialLoaded() {
                if (adManager != null) return adManager.isInterstitialReady();
                return false;
            }

            @Override
            public void onGameReady() {

            }

            @Override
            public void logRating(int rateid, int rateFromLevel) {
                Bundle bundle = new Bundle();
                bundle.putInt("rateid", rateid);
                bundle.putInt("rateFromLevel", rateFromLevel);
                logAnalyticsEvent("Rating", bundle);
            }

            @Override
            public String getStoredValue(String name) {
                return null;
            }

            // Remote config returns an empty string for keys it does not know. An empty value, a
            // null remoteConfig or any exception therefore all yield def.
            @Override
            public String getConfigString(String key, String def) {
                try {
                    String value = remoteConfig.getString(key);
                    if (value.equals("")) return def;
                    return value;
                } catch (Exception e) {
                    return def;
                }
            }

            @Override
            public int getConfigInt(String key, int def) {
                try {
                    // The default is passed as text so it can pass through getConfigString. For
                    // example, a config value "5" returns 5, while "abc" fails to parse and
                    // returns def.
                    return Integer.parseInt(getConfigString(key, def + ""));
                } catch (Exception e) {
                    return def;
                }
            }

            // Compares calendar day numbers in the device's default time zone, not elapsed
            // milliseconds. For example, day 10 and day 3 of the same year give 7. A later year
            // for time2 always gives 1.
            @Override
            public int daysBetween(long time1, long time2) {
                // Get the Calendar instance
                Calendar calendar = Calendar.getInstance();

                // Set the calendar to time1 and get the day number of the year and year
                calendar.setTimeInMillis(time1);
                int day1 = calendar.get(Calendar.DAY_OF_YEAR);
                int year1 = calendar.get(Calendar.YEAR);

                // Set the calendar to time2 and get the day number of the year and year
                calendar.setTimeInMillis(time2);
                int day2 = calendar.get(Calendar.DAY_OF_YEAR);
                int year2 = calendar.get(Calendar.YEAR);

                // If time2 falls in a later year than time1, return 1
                if (year2 > year1) {
                    return 1;
                }

                // Calculate and return the absolute difference between the two day numbers
                return Math.abs(day2 - day1);
            }

        };
        // Consent must be set before the game starts logging, so this runs before GameApp is
        // constructed with the host.
        initAnalytics();
        GameApp game = new GameApp(platform);
        game.purchaseManager = new PurchaseManagerGoogleBilling(this);
        // libGDX creates the game's view here. It is then nested in container so that other views
        // can share the layout.
        View gameView = initializeForView(game, config);
        container = new FrameLayout(this);
        container.addView(gameView);
        setContentView(container);

        // Started after the UI is built. Until the fetch completes, config lookups return bundled
        // defaults, or the caller's defaults if the remote config instance could not be created.
        initRemoteConfig(task -> logRemoteConfigResult(task));

        // Registration runs last, so the ad manager and process observer callbacks can only start
        // after platform and container exist.
        getApplication().registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Undoes both registrations from onCreate. Without this, the Application and the process
     * lifecycle would keep referencing a destroyed activity.
     */
    @Override
    public void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad manager is paused before the activity itself pauses. In onResume the order is
        // reversed: the manager resumes only after the activity has resumed.
        if (adManager != null) adManager.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) adManager.onResume();
    }

    /**
     * Callback type that AppOpenAdManager.showAd runs when an app-open ad is unavailable,
     * dismissed or fails to show.
     */
    public interface MainThreadAction {
        void run();
    }
}
