/*
 * Handles show events for one interstitial placement and updates the shared flags of
 * InterstitialAdManager. An impression clears its ready flag and logs an event. A close or a show
 * error clears the showing flag and reports the placement as played. A close also starts the next
 * load, updates the per-placement counters in the remote config holder and tries the native splash
 * ad.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import util.Analytics;
import core.RemoteConfig;

public class InterstitialAdCallback implements AdShowCallback {

    /**
     * Kept so onClose can start the next interstitial load with it.
     */
    public final Activity activity;

    public final String placementId;

    public InterstitialAdCallback(Activity activity, String placementId) {

        this.activity = activity;

        this.placementId = placementId;
    }

    @Override
    public void onImpression() {

        InterstitialAdManager.ready.set(false);

        Bundle params = Bundle.EMPTY;

        Analytics.logEvent("adInterShow", params);
    }

    @Override
    public void onReward() {

    }

    @Override
    public void onClose() {

        InterstitialAdManager.showing.set(false);

        InterstitialAdManager.load(activity);

        Map<String, Object> counters = RemoteConfig.Holder.INSTANCE.counters;

        // The count is absent before the first close and then starts from 0, so a stored 2 becomes
        // 3.
        int count = counters.get(placementId + "ImpCapacity") != null ? (int)counters.get(placementId + "ImpCapacity") : 0;

        counters.put(placementId + "ImpCapacity", count + 1);

        // The close time is stored next to the count under the same placement prefix.
        counters.put(placementId + "ShowMillis", System.currentTimeMillis());

        NativeSplashAds.show();

        InterstitialAdManager.reportInterstitialPlayed(placementId);
    }

    @Override
    public void onError(String error) {

        InterstitialAdManager.showing.set(false);

        Bundle params = new Bundle();

        params.putString("failureReason", error);

        Analytics.logEvent("adInterShowFailed", params);

        InterstitialAdManager.reportInterstitialPlayed(placementId);
    }
}
