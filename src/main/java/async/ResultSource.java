package async;

/**
 * The producing side of a PendingResult: the worker completes result, the caller listens on it.
 */
public final class ResultSource<T> {

    public final PendingResult<T> result = new PendingResult<>();
}
