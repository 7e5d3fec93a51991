/*
 * Holds one outcome that arrives later. setResult or setError marks it complete, then calls the
 * queued listeners in the order they were added on the calling thread, then empties the queue. A
 * listener added after completion is called at once on the adding thread.
 */
package async;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives later: either a value or an error. Listeners run on completion; one added
 * after completion runs at once.
 */
public final class PendingResult<T> {

    public interface CompleteListener<T> {
        void onComplete(PendingResult<T> result);
    }

    private final List<CompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception error;

    public void setResult(T value) {
        result = value;
        complete();
    }

    public void setError(Exception exception) {
        error = exception;
        complete();
    }

    public void addCompleteListener(CompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
    }

    public boolean isSuccessful() {
        // setResult(null) still counts as success, because only error decides.
        return complete && error == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    private void complete() {
        complete = true;
        for (CompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
        // Emptying the queue means a second set call does not call the same listeners again.
        listeners.clear();
    }
}
