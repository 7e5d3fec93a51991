package shared;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import async.ResultSource;
import review.ReviewService;

/**
 * Asks the bound Play Store review service for a review flow: sends the package name and an
 * options Bundle, and reads back a Bundle whose "confirmation_intent" starts the flow.
 */
public final class ReviewRequestRunnable implements Runnable {

    private final ReviewService service;
    /** Gets the error when the call itself fails. */
    private final ResultSource<PendingIntent> callSource;
    /** Gets the service's answer. */
    private final ResultSource<PendingIntent> replySource;

    public ReviewRequestRunnable(ReviewService service, ResultSource<PendingIntent> callSource,
            ResultSource<PendingIntent> replySource) {
        this.service = service;
        this.callSource = callSource;
        this.replySource = replySource;
    }

    @Override
    public void run() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(service.packageName);
            data.writeBundle(new Bundle());
            service.connection.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            Bundle answer = reply.readBundle(PendingIntent.class.getClassLoader());
            PendingIntent intent = answer == null ? null : answer.getParcelable("confirmation_intent");
            if (intent == null) {
                replySource.result.setError(new ReviewRequestError(-100, 1));
            } else {
                replySource.result.setResult(intent);
            }
        } catch (RemoteException e) {
            ReviewService.LOGGER.error("requestInAppReview failed: %s", e);
            callSource.result.setError(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
