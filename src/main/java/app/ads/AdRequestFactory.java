/*
 * Builds AdMob ad requests from an AdRequestConfig. Every request carries the configured request
 * agent and AdMob network-extras bundle, and buildWithAdString adds an ad string on top of that
 * shared builder.
 */
package app.ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import adconfig.AdRequestConfig;

public class AdRequestFactory {
    private AdRequestConfig config;

    public AdRequestFactory(AdRequestConfig config) {
        this.config = config;
    }

    public AdRequest build() {
        return createBuilder().build();
    }

    public AdRequest buildWithAdString(String adString) {
        // An empty ad string falls back to the plain request with no ad string set.
        if(adString.isEmpty()) return build();
        return createBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder()
            .setRequestAgent(config.getRequestAgent())
            .addNetworkExtrasBundle(AdMobAdapter.class, config.getExtras());
    }
}
