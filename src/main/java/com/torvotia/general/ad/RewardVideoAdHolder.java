/*
 * Wraps one MaxRewardedAd for an ad unit and wires it to a RewardVideoListener. The listener
 * reports back through this holder's loaded flag and its load and show callbacks. load retries
 * when offline through RetryLoad, rejects an empty unit id and skips when an ad is ready.
 * Otherwise it attaches a revenue listener and requests an ad. The caller sets showCallback before
 * showing.
 */
package com.torvotia.general.ad;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.atomic.AtomicBoolean;

import platform.NetworkState;
import util.ThreadHelper;
import util.EventKeys;
import listeners.RetryLoad;

public class RewardVideoAdHolder {

    public MaxRewardedAd rewardedAd;

    public final AtomicBoolean loaded = new AtomicBoolean();

    /**
     * Stored just before loadAd, so the listener finds it when the result arrives.
     */
    public AdLoadCallback loadCallback;

    /**
     * Read by the listener at event time, so it can be set after loading.
     */
    public AdShowCallback showCallback;

    public void clear() {

        if (rewardedAd != null) {

            rewardedAd = null;
        }
    }

    public boolean isReady() {

        // Needs both the SDK's own readiness and the flag set on load.
        return rewardedAd != null && rewardedAd.isReady() && loaded.get();
    }

    public void load(Activity activity, String adUnitId, AdLoadCallback loadCallback) {

        if (!NetworkState.isConnected()) {

            RetryLoad retryLoad = new RetryLoad(this, activity, adUnitId, loadCallback);

            ThreadHelper.handler.postDelayed(retryLoad, 1000);

            return;
        }

        if (adUnitId.isEmpty()) {

            if (loadCallback != null) {

                loadCallback.onError("PlacementId is Empty!");
            }

            return;
        }

        if (isReady()) {

            return;
        }

        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);

        // Each paid impression's revenue is logged in USD.
        this.rewardedAd.setRevenueListener(impressionData -> {

            EventKeys.logRevenue(impressionData.getRevenue(), "USD");
        });

        RewardVideoListener callback = new RewardVideoListener(this);

        rewardedAd.setListener(callback);

        this.loadCallback = loadCallback;

        this.rewardedAd.loadAd();
    }
}
