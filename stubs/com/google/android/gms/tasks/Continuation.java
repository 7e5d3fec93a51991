// Stand-in for Google Play services' Continuation: the next step after a task completes either way.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
