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
public final class c_2 {

    /** The default minimum fetch interval: 12 hours, in seconds. */
    public static final long i = 12 * 60 * 60;

    public final Executor c;

    /** The cache of the last fetched container. */
    public final ConfigCache e;

    public final ConfigMetadata g;

    public c_2(Executor executor, ConfigCache fetched, ConfigMetadata metadata) {
        c = executor;
        e = fetched;
        g = metadata;
    }

    /** Fetches from the server; with none here, the task fails. */
    public Task<b_2> fetch() {
        TaskCompletionSource<b_2> source = new TaskCompletionSource<>();
        source.setException(new IOException("The Remote Config server cannot be reached"));
        return source.getTask();
    }
}
