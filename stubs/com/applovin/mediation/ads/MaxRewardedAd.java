// Stand-in for AppLovin MAX's rewarded ad (the ad network is not here): one instance per ad unit id; a load fills a
// blank ad on the main looper, a show displays it, plays the video through, rewards and hides; no network is used.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One rewarded ad unit. Ready from the fill until the show.
 */
public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            ad = new MaxAd(0.01);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Displays the filled ad (with its revenue) and starts the video; then the video completes, the user is
     * rewarded and the ad hides. Without a filled ad the display fails.
     */
    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, new MaxError("Ad for " + adUnitId + " is not ready"));
                }
            });
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
            if (listener != null) {
                listener.onRewardedVideoStarted(shown);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted(shown);
                listener.onUserRewarded(shown, new MaxReward());
                listener.onAdHidden(shown);
            }
        });
    }
}
