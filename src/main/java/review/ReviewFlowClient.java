package review;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Requests in-app reviews through a ReviewService and starts the review flow the Play Store
 * returns.
 */
public final class ReviewFlowClient {

    public final ReviewService service;

    public ReviewFlowClient(ReviewService service) {
        this.service = service;
    }

    /** Starts the review flow from the activity; false when it cannot be started. */
    public boolean launchReviewFlow(Activity activity, PendingIntent confirmationIntent) {
        try {
            activity.startIntentSender(confirmationIntent.getIntentSender(), null, 0, 0, 0);
            return true;
        } catch (IntentSender.SendIntentException e) {
            ReviewService.LOGGER.error("launchReviewFlow failed: %s", e);
            return false;
        }
    }
}
