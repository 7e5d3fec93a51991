// Stand-in for Firebase Remote Config's cache client: holds one config container in memory.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One cached container (fetched, active or defaults); null until one is stored.
 */
public final class ConfigCacheClient {

    private volatile ConfigContainer container;

    /** The stored container, or a null result. */
    public Task<ConfigContainer> get() {
        return completed(container);
    }

    /** Stores the container. */
    public Task<ConfigContainer> put(ConfigContainer container) {
        this.container = container;
        return completed(container);
    }

    private static Task<ConfigContainer> completed(ConfigContainer container) {
        TaskCompletionSource<ConfigContainer> source = new TaskCompletionSource<>();
        source.setResult(container);
        return source.getTask();
    }
}
