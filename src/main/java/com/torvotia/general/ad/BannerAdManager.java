/*
 * Keeps one current banner holder, one shared container view, and two flags. load() refuses when a
 * banner is ready or a load is running, then destroys the old holder and starts a new one, setting
 * ready on fill. isReady() needs all of: a holder, a view, a loaded view, and the ready flag.
 * reset() destroys and reloads. AdActionTask and BannerAdCallback drive these methods.
 */
package com.torvotia.general.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import lifecycle.ActivityTracker;
import util.Analytics;
import core.AppContext;

public class BannerAdManager {

    @SuppressLint("StaticFieldLeak")
    public static BannerAdHolder current;
    @SuppressLint("StaticFieldLeak")
    public final static FrameLayout container = new FrameLayout(AppContext.context);
    /**
     * Stays true from the start of a load until onLoaded or onError. During offline retries it
     * stays true, so other load calls are ignored.
     */
    public final static AtomicBoolean loading = new AtomicBoolean();
    /**
     * Set when a load fills and cleared by BannerAdCallback on impression.
     */
    public final static AtomicBoolean ready = new AtomicBoolean();

    public static void reset() {
        if (current != null) {
            current.destroy();
            current = null;
        }
        final Activity activity = ActivityTracker.currentActivity();
        if (activity == null) {
            return;
        }
        load(activity);
    }

    public static boolean isReady() {
        return current != null && current.adView != null && current.loaded.get() && ready.get();
    }

    public static void load(Activity activity) {
        if (isReady()) {
            return;
        }
        // getAndSet atomically tests and sets the flag, so only one caller proceeds to start a
        // load.
        if (loading.getAndSet(true)) {
            return;
        }
        if (current != null) {
            current.destroy();
            current = null;
        }
        final long startTime = System.currentTimeMillis();
        Analytics.logEvent("adBannerLoad", Bundle.EMPTY);
        current = new BannerAdHolder();
        current.load(activity, "YOUR_BANNER_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onLoaded() {
                loading.set(false);
                ready.set(true);
                Bundle bundle = new Bundle();
                // Load time is rounded up to whole seconds. For example, 1200 ms gives ceil(1.2) =
                // 2, and 0 ms gives 0.
                bundle.putInt("loadTime", (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0));
                Analytics.logEvent("adBannerFill", bundle);
            }

            @Override
            public void onError(String message) {
                // Only loading is cleared. ready keeps its value and no failure event is logged
                // here.
                loading.set(false);
            }
        });
    }
}
