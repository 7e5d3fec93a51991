/*
 * Keeps one app-wide NativeAdManager for the native splash placement and opens
 * NativeSplashActivity when an ad is cached. load blocks duplicate requests with the loading flag,
 * and records a fill in the loaded flag plus analytics with the load time. show checks an
 * interval, a current activity and readiness. On any failure it logs a reason, and a missing cache
 * also starts a reload. clear drops the manager and loads a replacement into the current activity.
 * The interstitial and rewarded close paths call show.
 */
package com.torvotia.general.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torvotia.general.ui.NativeSplashActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import lifecycle.ActivityTracker;
import util.Analytics;
import core.AppContext;
import util.EventKeys;

public class NativeSplashAds {

    /**
     * Replaced by each load that gets past its guards, and set to null by clear.
     */
    @SuppressLint("StaticFieldLeak")
    public static NativeAdManager nativeAdManager;

    static {

        new FrameLayout(AppContext.context);
    }

    public static final AtomicBoolean loading = new AtomicBoolean();

    /**
     * Set on fill and not reset in this class, so isReady also checks the manager's own ad and
     * flag.
     */
    public static final AtomicBoolean loaded = new AtomicBoolean();

    public static void clear() {

        if (nativeAdManager != null) {

            nativeAdManager.clear();

            nativeAdManager = null;
        }

        Activity activity = ActivityTracker.currentActivity();

        if (activity == null) {

            return;
        }

        load(activity);
    }

    public static boolean isReady() {

        // All four must hold: a manager exists, it holds an ad, its own loaded flag is set and
        // this class's fill flag is set.
        return nativeAdManager != null && nativeAdManager.nativeAd != null && nativeAdManager.loaded.get() && loaded.get();
    }

    public static void load(Activity activity) {

        if (isReady()) {

            return;
        }

        // getAndSet both tests and claims the flag, so only one of two overlapping calls goes on.
        // Both load callbacks release it.
        if (loading.getAndSet(true)) {

            return;
        }

        if (nativeAdManager != null) {

            nativeAdManager.clear();

            nativeAdManager = null;
        }

        long startTime = System.currentTimeMillis();

        Bundle params = Bundle.EMPTY;

        Analytics.logEvent("adNatLoad", params);

        nativeAdManager = new NativeAdManager();

        nativeAdManager.load(activity, "1", new AdLoadCallback() {
            @Override
            public void onLoaded() {

                loading.set(false);

                loaded.set(true);

                Bundle params = new Bundle();

                // Elapsed time is rounded up to whole seconds: 2300 ms gives 3, and 0 ms gives 0.
                int loadTime = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);

                params.putInt("loadTime", loadTime);

                Analytics.logEvent("adNatFill", params);
            }

            @Override
            public void onError(String error) {

                loading.set(false);

                Bundle params = new Bundle();

                int loadTime = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);

                params.putInt("loadTime", loadTime);

                Analytics.logEvent("adNatLoadFailed", params);
            }
        });
    }

    public static void show() {

        Bundle params = Bundle.EMPTY;

        Analytics.logEvent("adNatRequest", params);

        // The interval rule for this key is kept in EventKeys; here a failure is only logged with
        // reason interval.
        if (!EventKeys.isIntervalPassed("backToGame")) {

            params = new Bundle();

            params.putString("failureReason", "interval");

            Analytics.logEvent("adNatShowFailed", params);

            return;
        }

        Activity activity = ActivityTracker.currentActivity();

        if (activity == null) {

            params = new Bundle();

            params.putString("failureReason", "currentActivity is null");

            Analytics.logEvent("adNatShowFailed", params);

            return;
        }

        if (!isReady()) {

            params = new Bundle();

            params.putString("failureReason", "noCache");

            Analytics.logEvent("adNatShowFailed", params);

            // The reload lets a later show succeed; this call does not wait for it.
            NativeSplashAds.load(activity);

            return;
        }

        // The ad is only handed over here; showing it is left to NativeSplashActivity.
        Intent intent = new Intent(activity, NativeSplashActivity.class);

        activity.startActivity(intent);
    }
}
