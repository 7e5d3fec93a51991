/*
 * Manages the app-wide rewarded video: one RewardVideoAdHolder and flags for loading, showing,
 * readiness and whether the current show earned a reward. load follows the same guarded pattern as
 * the other ad managers and logs fill or failure with the load time. show reports false at once
 * when there is no activity or no cached ad. Otherwise it shows the ad and reports the reward flag
 * on close or error. showWithRetry polls once a second behind a loading dialog until timeout runs
 * out, then fails with a toast.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.torvotia.general.ui.LoadingDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import lifecycle.ActivityTracker;
import util.Analytics;
import util.ThreadHelper;

public class RewardVideoManager {

    public static final AtomicBoolean loading = new AtomicBoolean();

    public static final AtomicBoolean showing = new AtomicBoolean();

    public static final AtomicBoolean ready = new AtomicBoolean();

    /**
     * Reset at the start of each show and set only by onReward, so the result covers just the
     * current show.
     */
    public static final AtomicBoolean rewarded = new AtomicBoolean();

    public static RewardVideoAdHolder rewardVideoAd;

    public static LoadingDialog loadingDialog;

    public static boolean isReady() {

        // ready is cleared on impression, so an ad already displayed no longer counts as ready
        // even before the holder is cleared.
        return rewardVideoAd != null && rewardVideoAd.isReady() && ready.get();
    }

    public static void load(Activity activity) {

        if (isReady()) {

            return;
        }

        // Claims the loading slot atomically. Both callbacks release it, so a failed load can be
        // tried again.
        if (loading.getAndSet(true)) {

            return;
        }

        if (rewardVideoAd != null) {

            rewardVideoAd.clear();

            rewardVideoAd = null;
        }

        long startTime = System.currentTimeMillis();

        Bundle params = Bundle.EMPTY;

        Analytics.logEvent("adRVLoad", params);

        rewardVideoAd = new RewardVideoAdHolder();

        rewardVideoAd.load(activity, "YOUR_AD_UNIT_ID", new AdLoadCallback() {
            @Override
            public void onLoaded() {

                loading.set(false);

                ready.set(true);

                Bundle params = new Bundle();

                // Rounded up to whole seconds: 1001 ms gives 2.
                int loadTime = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);

                params.putInt("loadTime", loadTime);

                Analytics.logEvent("adRVFill", params);
            }

            @Override
            public void onError(String error) {

                loading.set(false);

                Bundle params = new Bundle();

                int loadTime = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);

                params.putInt("loadTime", loadTime);

                Analytics.logEvent("adRVLoadFailed", params);
            }
        });
    }

    public static void show(BooleanCallback callback) {

        Bundle params;

        Activity activity = ActivityTracker.currentActivity();

        if (activity == null) {

            if (callback != null) {

                callback.onResult(false);
            }

            params = new Bundle();

            params.putString("failureReason", "currentActivity is null");

            Analytics.logEvent("adRVShowFailed", params);

            return;
        }

        // The callback gets false right away and a reload starts; the caller is not told when the
        // reload finishes.
        if (!isReady()) {

            if (callback != null) {

                callback.onResult(false);
            }

            params = new Bundle();

            params.putString("failureReason", "noCache");

            Analytics.logEvent("adRVShowFailed", params);

            RewardVideoManager.load(activity);

            return;
        }

        rewarded.set(false);

        AdShowCallback showCallback = new AdShowCallback() {

            @Override
            public void onImpression() {

                ready.set(false);

                Bundle params = Bundle.EMPTY;

                Analytics.logEvent("adRVShow", params);
            }

            @Override
            public void onReward() {

                rewarded.set(true);
            }

            @Override
            public void onClose() {

                showing.set(false);

                if (callback != null) {

                    // True only if onReward arrived before the close.
                    callback.onResult(rewarded.get());
                }

                // The reload uses the activity captured when show began.
                RewardVideoManager.load(activity);

                NativeSplashAds.show();
            }

            @Override
            public void onError(String error) {

                showing.set(false);

                if (callback != null) {

                    // An error that follows a reward still reports true.
                    callback.onResult(rewarded.get());
                }

                Bundle params = new Bundle();

                params.putString("failureReason", error);

                Analytics.logEvent("adRVShowFailed", params);
            }
        };

        if (rewardVideoAd.isReady()) {

            // Attached before showAd so the listener can pass on the display events.
            rewardVideoAd.showCallback = showCallback;

            rewardVideoAd.rewardedAd.showAd();
        }
    }

    /**
     * timeout counts one-second attempts. With 3, the ad is checked at 0, 1, 2 and 3 seconds, and
     * the last check fails with a toast if no ad is ready. An attempt that finds no current
     * activity ends the chain without a result.
     */
    public static void showWithRetry(BooleanCallback callback, int timeout) {

        Activity activity = ActivityTracker.currentActivity();

        if (activity == null) {

            return;
        }

        if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {

            // Created for the current activity and reused while it stays current.
            loadingDialog = new LoadingDialog(activity);
        }

        if (isReady()) {

            if (loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }

            RewardVideoManager.show(callback);
        }
        else {

            if (timeout > 0) {

                if (!loadingDialog.isShowing()) {

                    loadingDialog.show();
                }

                // Called on every attempt; the loading flag makes repeat calls return early while
                // a request is in flight.
                RewardVideoManager.load(activity);

                // Check again in one second with one attempt fewer
                Runnable runnable = () -> showWithRetry(callback, timeout - 1);

                ThreadHelper.handler.postDelayed(runnable, 1000);
            }
            else {

                if (loadingDialog.isShowing()) {

                    loadingDialog.dismiss();
                }

                if (callback != null) {

                    callback.onResult(false);
                }

                Bundle params = new Bundle();

                params.putString("failureReason", "noCache");

                Analytics.logEvent("adRVShowFailed", params);

                // Shown in the activity of this last attempt.
                Toast.makeText(activity, "AD is preparing,Please Try again later!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
