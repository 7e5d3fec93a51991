// Stand-in for Google Mobile Ads' ad value (the ad network is not here): what one paid event earned.
package com.google.android.gms.ads;

/**
 * An amount in micros of a currency (1,000,000 micros = 1 unit).
 */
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
