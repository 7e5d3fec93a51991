// Stand-in for Google Mobile Ads' ad listener (the ad network is not here): ad events, each a no-op by default.
package com.google.android.gms.ads;

/**
 * Events of an ad; override the ones of interest.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }
}
