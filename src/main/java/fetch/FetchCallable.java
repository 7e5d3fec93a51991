package fetch;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.b_2;
import com.google.firebase.remoteconfig.internal.c_2;

import tasks.TaskUtils;

/**
 * Runs on the last fetched config: reuses it while it is younger than the minimum fetch interval,
 * else fetches anew.
 */
public final class FetchCallable implements Continuation<b_2, Task<b_2>> {

    private final c_2 handler;
    private final long minimumFetchIntervalSeconds;

    public FetchCallable(c_2 handler, long minimumFetchIntervalSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public Task<b_2> then(Task<b_2> cached) {
        b_2 last = cached.isSuccessful() ? cached.getResult() : null;
        if (last != null && System.currentTimeMillis()
                < last.getFetchTime().getTime() + minimumFetchIntervalSeconds * 1000) {
            return TaskUtils.forResult(last);
        }
        return handler.fetch();
    }
}
