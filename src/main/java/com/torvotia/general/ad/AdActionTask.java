/*
 * Runs one of four actions on the thread that ThreadHelper posts it to; the action is picked by
 * the type given at construction. Type 0 attaches the shared banner container to the current
 * activity and shows the cached banner, or starts a load if nothing is cached. Type 1 starts an
 * in-app review request. Type 2 ends the session and clears its stored keys when no sessions are
 * counted. Any other type schedules the session timer again. The four static instances built at
 * class load are the ones AdSDK and others post, so one task object is reused for every request of
 * its kind.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;

import app.callback.SharedCallbacks;
import async.PendingResult;
import async.ResultSource;
import lifecycle.ActivityTracker;
import listeners.ReviewCompleteListener;
import logging.ServiceLogger;
import review.ReviewFlowClient;
import review.ReviewService;
import session.SessionLog;
import session.SessionState;
import session.SessionTimer;
import session.TriggerType;
import util.EventKeys;
import shared.ReviewRequestError;
import shared.ReviewRequestRunnable;
import core.PrefStore;
import util.Analytics;

public final class AdActionTask implements Runnable {

    public static final AdActionTask bannerAction;
    public static final AdActionTask assessAction;
    public static final AdActionTask sessionResetAction;
    public static final AdActionTask timerAction;

    /**
     * Picks the branch in run(): 0 banner, 1 review, 2 session reset. Any other value, including
     * timerAction's 3, falls to the default branch.
     */
    public final int type;

    public AdActionTask(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                FrameLayout container = BannerAdManager.container;
                Activity activity = ActivityTracker.currentActivity();
                if (activity != null) {
                    // With no cached banner, the failure is logged with reason noCache and a load
                    // is started, and the method returns without showing anything. A later
                    // ShowBanner call is needed to show the banner once the load completes.
                    if (!BannerAdManager.isReady()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("failureReason", "noCache");
                        Analytics.logEvent("adBannerShowFailed", bundle);
                        BannerAdManager.load(activity);
                        return;
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Makes the banner full width, wrap-content height, and pinned to the bottom
                    // centre of the activity content.
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    // The container is one static view reused for every show. Adding it while it
                    // already has a parent would make Android throw, so it is attached only when
                    // detached.
                    if (container.getParent() == null) {
                        activity.addContentView(container, layoutParams);
                    }
                    BannerAdHolder holder = BannerAdManager.current;
                    BannerAdCallback callback = new BannerAdCallback();
                    // A banner is shown only if its view exists, has loaded, and the activity is
                    // not finishing or destroyed. Otherwise the container stays attached but
                    // empty.
                    if ((holder.adView != null && holder.loaded.get()) && !activity.isFinishing()
                            && !activity.isDestroyed()) {
                        // Storing the container lets BannerAdHolder.destroy detach the view later.
                        // BannerAdListener routes impression, close and error events to the stored
                        // showCallback.
                        holder.container = container;
                        holder.showCallback = callback;
                        holder.adView.setVisibility(View.VISIBLE);
                        // BannerAdHolder.load leaves the view GONE with auto refresh stopped, so
                        // both are switched on here at display time.
                        holder.adView.startAutoRefresh();
                        // Clears any earlier banner view so the container holds only the current
                        // one.
                        container.removeAllViews();
                        container.addView(holder.adView);
                    }
                }
                break;
            case 1:
                EventKeys.logError("Show GooglePlay Assess");
                activity = ActivityTracker.currentActivity();
                if (activity != null) {
                    // Uses the application context when the activity has one, and falls back to
                    // the activity itself.
                    Context appContext = activity.getApplicationContext();
                    if (appContext == null) {
                        appContext = activity;
                    }
                    ReviewFlowClient client = new ReviewFlowClient(new ReviewService(appContext));
                    ReviewService service = client.service;
                    ServiceLogger logger = ReviewService.LOGGER;
                    logger.info("requestInAppReview (%s)", service.packageName);
                    PendingResult result;
                    // When the service has no connection, the result is failed immediately with a
                    // ReviewRequestError. Otherwise the request runs on the connection and the
                    // result comes from the ResultSource it fills.
                    if (service.connection == null) {
                        logger.error("Play Store app is either not installed or not the official version");
                        ReviewRequestError error = new ReviewRequestError(-1, 1);
                        result = new PendingResult<>();
                        result.setError(error);
                    } else {
                        ResultSource source = new ResultSource();
                        service.connection.execute(new ReviewRequestRunnable(service, source, source), source);
                        result = source.result;
                    }
                    // The listener is added on both paths, so the shared review callback receives
                    // either the immediate failure or the outcome of the flow.
                    result.addCompleteListener(new ReviewCompleteListener(client, activity,
                            SharedCallbacks.reviewResult));
                }
                break;
            case 2:
                // The session is ended and its stored keys are cleared only when the count is zero
                // or below. A positive count leaves them untouched.
                if (SessionState.count.get() <= 0) {
                    SessionLog.sessionEnd(SessionState.sessionId, SessionState.lastSessionInfoStartTime);
                    HashSet<String> prefName = new HashSet<>();
                    prefName.add("session_id");
                    prefName.add("is_resume_from_background");
                    prefName.add("last_session_info_start_time");
                    prefName.add("last_session_info_end_time");
                    // All four removals go through one editor and one apply(), so they take effect
                    // together in memory, and the disk write happens asynchronously.
                    SharedPreferences.Editor editor = PrefStore.prefs.edit();
                    for (String key : prefName) {
                        editor.remove(key);
                    }
                    editor.apply();
                    SessionState.sessionId = null;
                }
                // Runs on both paths, so the pending reference is cleared whether or not the
                // session ended.
                synchronized (SessionState.lock) {
                    SessionState.pending = null;
                }
                break;
            default:
                SessionLog.logMessage("scheduledFuture schedule");
                // The stored future reference is dropped first, and then a new TIMER trigger is
                // scheduled.
                SessionTimer.future = null;
                SessionTimer.schedule(TriggerType.TIMER);
        }
    }

    static {
        // Built once at class load, so the four shared fields are non-null before any caller can
        // post them.
        bannerAction = new AdActionTask(0);
        assessAction = new AdActionTask(1);
        sessionResetAction = new AdActionTask(2);
        timerAction = new AdActionTask(3);
    }
}
