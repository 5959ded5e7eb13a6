// Stand-in for AppLovin MAX's MaxRewardedAd (served only as an AAR): loads at once; shown, it
// reports displayed, rewarded and hidden. It earns nothing, so no revenue is reported.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
        if (listener != null) listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        if (shown == null) return;
        ad = null;
        if (listener == null) return;
        listener.onAdDisplayed(shown);
        listener.onUserRewarded(shown, new MaxReward());
        listener.onAdHidden(shown);
    }
}
