// Stand-in for AppLovin MAX's revenue listener (the ad network is not here): told the revenue of each displayed ad.
package com.applovin.mediation;

/**
 * Hears the revenue of an ad when it is displayed.
 */
public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
