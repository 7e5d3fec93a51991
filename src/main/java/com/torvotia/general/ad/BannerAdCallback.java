package com.torvotia.general.ad;

import android.os.Bundle;

import util.Analytics;

/**
 * Banner show callback that BannerAdListener drives. On impression it clears the manager's ready
 * flag; on close it resets the manager; on error it logs the reason.
 */
public class BannerAdCallback implements AdShowCallback {

    @Override
    public void onReady() {
    }

    @Override
    public void onImpression() {
        // Once ready is false, BannerAdManager.isReady() stays false, so the next ShowBanner takes
        // the noCache branch and starts a load.
        BannerAdManager.ready.set(false);
        Analytics.logEvent("adBannerShow", Bundle.EMPTY);
    }

    @Override
    public void onClose() {
        // Destroys the current banner and, if an activity is in front, loads a new one.
        BannerAdManager.reset();
    }

    @Override
    public void onError(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("failureReason", message);
        Analytics.logEvent("adBannerShowFailed", bundle);
    }
}
