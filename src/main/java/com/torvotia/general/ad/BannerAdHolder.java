/*
 * Owns one banner view and its load state. load() checks connectivity and the placement id, then
 * builds a MaxAdView sized to full width by 50dp, hidden and with auto refresh off, and starts
 * loading. BannerAdListener turns the SDK events into the loaded flag and calls to loadCallback or
 * showCallback. AdActionTask fills container and showCallback when it displays the view, and
 * destroy() detaches the view and releases it.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.ads.MaxAdView;

import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.SharedCallbacks;
import listeners.RetryLoad;
import platform.NetworkState;
import util.ThreadHelper;

public class BannerAdHolder {

    /**
     * Set true by BannerAdListener.onAdLoaded. Nothing in this class clears it.
     */
    public final AtomicBoolean loaded = new AtomicBoolean();

    public MaxAdView adView;
    /**
     * Set by AdActionTask at show time, so it stays null for a banner that has never been shown.
     */
    public ViewGroup container;
    public AdShowCallback showCallback;
    public AdLoadCallback loadCallback;

    public BannerAdHolder() {
    }

    /**
     * After the first call adView is null, so a second call does nothing.
     */
    public void destroy() {
        final MaxAdView adView = this.adView;
        if (adView != null) {
            final ViewGroup container = this.container;
            if (container != null) {
                container.removeView(adView);
            }
            adView.destroy();
            this.adView = null;
        }
    }

    public void load(final Activity activity,
                     @NonNull final String placementId,
                     final AdLoadCallback callback) {
        // Checked before the empty-id test. While offline, a retry is posted 1000 ms later, and no
        // view is created and no callback is called in the meantime.
        if (!NetworkState.isConnected()) {
            Runnable retry = new RetryLoad(this, activity, placementId, callback);
            ThreadHelper.handler.postDelayed(retry, 1000L);
            return;
        }
        // An empty id is reported synchronously through the callback. A null id would throw on
        // isEmpty, given the @NonNull contract.
        if (placementId.isEmpty()) {
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        adView = new MaxAdView(placementId, activity);
        adView.setRevenueListener(SharedCallbacks.revenueListener);
        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Fixed 50dp banner height, converted to pixels.
        int heightDp = 50;
        // Rounds to the nearest pixel using system display metrics. For example, density 2.625
        // gives 50 × 2.625 + 0.5 = 131.75, which truncates to 131 px.
        int heightPx = (int) (heightDp * Resources.getSystem().getDisplayMetrics().density + 0.5F);

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));

        adView.setListener(new BannerAdListener(this));
        // Stored before loadAd so that a load result always finds the callback.
        this.loadCallback = callback;
        // The view stays hidden and static until AdActionTask shows it and starts auto refresh.
        adView.stopAutoRefresh();
        adView.setVisibility(View.GONE);
        adView.loadAd();
    }
}
