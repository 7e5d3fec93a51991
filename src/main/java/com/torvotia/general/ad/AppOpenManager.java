package com.torvotia.general.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import actions.AdTasks;
import core.AppContext;
import util.ThreadHelper;

/**
 * Loads the app-open ad once an activity is resumed and shows it when the app comes back from the
 * background.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private int startedCount;

    private boolean inBackground;

    public AppOpenManager() {
        ((Application) AppContext.context).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first start after every activity was stopped is a return from the background.
        if (++startedCount == 1 && inBackground) {
            inBackground = false;
            ThreadHelper.post(AdTasks.SHOW_SPLASH);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Returns at once while an ad is ready or a load is running.
        SplashAdManager.load(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop for a rotation is followed by a start at once and does not leave the app.
        if (--startedCount == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
