// Stand-in for AppLovin MAX's ad listener (the ad network is not here): load and show events of a MAX ad.
package com.applovin.mediation;

/**
 * Load and show events of a MAX ad.
 */
public interface MaxAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
