// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (served only as an AAR):
// a full-screen ad's events, empty unless overridden.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
