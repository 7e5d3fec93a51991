// Stand-in for AppLovin MAX's banner listener (the ad network is not here): ad events plus expand/collapse.
package com.applovin.mediation;

/**
 * Events of a banner view.
 */
public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
