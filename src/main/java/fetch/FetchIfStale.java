/*
 * Decides, once the cached config task finishes, whether to hand back the cached config or start a
 * new fetch through the handler. A cached config counts as fresh when the current time is before
 * its fetch time plus the minimum fetch interval. A failed or empty cache task always leads to a
 * fetch.
 */
package fetch;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/**
 * Runs on the last fetched config: reuses it while it is younger than the minimum fetch interval,
 * else fetches anew.
 */
public final class FetchIfStale implements Continuation<ConfigContainer, Task<ConfigContainer>> {

    private final ConfigFetchHandler handler;
    private final long minimumFetchIntervalSeconds;

    public FetchIfStale(ConfigFetchHandler handler, long minimumFetchIntervalSeconds) {
        this.handler = handler;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public Task<ConfigContainer> then(Task<ConfigContainer> cached) {
        ConfigContainer last = cached.isSuccessful() ? cached.getResult() : null;
        // Seconds are scaled to milliseconds to match the fetch time: with a 3600 s interval and a
        // fetch at t ms, the cached config is reused until t + 3,600,000 ms.
        if (last != null && System.currentTimeMillis()
                < last.getFetchTime().getTime() + minimumFetchIntervalSeconds * 1000) {
            return Tasks.forResult(last);
        }
        return handler.fetch();
    }
}
