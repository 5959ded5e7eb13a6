// Stand-in for AppLovin MAX's MaxNativeAdLoader (served only as an AAR): each load hands over a
// new empty native ad view at once. It earns nothing, so no revenue is reported.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onNativeAdLoaded(new MaxNativeAdView(context), new MaxAd(adUnitId, MaxAdFormat.NATIVE));
    }

    public void destroy(MaxAd ad) {
    }
}
