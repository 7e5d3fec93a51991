// Stand-in for AppLovin MAX's interstitial ad (the ad network is not here): a load fills a blank ad on the main
// looper, a show displays it and hides it again; no network is used.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * One interstitial ad unit. Ready from the fill until the show.
 */
public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final double revenue;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(0.005);
    }

    MaxInterstitialAd(double revenue) {
        this.revenue = revenue;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            ad = new MaxAd(revenue);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Displays the filled ad (with its revenue), plays it, then hides it.
     */
    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                played(shown);
                listener.onAdHidden(shown);
            }
        });
    }

    /** What happens between the display and the hide: nothing for an interstitial. */
    void played(MaxAd shown) {
    }

    /**
     * Drops the ad, the listeners and any event not yet delivered.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
