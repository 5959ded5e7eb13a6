// Stand-in for the Google Mobile Ads SDK's AdValue (served only as an AAR): an ad's revenue in
// micros of a currency. The stand-in ads earn nothing, so none is reported.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;
    private final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
