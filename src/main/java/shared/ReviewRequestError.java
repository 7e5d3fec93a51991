package shared;

import java.util.Locale;

/**
 * A failed in-app review request: the error code (-1: the Play Store is not there or cannot be
 * bound; -100: its answer held no review flow) and the kind of request that failed.
 */
public final class ReviewRequestError extends Exception {

    public final int errorCode;
    public final int type;

    public ReviewRequestError(int errorCode, int type) {
        super(String.format(Locale.US, "Review request failed: error code %d (type %d)", errorCode, type));
        this.errorCode = errorCode;
        this.type = type;
    }
}
