/*
 * Static entry points that the host application calls by name. Most of them log the call through
 * EventKeys and post the real work to ThreadHelper, so the caller's thread only logs and queues.
 * The Show methods first log a request analytics event, then post a task that checks the ad cache,
 * shows or loads, and reports back. The After methods forward results to one shared AdPlatform as
 * internal events. GetOnlineValue and isVideoLoaded answer synchronously on the caller's thread.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import actions.AdTasks;
import app.callback.SharedCallbacks;
import app.callback.SharedTasks;
import config.ConfigEntry;
import lifecycle.ActivityTracker;
import platform.AdPlatform;
import platform.AdPlatformImpl;
import util.EventKeys;
import util.Analytics;
import core.AppContext;
import core.RemoteConfig;
import util.ThreadHelper;
import util.VibratorHolder;

public class AdSDK {

    /**
     * Created once at class load. Every After method reports through this same instance.
     */
    private static final AdPlatform platform = new AdPlatformImpl();

    /**
     * Always reports "success". Nothing here reflects whether a fetch actually happened.
     */
    public static void AfterFetchConfig() {
        EventKeys.log("AfterFetchConfig");
        platform.trackInternalEvent("AfterFetchConfig", "success");
    }

    public static void AfterGooglePlayAssess(boolean success) {
        EventKeys.log("AfterGooglePlayAssess");
        if (success) {
            platform.trackInternalEvent("AfterGooglePlayAssess", "success");
        } else {
            platform.trackInternalEvent("AfterGooglePlayAssess", "fail");
        }
    }

    /**
     * The placement id itself is sent as the event value.
     * InterstitialAdManager.reportInterstitialPlayed reaches this method by reflection, using its
     * exact name and String parameter.
     */
    public static void AfterPlayInterstitial(String placementId) {
        EventKeys.log("AfterPlayInterstitial： " + placementId);
        platform.trackInternalEvent("AfterPlayInterstitial", placementId);
    }

    public static void AfterPlayVideo(boolean success) {
        EventKeys.log("AfterPlayVideo");
        if (success) {
            platform.trackInternalEvent("AfterPlayVideo", "success");
        } else {
            platform.trackInternalEvent("AfterPlayVideo", "fail");
        }
    }

    public static void CloseBanner() {
        EventKeys.log("CloseBanner");
        ThreadHelper.post(AdTasks.CLOSE_BANNER);
    }

    /**
     * Fetches nothing itself. It immediately reports AfterFetchConfig on the caller's thread.
     */
    public static void FetchConfig() {
        EventKeys.log("FetchConfig");
        AdSDK.AfterFetchConfig();
    }

    /**
     * Scans the current snapshot in order and returns the first entry whose key matches, so with
     * duplicate keys the earliest one wins. An unknown or null name returns "".
     */
    public static String GetOnlineValue(String paramName) {
        EventKeys.log("GetOnlineValue: " + paramName);
        for (ConfigEntry entry : RemoteConfig.Snapshot.current.values) {
            if (entry.key.equals(paramName)) {
                return entry.value;
            }
        }
        return "";
    }

    public static void LogEvent(String eventId) {
        EventKeys.log("LogEvent: " + eventId);
        ThreadHelper.post(new AdEventTask(eventId, 0));
    }

    /**
     * The vibrator is looked up lazily on the posted thread and cached in VibratorHolder for later
     * calls. The int duration widens to the long that vibrate takes, and devices without a
     * vibrator are skipped.
     */
    public static void PhoneShake(int milliSeconds) {
        EventKeys.log("PhoneShake: " + milliSeconds);
        ThreadHelper.post(() -> {
            Context context = AppContext.context;
            if (VibratorHolder.vibrator == null) {
                VibratorHolder.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (VibratorHolder.vibrator.hasVibrator()) {
                VibratorHolder.vibrator.vibrate(milliSeconds);
            }
        });
    }

    public static void SetConfigVersion(String version) {
        EventKeys.log("SetConfigVersion: " + version);
        // Type 2 makes the task set the configVersion user property.
        ThreadHelper.post(new AdEventTask(version, 2));
    }

    public static void ShowBanner() {
        EventKeys.log("ShowBanner");
        Analytics.logEvent("adBannerRequest", Bundle.EMPTY);
        ThreadHelper.post(AdActionTask.bannerAction);
    }

    public static void ShowInterstitial(String placementId) {
        // The log shows "normal" for an empty id, matching the placement that AdEventTask stores
        // for type 1.
        EventKeys.log("ShowInterstitial: " + (TextUtils.isEmpty(placementId) ? "normal" : placementId));
        Analytics.logEvent("adInterRequest", Bundle.EMPTY);
        ThreadHelper.post(new AdEventTask(placementId, 1));
    }

    public static void ShowVideo() {
        EventKeys.log("ShowVideo");
        Analytics.logEvent("adRVRequest", Bundle.EMPTY);
        ThreadHelper.post(() -> RewardVideoManager.show(SharedCallbacks.videoResult));
    }

    public static void ShowVideoUntilTimeout() {
        Analytics.logEvent("adRVRequest", Bundle.EMPTY);
        // Unlike ShowVideo, this logs nothing through EventKeys, and it passes the SharedTasks
        // callback instead of the SharedCallbacks one.
        ThreadHelper.post(() -> RewardVideoManager.showWithRetry(SharedTasks.videoResult, 5));
    }

    /**
     * Returns the readiness found before any load starts. When it is false and an activity exists,
     * a load is begun, so a later call may return true.
     */
    public static boolean isVideoLoaded() {
        boolean result = RewardVideoManager.isReady();
        EventKeys.log("isVideoLoaded: " + result);
        if (!result) {
            Activity activity = ActivityTracker.currentActivity();
            if (activity != null) {
                RewardVideoManager.load(activity);
            }
        }
        return result;
    }

    public static void showGooglePlayAssess() {
        EventKeys.log("showGooglePlayAssess");
        ThreadHelper.post(AdActionTask.assessAction);
    }

    public static void showSplash() {
        EventKeys.log("showSplash");
        Analytics.logEvent("adSplashRequest", Bundle.EMPTY);
        ThreadHelper.post(AdTasks.SHOW_SPLASH);
    }
}
