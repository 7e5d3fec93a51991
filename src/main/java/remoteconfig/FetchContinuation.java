package remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.b_2;

import tasks.TaskUtils;

/**
 * Activates the fetched config: when it is newer than the active one, it becomes active. The result
 * tells whether it did.
 */
public final class FetchContinuation implements SuccessContinuation<Object, Boolean> {

    private final com.google.firebase.remoteconfig.a_2 config;

    /** The int parameter is unused. */
    public FetchContinuation(com.google.firebase.remoteconfig.a_2 config, int unused) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Object unused) {
        b_2 fetched = config.d.b().getResult();
        b_2 active = config.e.b().getResult();
        if (fetched == null || (active != null && !fetched.getFetchTime().after(active.getFetchTime()))) {
            return TaskUtils.forResult(false);
        }
        config.e.c(fetched);
        return TaskUtils.forResult(true);
    }
}
