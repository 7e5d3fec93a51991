// Stand-in for Firebase Remote Config's fetch handler. There is no Remote Config server here, so every
// fetch fails.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Fetches configs into the fetched cache; holds the settings metadata.
 */
public final class ConfigFetchHandler {

    /** The default minimum fetch interval: 12 hours, in seconds. */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;

    public final Executor executor;

    /** The cache of the last fetched container. */
    public final ConfigCacheClient fetchedConfigsCache;

    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(Executor executor, ConfigCacheClient fetchedConfigsCache, ConfigMetadataClient frcMetadata) {
        this.executor = executor;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.frcMetadata = frcMetadata;
    }

    /** Fetches from the server; with none here, the task fails. */
    public Task<ConfigContainer> fetch() {
        TaskCompletionSource<ConfigContainer> source = new TaskCompletionSource<>();
        source.setException(new IOException("The Remote Config server cannot be reached"));
        return source.getTask();
    }
}
