// Stand-in for the Google Mobile Ads SDK's AdListener (served only as an AAR): a banner's
// events, empty unless overridden.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
