/*
 * Records the app's package name and, only when the Play Store package is found, creates a
 * connection whose intent carries the review bind action and is limited to that package.
 */
package review;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import logging.ServiceLogger;

/**
 * The app's link to the Play Store's in-app review service. connection is null when the Play
 * Store app is not installed.
 */
public final class ReviewService {

    public static final ServiceLogger LOGGER = new ServiceLogger("ReviewService");

    static final String PLAY_STORE = "com.android.vending";
    static final String BIND_ACTION = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";

    public final String packageName;
    public final ReviewConnection connection;

    public ReviewService(Context context) {
        packageName = context.getPackageName();
        // Callers must check connection for null before using it; without the Play Store there is
        // nothing to bind.
        connection = isPlayStoreInstalled(context)
                ? new ReviewConnection(context, new Intent(BIND_ACTION).setPackage(PLAY_STORE))
                : null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which this method turns
     * into false.
     */
    private static boolean isPlayStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
