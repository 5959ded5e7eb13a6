// Stand-in for the Google Mobile Ads SDK's AdError (served only as an AAR).
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
