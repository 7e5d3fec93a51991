package listeners;

import android.app.Activity;
import android.app.PendingIntent;

import com.torvotia.general.ad.BooleanCallback;

import async.PendingResult;
import review.ReviewFlowClient;

/**
 * Ends an in-app review request: on success starts the review flow and reports whether it
 * started; on failure reports false.
 */
public final class ReviewCompleteListener implements PendingResult.CompleteListener<PendingIntent> {

    private final ReviewFlowClient client;
    private final Activity activity;
    private final BooleanCallback callback;

    public ReviewCompleteListener(ReviewFlowClient client, Activity activity, BooleanCallback callback) {
        this.client = client;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(PendingResult<PendingIntent> result) {
        if (result.isSuccessful()) {
            callback.onResult(client.launchReviewFlow(activity, result.getResult()));
        } else {
            callback.onResult(false);
        }
    }
}
