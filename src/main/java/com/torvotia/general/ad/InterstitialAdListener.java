package com.torvotia.general.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import util.EventKeys;

/**
 * Listener bound to one InterstitialAdHolder. Load events set the loaded flag and go to
 * loadCallback. Display, hide and display-failure events go to showCallback, each null-checked.
 */
public class InterstitialAdListener implements MaxAdListener {

    public final InterstitialAdHolder owner;

    public InterstitialAdListener(InterstitialAdHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        EventKeys.log("InterstitialAd onAdLoaded");
        // Set before onLoaded, so the manager's ready flag, set inside that callback, completes
        // the isReady conditions.
        owner.loaded.set(true);
        if (owner.loadCallback != null) {
            owner.loadCallback.onLoaded();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        EventKeys.log("InterstitialAd onAdDisplayed");
        // Each display logs the ad's revenue value, tagged as USD.
        EventKeys.logRevenue(ad.getRevenue(), "USD");
        if (owner.showCallback != null) {
            owner.showCallback.onImpression();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        EventKeys.log("InterstitialAd onAdHidden");
        // Destroying first makes both the holder's and the manager's isReady false by the time
        // onClose runs, so the next show request takes the noCache path.
        owner.destroy();
        if (owner.showCallback != null) {
            owner.showCallback.onClose();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        EventKeys.log("InterstitialAd onAdClicked");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        EventKeys.logError("InterstitialAd onAdLoadFailed: " + error.getMessage());
        if (owner.loadCallback != null) {
            owner.loadCallback.onError(error.getMessage());
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        EventKeys.logError("InterstitialAd onAdDisplayFailed: " + error.getMessage());
        // Unlike the banner listener, a display failure also destroys the ad, so a new load is
        // needed before the next show.
        owner.destroy();
        if (owner.showCallback != null) {
            owner.showCallback.onError(error.getMessage());
        }
    }
}
