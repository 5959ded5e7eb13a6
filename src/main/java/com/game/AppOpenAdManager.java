package com.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;

import java.util.Date;

import app.ads.MediationHost;

/** Loads and shows app open ads. */
class AppOpenAdManager {


    /**
     * When null, loading is never gated on consent.
     */
    private ConsentInformation consentInfo;
    MediationHost.RevenueCallback paidListener;
    /** The loaded app open ad, or null when none is available. */
    private AppOpenAd appOpenAd = null;

    /** Keeps track of if an app open ad is loading to prevent duplicate loading. */
    public boolean isLoading = false;

    /** Keeps track of if an app open ad is showing to prevent overlapping ad display. */
    public boolean isShowing = false;

    String adUnitId;
    Activity activity;

    JsonReader jsonReader = new JsonReader();
    /**
     * The activity given here is used to reload the ad when showAd finds none ready.
     */
    public AppOpenAdManager(Activity activity, String adUnitId, MediationHost.RevenueCallback paidListener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.paidListener = paidListener;
    }

    private long lastLoadTime = 0;

    /** Checks whether the ad was loaded less than the given number of hours ago. */
    private boolean isAdFresh(long hour) {
        // For example, with hour = 4 the limit is 14,400,000 ms. An ad loaded 5 hours ago no
        // longer counts.
        long dateDifference = (new Date()).getTime() - lastLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hour));
    }

    public boolean isAdAvailable() {
        // While an interstitial or rewarded ad is showing, a loaded ad counts as unavailable, so
        // loadAd will request another.
        return !MaxAdManager.interstitialShowing && !MaxAdManager.rewardedShowing && appOpenAd != null && isAdFresh(4);
    }

    /**
     * Request an ad.
     *
     * @param context the context of the activity that loads the ad
     */
    public void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoading || isAdAvailable()) {
            return;
        }

        // Cleared by both load callbacks, so a failed load does not block later attempts.
        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, adUnitId, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoading = false;
                        lastLoadTime = (new Date()).getTime();

                        appOpenAd.setOnPaidEventListener(
                                adValue -> onPaidEvent(adValue));
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }

                    private void onPaidEvent(AdValue adValue) {
                        if (paidListener == null) {
                            return;
                        }
                        // The value is in micros of the currency, e.g. 2500 means 0.0025.
                        long valueMicros = adValue.getValueMicros();
                        String currencyCode = adValue.getCurrencyCode();
                        Log.d("ZenAds", "rev appopen");
                        paidListener.onRevenue(valueMicros, currencyCode, "appopen");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                });
    }

    public void setConsentInformation(ConsentInformation consentInformation) {
        consentInfo = consentInformation;
    }

    /**
     * Shows the ad unless ads were removed by purchase or one is already showing.
     *
     * @param currentActivity the activity that shows the app open ad
     */
    public void showAd(Activity currentActivity, AndroidLauncher.MainThreadAction callback) {
        // A stored profile with removeAd set skips the ad entirely. A parse error is logged and
        // the ad proceeds as usual.
        try {
            Preferences pref = Gdx.app.getPreferences("def");
            String info = pref.getString("com.billyadventure", "");
            if (!info.isEmpty()) {
                JsonValue profile = jsonReader.parse(info).get("profile");
                if (profile != null) {
                    boolean ads = profile.getBoolean("removeAd", false);
                    if (ads) {
                        Log.d("AppOpenAdManager", "Purchased Remove forced ads!");
                        // Returns without running callback, so the caller must not wait on it in
                        // this case.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AppOpenAdManager", "err: " + e.getMessage());
        }
        // If the app open ad is already showing, do not show the ad again.
        if (isShowing) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            // The callback is not run here either. The showing ad runs it when it closes.
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            // The caller continues at once and the load happens in the background for the next
            // call.
            callback.run();
            if (consentInfo == null || consentInfo.canRequestAds()) {
                loadAd(activity);
            }
            return;
        }

        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowing = false;

                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                        // Runs only after the ad closes, so the game resumes after the ad rather
                        // than under it.
                        callback.run();
                        if (consentInfo == null || consentInfo.canRequestAds()) {
                            loadAd(currentActivity);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowing = false;

                        Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        callback.run();
                        if (consentInfo == null || consentInfo.canRequestAds()) {
                            loadAd(currentActivity);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                    }
                });
        // Set before show so that a second showAd during display returns early.
        isShowing = true;
        appOpenAd.show(currentActivity);
    }
}
