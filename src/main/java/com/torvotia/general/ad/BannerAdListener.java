package com.torvotia.general.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import util.EventKeys;

/**
 * Listener bound to one BannerAdHolder. It turns AppLovin MAX banner events into holder state and
 * callbacks: load results go to loadCallback and display results go to showCallback. Each is
 * null-checked, since showCallback stays unset until the banner is shown.
 */
public class BannerAdListener implements MaxAdViewAdListener {

    public final BannerAdHolder owner;

    public BannerAdListener(BannerAdHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        EventKeys.log("BannerAd onAdExpanded");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        EventKeys.log("BannerAd onAdCollapsed");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        EventKeys.log("BannerAd onBannerLoaded");
        // The flag is set before onLoaded, so when the manager sets ready inside that callback,
        // all of isReady's conditions already hold.
        owner.loaded.set(true);
        if (owner.loadCallback != null) {
            owner.loadCallback.onLoaded();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failed load leaves loaded and the view as they are, and only passes the message on.
        EventKeys.logError("BannerAd onAdLoadFailed: " + error.getMessage());
        if (owner.loadCallback != null) {
            owner.loadCallback.onError(error.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        EventKeys.log("BannerAd onAdDisplayed");
        // Each display logs the ad's revenue value, tagged as USD.
        EventKeys.logRevenue(ad.getRevenue(), "USD");
        if (owner.showCallback != null) {
            owner.showCallback.onImpression();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        EventKeys.log("BannerAd onAdHidden");
        // The view is destroyed before onClose. BannerAdCallback then calls reset, whose own
        // destroy does nothing because adView is already null.
        owner.destroy();
        if (owner.showCallback != null) {
            owner.showCallback.onClose();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        EventKeys.log("BannerAd onAdClicked");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Unlike the interstitial listener, a display failure does not destroy the view.
        EventKeys.logError("BannerAd onAdDisplayFailed: " + error.getMessage());
        if (owner.showCallback != null) {
            owner.showCallback.onError(error.getMessage());
        }
    }
}
