/*
 * Reacts to splash ad display events. An impression clears the SplashAdManager loaded flag and
 * logs an event. A close drops the current loader, loads the next ad for the current activity when
 * one exists, and updates the impression count and last-show time in the shared RemoteConfig
 * counters map. A failure logs its reason.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import lifecycle.ActivityTracker;
import util.Analytics;
import core.RemoteConfig;

public class SplashAdCallback implements AdShowCallback {
    @Override
    public void onImpression() {
        SplashAdManager.loaded.set(false);
        Analytics.logEvent("adSplashShow", Bundle.EMPTY);
    }

    @Override
    public void onClose() {
        if (SplashAdManager.splashAdLoader != null) {
            SplashAdManager.splashAdLoader.clear();
            SplashAdManager.splashAdLoader = null;
        }
        // 继续请求加载下一个广告
        Activity activity = ActivityTracker.currentActivity();
        if (activity != null) {
            SplashAdManager.load(activity);
        }
        // The counters map is shared state, so the values written here are visible to any other
        // code that holds the same RemoteConfig instance.
        Map<String, Object> configs = RemoteConfig.Holder.INSTANCE.counters;
        // A missing counter reads as 0, so the first close stores 1 and the next stores 2; the
        // cast expects the stored value to be an Integer.
        int capacity = configs.get("splashImpCapacity") != null ?
        (int) configs.get("splashImpCapacity") : 0;
        configs.put("splashImpCapacity", ++ capacity);
        configs.put("splashShowMillis", System.currentTimeMillis());
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(String s) {
        Bundle bundle = new Bundle();
        bundle.putString("failureReason", s);
        Analytics.logEvent("adSplashShowFailed", bundle);
    }
}
