/*
 * Carries a string plus a type and acts on it when run. Type 0 logs the string as an analytics
 * event with no parameters. Type 1 treats it as an interstitial placement and tries to show an ad.
 * Any other type stores it as the Firebase user property configVersion. AdSDK creates these tasks
 * with types 0, 1 and 2 and posts them through ThreadHelper.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import lifecycle.ActivityTracker;
import util.EventKeys;
import util.Analytics;
import core.AppContext;

public final class AdEventTask implements Runnable {

    public final int type;
    public final String message;

    /**
     * For type 1, a null or empty message becomes "normal". For example, new AdEventTask(null, 1)
     * stores "normal", while new AdEventTask("", 0) keeps "". Other types keep the message as
     * given, including null.
     */
    public AdEventTask(String message, int type) {
        this.type = type;
        switch (type) {
            case 1:
                if (TextUtils.isEmpty(message)) {
                    message = "normal";
                }
            // Case 1 has no break and runs on into default, so the final field is assigned exactly
            // once on every path.
            default:
                this.message = message;
        }
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                Analytics.logEvent(this.message, Bundle.EMPTY);
                break;
            case 1:
                String placementId = this.message;
                // Each failure branch below reports through reportInterstitialPlayed, so
                // AfterPlayInterstitial is still fired with the placement even when no ad is
                // shown.
                if (!EventKeys.isIntervalPassed(placementId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("failureReason", "interval");
                    Analytics.logEvent("adInterShowFailed", bundle);
                    InterstitialAdManager.reportInterstitialPlayed(placementId);
                } else {
                    Activity activity = ActivityTracker.currentActivity();
                    if (activity == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("failureReason", "currentActivity is null");
                        Analytics.logEvent("adInterShowFailed", bundle);
                        InterstitialAdManager.reportInterstitialPlayed(placementId);
                    } else if (!InterstitialAdManager.isReady()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("failureReason", "noCache");
                        Analytics.logEvent("adInterShowFailed", bundle);
                        InterstitialAdManager.load(activity);
                        InterstitialAdManager.reportInterstitialPlayed(placementId);
                    } else {
                        InterstitialAdHolder holder = InterstitialAdManager.current;
                        InterstitialAdCallback callback = new InterstitialAdCallback(activity, placementId);
                        // Readiness is checked again on the holder itself. If it is false, the
                        // task ends with no event logged and no report made.
                        if (holder.isReady()) {
                            // A fresh listener is set before showing, so display, close and
                            // failure events reach this holder and its showCallback.
                            holder.interstitialAd.setListener(new InterstitialAdListener(holder));
                            holder.showCallback = callback;
                            holder.interstitialAd.showAd();
                        }
                    }
                }
                break;
            default:
                // Needs AppContext.context to be set before this runs.
                FirebaseAnalytics.getInstance(AppContext.context)
                        .setUserProperty("configVersion", this.message);
        }
    }
}
