// Stand-in for the Google Mobile Ads SDK's AdRequest (served only as an AAR): there is no ad
// server, so the request carries nothing the stand-in ads would read.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public Builder setAdString(String adString) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
