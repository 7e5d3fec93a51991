package remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

/**
 * Activates the fetched config: when it is newer than the active one, it becomes active. The result
 * tells whether it did.
 */
public final class FetchContinuation implements SuccessContinuation<Object, Boolean> {

    private final FirebaseRemoteConfig config;

    /** The int parameter is unused. */
    public FetchContinuation(FirebaseRemoteConfig config, int unused) {
        this.config = config;
    }

    @Override
    public Task<Boolean> then(Object unused) {
        ConfigContainer fetched = config.fetchedConfigsCache.get().getResult();
        ConfigContainer active = config.activatedConfigsCache.get().getResult();
        if (fetched == null || (active != null && !fetched.getFetchTime().after(active.getFetchTime()))) {
            return Tasks.forResult(false);
        }
        config.activatedConfigsCache.put(fetched);
        return Tasks.forResult(true);
    }
}
