/*
 * Holds the app-wide SplashAdLoader and drives its loading, blocking duplicate requests and
 * logging analytics. load returns early when an ad is ready or a request is running. Otherwise it
 * discards the old loader, creates a new one and requests the placement, logging fill or failure
 * with the load time in seconds. isReady needs the loader, its ad, its flag and this class's flag.
 */
package com.torvotia.general.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import util.Analytics;
import core.AppContext;

public class SplashAdManager {

    /**
     * A view built on the application context when the class loads and shared by all users of this
     * class.
     */
    @SuppressLint("StaticFieldLeak")
    public static final FrameLayout container = new FrameLayout(AppContext.context);

    @SuppressLint("StaticFieldLeak")
    public static SplashAdLoader splashAdLoader;

    public static final AtomicBoolean loading = new AtomicBoolean();

    /**
     * Set on fill and not reset here, so it stays true after the loader's ad is cleared; isReady
     * also checks appOpenAd for that case.
     */
    public static final AtomicBoolean loaded = new AtomicBoolean();

    public static boolean isReady() {

        return splashAdLoader != null && splashAdLoader.appOpenAd != null && splashAdLoader.loaded.get() && loaded.get();
    }

    public static void load(Activity activity) {

        if (isReady()) {

            return;
        }

        // Tests and claims the slot atomically; the callbacks release it whether the load fills or
        // fails.
        if (loading.getAndSet(true)) {

            return;
        }

        if (splashAdLoader != null) {

            splashAdLoader.clear();

            splashAdLoader = null;
        }

        long startTime = System.currentTimeMillis();

        Bundle params = Bundle.EMPTY;

        Analytics.logEvent("adSplashLoad", params);

        splashAdLoader = new SplashAdLoader();

        splashAdLoader.load(activity, "1", new AdLoadCallback() {
            @Override
            public void onLoaded() {

                loading.set(false);

                loaded.set(true);

                Bundle params = new Bundle();

                // 4000 ms gives exactly 4, while 4001 ms gives 5.
                int loadTime = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);

                params.putInt("loadTime", loadTime);

                Analytics.logEvent("adSplashFill", params);
            }

            @Override
            public void onError(String error) {

                loading.set(false);

                Bundle params = new Bundle();

                int loadTime = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);

                params.putInt("loadTime", loadTime);

                Analytics.logEvent("adSplashLoadFailed", params);
            }
        });
    }
}
