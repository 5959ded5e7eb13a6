// Stand-in for AppLovin MAX's MaxAd (served only as an AAR): an ad of the stand-in SDK, which
// earns nothing.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
