// Stand-in for Firebase Remote Config's cache client: holds one config container in memory.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One cached container (fetched, active or defaults); null until one is stored.
 */
public final class ConfigCache {

    private volatile b_2 container;

    /** The stored container, or a null result. */
    public Task<b_2> b() {
        return completed(container);
    }

    /** Stores the container. */
    public Task<b_2> c(b_2 container) {
        this.container = container;
        return completed(container);
    }

    private static Task<b_2> completed(b_2 container) {
        TaskCompletionSource<b_2> source = new TaskCompletionSource<>();
        source.setResult(container);
        return source.getTask();
    }
}
