/*
 * Passes MaxRewardedAd events to the holder that created this listener. A load sets the holder's
 * loaded flag and calls its load callback. Display, reward, hide and display failure go to the
 * show callback, and hide and display failure first clear the holder's ad. Load failures reach
 * only the load callback, and clicks and video start and completion are only logged.
 */
package com.torvotia.general.ad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import util.EventKeys;

public class RewardVideoListener implements MaxRewardedAdListener {

    public final RewardVideoAdHolder adManager;

    public RewardVideoListener(RewardVideoAdHolder adManager) {

        this.adManager = adManager;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

        EventKeys.log("RewardVideoAd onAdLoaded");

        // The flag is set before the callback, so code in onLoaded already sees the holder as
        // loaded.
        adManager.loaded.set(true);

        if (adManager.loadCallback != null) {

            adManager.loadCallback.onLoaded();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

        EventKeys.log("RewardVideoAd onAdDisplayed");

        if (adManager.showCallback != null) {

            adManager.showCallback.onImpression();
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {

        EventKeys.log("RewardVideoAd onAdHidden");

        // Clearing first makes the holder not ready when onClose runs, so a reload started from
        // there is not skipped.
        adManager.clear();

        if (adManager.showCallback != null) {

            adManager.showCallback.onClose();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

        EventKeys.log("RewardVideoAd onAdClicked");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

        EventKeys.logError("RewardVideoAd onAdLoadFailed: " + error.getMessage());

        if (adManager.loadCallback != null) {

            // The loaded flag is left unchanged on failure.
            adManager.loadCallback.onError(error.getMessage());
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        EventKeys.logError("RewardVideoAd onAdDisplayFailed: " + error.getMessage());

        // The ad is dropped before the error is reported, as on hide.
        adManager.clear();

        if (adManager.showCallback != null) {

            adManager.showCallback.onError(error.getMessage());
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

        EventKeys.log("RewardVideoAd onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

        EventKeys.log("RewardVideoAd onRewardedVideoCompleted");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

        EventKeys.log("RewardVideoAd onReward");

        if (adManager.showCallback != null) {

            // Only this event marks a reward; a completed video alone does not.
            adManager.showCallback.onReward();
        }
    }
}
