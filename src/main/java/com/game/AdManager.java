/*
 * Contract the game uses for ads: initMediation starts everything, rewarded and interstitial shows
 * report their outcome through AdResultCallback, and the other methods control banner and native
 * visibility, the app-open ad, revenue reporting and lifecycle hooks.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ads.MediationHost;

public interface AdManager {
    void showAppOpenAd(Activity activity);

    void showBanner(boolean newVisible, boolean fadeInOut);

    void showRewarded(@NonNull AdResultCallback callback);

    void onActivityStarted(Activity activity);

    boolean isRewardedReady();

    boolean isInterstitialReady();

    int getAdWidth();

    void showNativeAd(boolean show);
    boolean hasNativeAd();

    void setBannerOffset(float x, float y);

    abstract void onPause();

    abstract void onResume();

    abstract void onDestroy();

    void runWhenReady(@NonNull Runnable runnable);

    void reloadNativeAd();

    void initMediation(Activity activity, MediationHost hostApp, FrameLayout container, boolean bannerEnabled);

    void showInterstitial(@NonNull AdResultCallback callback);

    void setRevenueListener(MediationHost.RevenueCallback revenueListener);

    boolean canShowAppOpenAd();

    int getAdHeight();

    interface  AdResultCallback{
        /**
         * In MaxAdManager, complete is true once a rewarded user earns the reward or an
         * interstitial appears, and isTimeout is false in every call.
         */
        void onResult(boolean complete,boolean  isTimeout);
    }
}
