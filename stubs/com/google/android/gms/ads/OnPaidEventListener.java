// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener (served only as an AAR).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
