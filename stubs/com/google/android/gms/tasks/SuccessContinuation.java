// Stand-in for Google Play services' SuccessContinuation: the next step after a task succeeds.
package com.google.android.gms.tasks;

public interface SuccessContinuation<T, R> {
    Task<R> then(T result) throws Exception;
}
