// Stand-in for Google Mobile Ads' full-screen callback (the ad network is not here): full-screen ad events, each a
// no-op by default.
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad; override the ones of interest.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
