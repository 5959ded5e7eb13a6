/*
 * Runs AppLovin MAX ads for an Android game. initMediation reads banner unit ids and a stored
 * remove-ads flag, creates the app-open ad and asks Google's consent SDK for consent. Once ads may
 * be requested, initAppLovin starts the SDK on a background thread and then, on the UI thread,
 * sets up rewarded, interstitial, native and banner ads and the app-open load. Each fullscreen
 * format holds one pending AdResultCallback for its outcome, and failed loads retry with
 * exponential backoff. Banners are tried in the order of their ids, and revenue from every format
 * passes through revenueListener to an optional host callback.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import app.ads.MediationHost;

public class MaxAdManager implements AdManager {
    Activity activity;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive interstitial load failures; reset to zero on a successful load and used
     * as the backoff exponent, capped at 6.
     */
    private int interstitialRetries;
    /**
     * Activity the app-open ad is shown on: showAppOpenAd fills it only while it is null, while
     * onActivityStarted replaces it whenever the app-open ad is not showing.
     */
    private Activity pendingActivity;
    private MaxRewardedAd rewardedAd;
    /**
     * Static, so the flag is shared by every instance; set on display, cleared on hide or display
     * failure, and read by isFullscreenShowing.
     */
    static boolean rewardedShowing = false;
    static boolean interstitialShowing = false;
    private int rewardedRetries;
    /**
     * Guards initAppLovin, which both requestConsent and the consent form result can reach, so the
     * SDK is set up at most once per instance.
     */
    private boolean appLovinStarted = false;

    /**
     * One BannerAdManager per entry of bannerIds, in the same order; stays null until initBanners
     * runs, which happens only after consent and when banners are enabled.
     */
    BannerAdManager[] banners;
    private static final String[] defaultBannerIds = {
            "ADMOB_BANNER_AD_UNIT_ID"
    };

    /**
     * Set in initMediation to the defaults or to the comma-split host config; static, so it is
     * shared across instances.
     */
    private static String[] bannerIds = new String[0];

    ConsentInformation consentInfo;
    JsonReader jsonReader;
    MediationHost mediationHost;
    FrameLayout bannerContainer;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private MaxNativeAdView nativeAdView;

    /**
     * Measured size of the last loaded native view in pixels, from measureWidth and measureHeight;
     * stays 0 until a native ad loads.
     */
    public int nativeWidth = 0;
    public int nativeHeight = 0;

    boolean bannersEnabled = true;
    boolean adsEnabled = true;
    /**
     * Last visibility asked for through showBanner; isAdRemoved forces it back to false when the
     * remove-ads flag is set.
     */
    boolean bannerVisible = false;
    boolean nativeVisible = false;
    AdResultCallback rewardedCallback = null;
    AdResultCallback interstitialCallback = null;
    AppOpenAdManager appOpenAd = null;


    /**
     * Banner last shown by showBanner, hidden when showBanner moves to a different banner in the
     * list.
     */
    BannerAdManager currentBanner = null;
    /**
     * Position in banners of the unit being loaded or shown; it only grows, from 0 up to
     * banners.length - 1.
     */
    int bannerIndex = 0;

    MediationHost.RevenueCallback revenueCallback = null;
    /**
     * Every ad type reports through this lambda. It forwards to revenueCallback only after
     * setRevenueListener has set one.
     */
    MediationHost.RevenueCallback revenueListener = (amount, unit, name)-> onRevenue(amount,unit,name);


    public void initMediation(Activity activity, MediationHost hostApp, FrameLayout container, boolean bannerEnabled) {
        Log.d("ZenAds MAX","InitMediation");
        this.activity = activity;
        mediationHost = hostApp;

        bannerContainer = container;
        bannersEnabled = bannerEnabled;
        this.adsEnabled = true;

        jsonReader = new JsonReader();
        bannerIds = defaultBannerIds;

        // The literal "default" means no override. Any other value is split on commas with no
        // trimming, so "a,b" gives two ids and "a, b" gives the second one a leading space.
        String bannerConfig = hostApp.getConfigString("ADMOB_BANNER_IDS", "default");

        if(!bannerConfig.equals("default")) {
            Log.d("ZenAds MAX","New Banners Config"+bannerConfig);
            bannerIds = bannerConfig.split(",");
        }

        // A stored profile with removeAd true turns off both banners and ads for this session; a
        // missing key, a missing profile or a parse error leaves ads on, and the error is only
        // logged.
        try {
            Preferences pref = Gdx.app.getPreferences("def");
            String json = pref.getString("com.billyadventure", "");
            if (!json.isEmpty()) {
                JsonValue node = jsonReader.parse(json);
                JsonValue profile = node.get("profile");
                if (profile != null) {
                    boolean b = profile.getBoolean("removeAd", false);
                    if (b) {
                        bannersEnabled = false;
                        adsEnabled = false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ZenAds MAX","err "+e.getMessage());
        }

        // Created before consent is known, so canShowAppOpenAd has an app-open ad to query. The ad itself
        // loads in initAdsAfterConsent.
        appOpenAd= new AppOpenAdManager(activity,"ADMOB_APP_OPEN_AD_UNIT_ID",revenueListener);
        // Consent is requested last because initAdsAfterConsent, which it can lead to, reads
        // appOpenAd, bannerIds and the enabled flags set above.
        requestConsent();
    }

    @Override
    public int getAdWidth() {
        // Width in pixels from the native_ad_width dimension resource; also used to place the
        // native view measured from the right edge.
        return activity.getResources().getDimensionPixelSize(R.dimen.native_ad_width);
    }

    @Override
    public void showAppOpenAd(Activity activity) {
        // Only the first activity passed in is kept; later calls reuse pendingActivity, which
        // onActivityStarted keeps current.
        if (pendingActivity == null) {
            pendingActivity  = activity;
        }
        // The action is a no-op. The point is the appOpenAd.showAd call that runOnActivity makes
        // on the UI thread.
        runOnActivity(pendingActivity, MaxAdManager::noOp);
    }
    private static void noOp() {
    }
    @Override
    public void showBanner(boolean show, boolean fade) {
        Log.d("ZenAds MAX","ShowBanner "+show);
        bannerVisible = show;
        // bannerVisible is recorded before this check so the request is remembered. banners stays
        // null before initBanners or when banners are disabled, and isAdRemoved re-reads the
        // stored flag, so a remove-ads change during the session stops banners.
        if (isAdRemoved() ||banners==null) return;

        BannerAdManager banner = banners[bannerIndex];
        if (banner == null)  return;

        // When the waterfall has moved on to another unit, the previously shown banner is hidden
        // before the new one is updated, so one banner is on screen.
        if (currentBanner != null && currentBanner != banner) {
            currentBanner.forceHideBanner();
        }

        banner.setCollapsible(bannerVisible);
        banner.updateBannerStateOnUiThread(fade);

        currentBanner = banner;
    }


    @Override
    public void showRewarded(@NonNull AdResultCallback callback) {
        Log.d("ZenAds MAX","MAXVideo show");
       // The callback is kept only when an ad can be shown, replacing any earlier pending one;
       // otherwise the caller gets (false, false) at once and nothing is shown.
       if(rewardedAd!=null&&rewardedAd.isReady()){
           rewardedCallback = callback;
           rewardedAd.showAd();
       }else{
           callback.onResult(false,false);
       }
    }
    @Override
    public boolean isRewardedReady(){
        // False until initRewarded creates the ad, which happens only after consent allows ads.
        return rewardedAd!=null?rewardedAd.isReady():false;
    }
    @Override
    public boolean isInterstitialReady(){
        return interstitialAd!=null?interstitialAd.isReady():false;
    }

    @Override
    public void showInterstitial(@NonNull AdResultCallback callback) {
        Log.d("ZenAds MAX","MAXFullscreen show");
        // Same contract as showRewarded: a missing or unready interstitial answers (false, false)
        // immediately.
        if(interstitialAd!=null&&interstitialAd.isReady()){
            interstitialCallback = callback;
            interstitialAd.showAd();
        }else{
            callback.onResult(false,false);
        }
    }

    public boolean isFullscreenShowing(){
      // Either static flag blocks the app-open ad in canShowAppOpenAd.
      return rewardedShowing||interstitialShowing;
    }

    @Override
    public boolean canShowAppOpenAd() {
        // Without appOpenAd, the app-open ad is never allowed. It is also blocked while any fullscreen
        // ad is up.
        if(appOpenAd==null) return false;
        return !isFullscreenShowing() && appOpenAd.isAdAvailable();
    }

    @Override
    public void setBannerOffset(float x, float y) {
        // The offsets position the native ad view, not a banner; see applyBannerMargin.
        applyBannerMargin(x,y);
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // The pending activity is not changed while the app-open ad is showing.
        if(appOpenAd!=null&&!appOpenAd.isShowing){
        pendingActivity = activity;
        }
    }

    @Override
    public void reloadNativeAd() {
        Log.d("ZenAds MAX","Reload native ad");
        // Loading runs on the UI thread; before initNativeAd creates the loader this does nothing.
        activity.runOnUiThread(this::loadNativeAd);
    }

    @Override
    public boolean hasNativeAd() {
        return nativeAd!=null;
    }

    private void loadNativeAd() {
        // Load Native Ad
        if(nativeAdLoader!=null) {
            nativeAdLoader.loadAd();
        }
    }

    @Override
    public void showNativeAd(boolean visible) {
        Log.d("ZenAds MAX","ShowNative "+visible);
        // The request is stored even with no view yet and is applied only to a view that already
        // exists.
        nativeVisible = visible;
        if(nativeAdView !=null) {
            activity.runOnUiThread(this::updateNativeVisibility);
        }
    }
    private void updateNativeVisibility(){
        if(nativeVisible) {
            nativeAdView.setVisibility(View.VISIBLE);
            // The visible view gets the ic_background_color background; hiding makes it GONE and
            // clears the background to transparent.
            nativeAdView.setBackgroundColor(activity.getResources().getColor(R.color.ic_background_color));
        }else {
            nativeAdView.setVisibility(View.GONE);
            nativeAdView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * Removing before adding lets this run repeatedly without attaching the view twice. The
     * MATCH_PARENT size in params is then replaced by the dimension resources, and X is measured
     * from the right edge: with a 1080-pixel-wide screen, x = 20 and an ad width of 300, X = 1080
     * - 20 - 300 = 760. The activity must be an AndroidLauncher.
     */
    private void layoutNativeAd(RelativeLayout.LayoutParams params,float x,float y){
        ((AndroidLauncher) activity).container.removeView(nativeAdView);
        ((AndroidLauncher) activity).container.addView(nativeAdView, params);
        nativeAdView.getLayoutParams().width = getAdWidth();
        nativeAdView.getLayoutParams().height = getAdHeight();
        nativeAdView.setX(Gdx.graphics.getWidth() - x - getAdWidth());
        nativeAdView.setY(y);
    }

    void initInterstitial() {
        interstitialAd = new MaxInterstitialAd("MAX_INTERSTITIAL_AD_UNIT_ID",activity);
        // trackInterstitialRevenue logs each impression to Firebase and forwards its value to
        // revenueListener.
        interstitialAd.setRevenueListener(ad->trackInterstitialRevenue(ad));
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                interstitialRetries = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                interstitialRetries++;
                // Delay is 2^min(6, retries) seconds: the first failure waits 2 s, the third 8 s,
                // and from the sixth on every retry waits 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetries)));

                // The no-argument Handler binds to the looper of the thread delivering this
                // callback; reload calls loadAd again when the delay ends.
                new Handler().postDelayed(this::reload, delayMillis);
            }
            private void reload(){
                interstitialAd.loadAd();
            }
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed show still reloads so the next request has a fresh ad, and the waiting
                // caller gets (false, false) once before the callback is cleared.
                interstitialAd.loadAd();
                if(interstitialCallback!=null){
                    interstitialCallback.onResult(false,false);
                    interstitialCallback = null;
                }
                interstitialShowing = false;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // For interstitials success is reported when the ad appears, not when it closes,
                // so the callback fires while the ad is still on screen.
                if(interstitialCallback!=null) {
                    interstitialCallback.onResult(true, false);
                    interstitialCallback = null;
                }
                interstitialShowing = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Closing reloads at once so another interstitial is ready for the next
                // showInterstitial.
                interstitialAd.loadAd();
                interstitialShowing = false;
            }
        });
        // First load; later loads come from hide, display failure or the backoff retry.
        interstitialAd.loadAd();
    }

    private void onRevenue(double usd,String unit,String adName){
        Log.d("ZenAds MAX","rev "+usd);
        // Without a host callback from setRevenueListener, revenue is only logged here.
        if(revenueCallback!=null) {
            revenueCallback.onRevenue(usd,unit,adName);
        }
    }
    void initRewarded() {
        rewardedAd = MaxRewardedAd.getInstance("MAX_REWARDED_AD_UNIT_ID",activity);
        Log.i("ZenAd","init max reward");
        rewardedAd.setRevenueListener(ad->trackRewardedRevenue(ad));
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // The reward is reported as (true, false) and the callback cleared, so the later
                // onAdHidden finds null and sends no second, failed result.
                if(rewardedCallback!=null) {
                    rewardedCallback.onResult(true, false);
                }
                rewardedCallback = null;

                // Rewarded ad was displayed and user should receive the reward
                rewardedRetries = 0;
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i("ZenAd","rewardOnLoad");
                rewardedRetries = 0;
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Same backoff as the interstitial: 2^min(6, rewardedRetries) seconds, so 2 s
                // after the first failure and at most 64 s.
                rewardedRetries++;
                // Rewarded ad failed to load
                // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetries)));

                new Handler().postDelayed(this::reload, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                rewardedShowing = true;
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }
            private void reload(){
                rewardedAd.loadAd();
            }
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                rewardedAd.loadAd();
                if(rewardedCallback!=null) {
                    rewardedCallback.onResult(false,false);
                }
                rewardedCallback = null;
                rewardedShowing = false;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Closing without a reward reaches the caller as (false, false); if onUserRewarded
                // already ran, the callback is null and nothing more is sent.
                rewardedAd.loadAd();
                if(rewardedCallback!=null) {
                    rewardedCallback.onResult(false,false);
                }
                rewardedCallback = null;
                rewardedShowing = false;
            }
        });
        // First load; hide, display failure and backoff retries load the ones after it.
        rewardedAd.loadAd();
    }

    private void onConsentResult(FormError error) {
        if (error != null) {
            Log.w("ZenAds MAX", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        // A form error is only logged; ads still start if the consent gathered so far allows
        // requests.
        if (consentInfo.canRequestAds()) {


            initAppLovin();
        }
    }

    private void trackRewardedRevenue(MaxAd ad) {
        // Logs an ad_impression event with network, format, unit and value in USD, then forwards
        // the value under the name reward.
        double revenue = ad.getRevenue();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        firebaseAnalytics.logEvent("ad_impression", params);

        if(revenueListener!=null) {
            Log.d("ZenAds MAX","rev reward");
            revenueListener.onRevenue(revenue, "USD", "reward");
        }
    }

    private void trackInterstitialRevenue(MaxAd ad) {
        // Same event as trackRewardedRevenue, forwarded under the name inter.
        double revenue = ad.getRevenue();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        firebaseAnalytics.logEvent("ad_impression", params);

        if(revenueListener!=null) {
            Log.d("ZenAds MAX","rev inter");
            revenueListener.onRevenue(revenue, "USD", "inter");
        }
    }

    /**
     * Failure handler for requestConsentInfoUpdate; it only logs and does not start AppLovin
     * itself.
     */
    private static void logConsentError(FormError error) {
        Log.w("ZenAds MAX", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }

    private void showConsentForm() {
        // The consent SDK shows its form only when one is required; either way onConsentResult
        // then decides whether to start AppLovin.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this::onConsentResult
        );
    }

    void requestConsent() {
        // Users are not tagged as under the age of consent.
        ConsentRequestParameters request = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(activity);

        // The update runs asynchronously: on success showConsentForm follows, on failure
        // logConsentError.
        consentInfo.requestConsentInfoUpdate(activity,request
                , this::showConsentForm, MaxAdManager::logConsentError
        );

        // Consent obtained in a previous session can be used to start the SDK
        // while new consent information is being requested.
        if (consentInfo.canRequestAds()) {
            initAppLovin();
        }
    }

    private void initAppLovin() {
        if (appLovinStarted) return;
        appLovinStarted = true;
        AppLovinSdkSettings settings = new AppLovinSdkSettings(activity);
        // AppLovin's terms and privacy-policy flow is turned on only when the consent SDK reports
        // consent as not required.
        if(consentInfo.getConsentStatus()==ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);

            settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://privacy.example/policy"));
        }


        AppLovinSdk sdk = AppLovinSdk.getInstance(settings,activity);
        sdk.setMediationProvider("max");
        // Initialization moves off the calling thread; initSdkInBackground then hands ad setup
        // back to the UI thread.
        new Thread(this::initSdkInBackground).start();
    }

    private void initSdkInBackground() {

        // initAdsAfterConsent is posted to the UI thread right after initializeSdk returns;
        // onSdkInitialized is empty, so ad setup does not wait for that completion callback.
        AppLovinSdk.initializeSdk(activity,MaxAdManager::onSdkInitialized);

        activity.runOnUiThread(this::initAdsAfterConsent);
    }
    private static void onSdkInitialized(AppLovinSdkConfiguration configuration) {
    }
    /**
     * Rewarded, interstitial and native ads are set up even when the remove-ads flag turned
     * adsEnabled off; only banners and the app-open load depend on the flags.
     */
    private void initAdsAfterConsent() {
        initRewarded();
        initInterstitial();
        initNativeAd();
        if (bannersEnabled) {
            initBanners();
        }
        if(adsEnabled){

            appOpenAd.setConsentInformation(null);
            appOpenAd.loadAd(activity);
        }
    }

    void initBanners() {
        Log.d("ZenAds MAX","InitBanner");

        // The last manager gets true as its fourth argument and every other one false; with ids
        // [a, b, c] only c gets true.
        banners = new BannerAdManager[bannerIds.length];
        for(int i=0;i<bannerIds.length;i++) {
            banners[i] = new BannerAdManager(activity, bannerContainer, bannerIds[i],i==bannerIds.length-1?true:false,revenueListener);
        }
        bannerIndex = 0;
        showCurrentBanner();
    }

    void showCurrentBanner() {
        BannerAdManager banner = banners[bannerIndex];
        if (banner != null) {
            // The callback passed to loadBanner moves the waterfall on to the next id.
            banner.loadBanner(() -> loadNextBanner(banner));
        }
    }

    private void loadNextBanner(BannerAdManager banner) {
        // At the last id the index stays put and nothing more is loaded; otherwise the current
        // container is removed, the index advances and the next banner loads on the UI thread.
        // With three ids the index goes 0, 1, 2 and then stops.
        if (bannerIndex >= banners.length - 1) {
            Log.d("ZenAds MAX", "No banner ad to load. Try to reload previous banner ad id");

        }else {
            banner.removeBannerContainer();
            bannerIndex++;

            activity.runOnUiThread(this::showCurrentBanner);
        }
    }

    /**
     * Measures the view against the display width with AT_MOST and an unconstrained height, then
     * returns the measured width; measureHeight does the same and returns the height.
     */
    public static int measureWidth(View view) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth();
    }

    public static int measureHeight(View view) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Same Firebase event as the fullscreen formats, for native impressions, forwarded to
     * revenueListener under the name reward.
     */
    private void trackNativeRevenue(MaxAd ad) {
        double revenue = ad.getRevenue(); // In USD

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        firebaseAnalytics.logEvent("ad_impression", params);


        if(revenueListener!=null) {
            Log.d("ZenAds MAX","rev reward");
            revenueListener.onRevenue(revenue, "USD", "reward");
        }
    }

    public void initNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader("MAX_NATIVE_AD_UNIT_ID", activity);
        nativeAdLoader.setRevenueListener(ad->trackNativeRevenue(ad));
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                // Clean up any pre-existing native ad to prevent memory leaks.
                if ( nativeAd != null )
                {
                    nativeAdLoader.destroy( nativeAd );
                }

                nativeAd = ad;
                Log.d("ZenAds MAX","(NativeAd)MAX_NATIVE_AD_UNIT_ID loaded");
                AndroidLauncher launcher = (AndroidLauncher) activity;
                // The previous view is taken out of the container before the new one is added, so
                // a reload leaves one native view attached.
                launcher.container.removeView(nativeAdView);


                nativeAdView =maxNativeAdView;
                // Each new view starts GONE whatever nativeVisible holds; showNativeAd has to be
                // called again to reveal it.
                nativeAdView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Parked at the top-right corner until applyBannerMargin positions it.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                launcher.container.addView(maxNativeAdView, params);
                nativeAdView.getLayoutParams().width = getAdWidth();
                nativeAdView.getLayoutParams().height = getAdHeight();

                // nativeWidth and nativeHeight are measured after the size has been set from the
                // dimension resources.
                nativeWidth = measureWidth(nativeAdView);
                nativeHeight = measureHeight(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Native ad load failed
                Log.d("ZenAds MAX","(NativeAd)MAX_NATIVE_AD_UNIT_ID Error "+error.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Native ad clicked
            }
        });
        nativeAdLoader.loadAd();
    }

    @Override
    public int getAdHeight() {
        // Height in pixels from the native_ad_height dimension resource.
        return activity.getResources().getDimensionPixelSize(R.dimen.native_ad_height);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setRevenueListener(MediationHost.RevenueCallback listener) {
        // Host callback for every revenue event; a new value applies from the next event, and null
        // stops forwarding.
        revenueCallback = listener;
    }

    @Override
    public void runWhenReady(@NonNull Runnable action) {
        // Before initMediation sets activity the action is dropped; afterwards it runs only as the
        // completion of appOpenAd.showAd on the UI thread.
        if(activity!=null) {
            activity.runOnUiThread(() -> showAppOpenAdThen(action));
        }
    }
    /**
     * Shows the app-open ad on the given activity with action as its completion; without appOpenAd
     * nothing happens.
     */
    private void runWithActivity(Activity activity, AndroidLauncher.MainThreadAction action){
        if(appOpenAd!=null){
            appOpenAd.showAd(activity ,action);
        }
    }

    private void showAppOpenAdThen(Runnable runnable) {
        if(appOpenAd!=null){
            // The runnable runs as the app-open show callback. Without appOpenAd it never runs.
            appOpenAd.showAd(activity ,() -> runnable.run());
        }
    }
    public void applyBannerMargin(float x, float y) {

           // This positions the native ad view, not a banner; before a native ad loads there is no
           // view and the offsets are ignored.
           if(nativeAdView == null ) return;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Log.d("setMargin", x+" "+y);
            // The layout change is posted to the UI thread; x is the gap from the right edge and y
            // the offset from the top.
            activity.runOnUiThread(()->layoutNativeAd(params, x, y));
    }
    public void runOnActivity(Activity activity, AndroidLauncher.MainThreadAction action) {
        // The hop to the UI thread uses the stored activity, while the app-open ad is shown on the
        // activity passed in.
        this.activity.runOnUiThread(()-> runWithActivity(activity, action));
    }
    /**
     * Reads the same stored profile flag as initMediation but on every call, returning true only
     * when removeAd is true and clearing bannerVisible then. A parse error, or a call before
     * initMediation creates jsonReader, is logged and yields false.
     */
    private boolean isAdRemoved() {
        try {
            String json = Gdx.app.getPreferences("def").getString("com.billyadventure", "");
            if (!json.isEmpty()) {
                JsonValue node = jsonReader.parse(json);
                JsonValue profile = node.get("profile");
                if (profile != null) {
                    boolean b = profile.getBoolean("removeAd", false);
                    if (b) {
                        bannerVisible = false;
                        return  true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ZenAds MAX","err: "+e.getMessage());
        }
        return false;
    }
}
