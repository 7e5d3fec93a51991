/*
 * Forwards each event name and its params Bundle to Firebase Analytics, using the app's stored
 * context.
 */
package util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import core.AppContext;

/**
 * Hands each event to Firebase Analytics.
 */
public final class Analytics {

    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(AppContext.context).logEvent(name, params);
    }
}
