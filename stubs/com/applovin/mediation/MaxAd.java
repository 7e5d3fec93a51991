// Stand-in for AppLovin MAX's ad (the ad network is not here): one filled ad with the revenue it earns.
package com.applovin.mediation;

/**
 * A filled ad; the revenue (USD) is fixed when the stand-in fills it.
 */
public class MaxAd {

    private final double revenue;

    public MaxAd(double revenue) {
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }
}
