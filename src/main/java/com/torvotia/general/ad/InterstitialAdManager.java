/*
 * Keeps one current interstitial holder plus flags that guard loading. load() refuses when an ad
 * is ready or a load is running, destroys the old holder, and starts a new one, setting ready on
 * fill and logging the load time on fill or failure. isReady() combines the holder's readiness
 * with the ready flag. AdEventTask calls these methods when showing, and uses
 * reportInterstitialPlayed to report outcomes back to AdSDK.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import util.Analytics;

public class InterstitialAdManager {

    public static InterstitialAdHolder current;
    public final static AtomicBoolean loading = new AtomicBoolean();
    public final static AtomicBoolean showing = new AtomicBoolean();
    public final static AtomicBoolean ready = new AtomicBoolean();

    /**
     * Looks up AdSDK.AfterPlayInterstitial by name and invokes it as a static method. Any
     * exception, such as a missing class or method, is printed and swallowed, so the caller is
     * never told of a failure.
     */
    public static void reportInterstitialPlayed(String placementId) {
        try {
            Method method = Class.forName("com.torvotia.general.ad.AdSDK").getDeclaredMethod("AfterPlayInterstitial", String.class);
            method.invoke(null, placementId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isReady() {
        // The ready flag is set on fill and is never cleared in this class. Readiness drops once
        // the listener destroys the ad, because holder.isReady() then fails.
        return current != null && current.isReady() && ready.get();
    }

    public static void load(final Activity activity) {
        if (isReady()) {
            return;
        }
        // Atomic test-and-set, so only one caller starts a load.
        if (loading.getAndSet(true)) {
            return;
        }
        if (current != null) {
            current.destroy();
            current = null;
        }
        final long startTime = System.currentTimeMillis();
        Analytics.logEvent("adInterLoad", Bundle.EMPTY);
        current = new InterstitialAdHolder();
        current.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onLoaded() {
                loading.set(false);
                ready.set(true);
                Bundle bundle = new Bundle();
                // Load time is rounded up to whole seconds. For example, 2500 ms gives ceil(2.5) =
                // 3.
                bundle.putInt("loadTime", (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0));
                Analytics.logEvent("adInterFill", bundle);
            }

            @Override
            public void onError(String message) {
                // The failure clears loading so a later call can retry, and logs the elapsed time
                // rounded up the same way. ready is left as it was.
                loading.set(false);
                Bundle bundle = new Bundle();
                bundle.putInt("loadTime", (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0));
                Analytics.logEvent("adInterLoadFailed", bundle);
            }
        });
    }
}
