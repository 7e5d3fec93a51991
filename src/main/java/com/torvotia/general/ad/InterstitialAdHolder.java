package com.torvotia.general.ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.SharedTasks;
import listeners.RetryLoad;
import platform.NetworkState;
import util.ThreadHelper;

/**
 * Owns one interstitial ad and its load state. load() checks connectivity and the placement id,
 * then creates the ad, attaches the revenue and event listeners, and starts loading.
 * InterstitialAdListener sets loaded and relays results to loadCallback or showCallback. isReady()
 * requires an ad object, SDK readiness and the loaded flag, and destroy() releases the ad and
 * clears the field.
 */
public class InterstitialAdHolder {

    public final AtomicBoolean loaded = new AtomicBoolean();

    public MaxInterstitialAd interstitialAd;
    public AdShowCallback showCallback;
    public AdLoadCallback loadCallback;

    public InterstitialAdHolder() {
    }

    /**
     * After the first call interstitialAd is null, so a second call does nothing.
     */
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * The SDK's own readiness is checked too, so an ad that has loaded but can no longer be shown
     * reports false.
     */
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady() && loaded.get();
    }

    public void load(final Activity activity, @NonNull final String placementId, AdLoadCallback callback) {
        // Offline: a retry is posted 1000 ms later, checked before the empty-id test, and nothing
        // is created meanwhile.
        if (!NetworkState.isConnected()) {
            Runnable retry = new RetryLoad(this, activity, placementId, callback);
            ThreadHelper.handler.postDelayed(retry, 1000L);
            return;
        }
        if (placementId.isEmpty()) {
            // An empty id fails synchronously. A null id would throw on isEmpty.
            if (callback != null) {
                callback.onError("PlacementId is Empty!");
            }
            return;
        }
        interstitialAd = new MaxInterstitialAd(placementId, activity);
        interstitialAd.setRevenueListener(SharedTasks.revenueListener);
        interstitialAd.setListener(new InterstitialAdListener(this));
        // Stored before loadAd so the listener can reach it on the load result.
        this.loadCallback = callback;
        interstitialAd.loadAd();
    }
}
