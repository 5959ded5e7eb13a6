/*
 * Places AdMob banner views in a RelativeLayout that it adds to the given parentLayout, and
 * reports paid-event revenue to a callback and load failures to a listener. loadBanner must run
 * first. It builds the container, a hidden main banner placed in it, and a second banner requested
 * with collapsible extras that stays out of the container. updateBannerState runs on the UI thread
 * and acts only after a view has loaded. In collapsible mode it either shows the main banner or
 * swaps the two views, then reloads the displaced view as the next collapsible ad.
 */
package com.game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.UUID;

import app.ads.BannerListener;
import app.ads.MediationHost;

class BannerAdManager {
    private static final String TAG = "BannerAdManager";

    Activity activity;
    FrameLayout parentLayout;
    RelativeLayout bannerContainer = null;
    /**
     * After loadBanner, mainBanner is the view attached to bannerContainer and collapsibleBanner
     * is detached; swapBanners keeps this split by exchanging the two references.
     */
    AdView mainBanner;
    AdView collapsibleBanner;
    boolean enabled;
    boolean collapsible;
    AdSize adSize;
    String adUnitId;

    /**
     * Both views share the listener built in createAdView, so a load by either one sets this flag;
     * only loadBanner clears it.
     */
    boolean adLoaded = false;
    MediationHost.RevenueCallback revenueListener;

    BannerListener listener;

    public BannerAdManager(
        Activity activity, FrameLayout parentLayout, String id, boolean enabled,
        MediationHost.RevenueCallback revenueCallback) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.adUnitId = id;
        this.enabled = enabled;
        this.revenueListener = revenueCallback;
    }

    // Creates a banner view and starts loading it; the collapsible variant is not added to the container.
    private AdView createAdView(boolean addToContainer) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(this.adUnitId);
        // The size is computed for the first view only and then reused, so later views and
        // swapBanners keep that height even after a rotation.
        if (adSize == null) {
            adSize = computeAdaptiveSize();
        }
        adView.setAdSize(adSize);

        // Blocking descendant focus keeps the ad's child views from taking focus away from the
        // rest of the screen.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setBackgroundColor(Color.BLACK);

        // Size parameters for the ad view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // The fixed pixel height of the adaptive size replaces the WRAP_CONTENT height; the width
        // still wraps.
        params.height = adSize.getHeightInPixels(activity);

        if (addToContainer)
            bannerContainer.addView(adView, params);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request failed.
                Log.d(TAG, "(Banner)" + adUnitId + " Error " + loadAdError.getMessage());
                super.onAdFailedToLoad(loadAdError);
                // With no listener stored, a failed request is only logged.
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "(Banner)" + adUnitId + " loaded");
                super.onAdLoaded();
                // The flag does not record which view loaded, so updateBannerState may act when
                // only the collapsible request has succeeded.
                adLoaded = true;
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // Both views report revenue through onPaidEvent under the same "banner" label.
        adView.setOnPaidEventListener(this::onPaidEvent);

        AdRequest.Builder builder = new AdRequest.Builder();
        // Only the view kept out of the container gets the collapsible extras.
        if (!addToContainer) {
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            // A new random id is made for each collapsible request.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            builder
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        return adView;
    }

    private void createMainBanner() {
        mainBanner = createAdView(true);
        mainBanner.setVisibility(View.GONE);
    }

    private void createCollapsibleBanner() {
        collapsibleBanner = createAdView(false);
        collapsibleBanner.setVisibility(View.GONE);
    }

    private void hideBannerOnUiThread() {
        hideBanner();
    }

    private void onPaidEvent(AdValue adValue) {
        if (revenueListener != null) {
            // getValueMicros gives millionths of the currency unit; for example, 0.0042 arrives as
            // 4200 and is passed on with the currency code unchanged.
            long microCpm = adValue.getValueMicros();
            Log.d(TAG, "rev banner");
            revenueListener.onRevenue(microCpm, adValue.getCurrencyCode(), "banner");
        }
    }

    /**
     * If no view has loaded, nothing happens. In collapsible mode, true swaps in the collapsible
     * view and false shows the main one. When not collapsible, the main banner is hidden.
     */
    private void updateBannerState(boolean forceHide) {
        if (adLoaded) {
            if (collapsible) {
                if (forceHide) {
                    swapBanners();
                } else {
                    showBanner();
                }
            } else {
                hideBanner();
            }
        }
    }


    public void forceHideBanner() {
        if (mainBanner != null) {
            Log.d(TAG, "forceHideBanner ");
            // The null check runs on the caller's thread, while the visibility change is posted to
            // the UI thread.
            activity.runOnUiThread(this::hideBannerOnUiThread);
        }
    }

    // Adaptive banner width in dp, taken from the full display width.
    AdSize computeAdaptiveSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Pixels are turned into dp, e.g. 1080 px at density 2.75 gives 392.7, which is truncated
        // to 392.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public void hideBanner() {
        if (mainBanner != null) {
            mainBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the previous container in parentLayout and destroys the earlier ad views.
     * The listener is stored before the views are
     * created, so a failure on either load reaches it.
     */
    public void loadBanner(BannerListener listener) {
        Log.d(TAG, "(Banner)" + adUnitId + " request");
        // Cleared first so that a flag left by the destroyed views cannot let updateBannerState
        // act before the new views load.
        adLoaded = false;
        if (bannerContainer != null) {
            removeBannerContainer();
        }
        bannerContainer = new RelativeLayout(activity);
        // The container must be attached before createMainBanner adds the main view to it.
        parentLayout.addView(bannerContainer);

        this.listener = listener;
        createMainBanner();
        createCollapsibleBanner();
    }

    public void loadCollapsibleBanner() {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Needs collapsibleBanner set by loadBanner; it reloads the same view object under a new
        // request id.
        collapsibleBanner.loadAd(adRequest);
    }

    /**
     * Destroys the current ad views and removes their container, the only one loadBanner leaves
     * in parentLayout.
     */
    public void removeBannerContainer() {
        if (mainBanner != null) {
            mainBanner.destroy();
        }
        if (collapsibleBanner != null) {
            collapsibleBanner.destroy();
        }
        // The field still points at the removed container until loadBanner replaces it.
        parentLayout.removeView(bannerContainer);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void updateBannerStateOnUiThread(boolean openCollapsible) {
        // updateBannerState changes visibility and the container's children, so it is posted to
        // the UI thread.
        activity.runOnUiThread(() -> updateBannerState(openCollapsible));
    }

    public void swapBanners() {
        // oldCollapsible holds the current main banner, which is detached here and becomes the
        // next collapsible slot.
        AdView oldCollapsible = mainBanner;
        bannerContainer.removeView(oldCollapsible);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // These are the same rules and height createAdView uses, so the incoming view takes the
        // same bottom slot.
        params.height = adSize.getHeightInPixels(activity);
        bannerContainer.addView(collapsibleBanner, params);
        // The view was created GONE, so it must be made visible here.
        collapsibleBanner.setVisibility(View.VISIBLE);
        // Exchanging the references keeps mainBanner as the attached view, so showBanner and
        // hideBanner act on the one on screen.
        mainBanner = collapsibleBanner;
        collapsibleBanner = oldCollapsible;
        // The view that was just taken off screen is reloaded with a fresh collapsible request,
        // ready for the next swap.
        loadCollapsibleBanner();
    }

    public void showBanner() {
        if (mainBanner != null) {
            mainBanner.setVisibility(View.VISIBLE);
        }
    }
}
