// Stand-in for AppLovin MAX's banner view (the ad network is not here): a load fills a blank ad on the main looper;
// starting auto-refresh displays the filled ad; no network is used.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A banner view for one ad unit. It shows nothing of its own; the ad it holds is displayed when
 * auto-refresh starts.
 */
public class MaxAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable displayTask = this::display;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            ad = new MaxAd(0.0005);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void startAutoRefresh() {
        handler.post(displayTask);
    }

    public void stopAutoRefresh() {
        handler.removeCallbacks(displayTask);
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

    private void display() {
        if (ad == null) {
            return;
        }
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }
}
