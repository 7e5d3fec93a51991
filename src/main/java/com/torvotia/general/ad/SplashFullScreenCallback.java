/*
 * Passes full-screen events of an app open ad to an AdShowCallback. Impressions go to onImpression
 * and show failures to onError. Dismissals go to onClose after clearing the loader's ad. Showing
 * and clicks are only logged. The callback may be null, but the loader must not be.
 */
package com.torvotia.general.ad;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import util.EventKeys;

public class SplashFullScreenCallback extends FullScreenContentCallback {

    public final SplashAdLoader manager;

    public final AdShowCallback callback;

    public SplashFullScreenCallback(SplashAdLoader manager, AdShowCallback callback) {

        super();

        this.manager = manager;

        this.callback = callback;
    }

    @Override
    public void onAdShowedFullScreenContent() {

        super.onAdShowedFullScreenContent();

        EventKeys.log("SplashAd onAdShowedFullScreenContent");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

        super.onAdFailedToShowFullScreenContent(adError);

        EventKeys.logError("SplashAd onAdFailedToShowFullScreenContent: " + adError.getMessage());

        // A failed show leaves the loader's ad in place.
        if (callback != null) {

            callback.onError(adError.getMessage());
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        super.onAdDismissedFullScreenContent();

        EventKeys.log("SplashAd onAdDismissedFullScreenContent");

        // Cleared before onClose, so readiness checks made from the callback already find no ad.
        manager.clear();

        if (callback != null) {

            callback.onClose();
        }
    }

    @Override
    public void onAdImpression() {

        super.onAdImpression();

        EventKeys.log("SplashAd onAdImpression");

        if (callback != null) {

            callback.onImpression();
        }
    }

    @Override
    public void onAdClicked() {

        super.onAdClicked();

        EventKeys.log("SplashAd onAdClicked");
    }
}
