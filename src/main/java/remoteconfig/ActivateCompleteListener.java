package remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.ConfigEntry;
import core.RemoteConfig;

/**
 * Completion listener of fetch-and-activate: publishes the active values (fetched, else the defaults)
 * as the current snapshot, whether or not the fetch succeeded.
 */
public final class ActivateCompleteListener implements OnCompleteListener<Boolean> {

    private final RemoteConfig remoteConfig;

    public ActivateCompleteListener(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (!task.isSuccessful()) {
            Log.w("FirebaseRemoteConfig", "Fetch and activate failed", task.getException());
        }
        List<ConfigEntry> entries = new ArrayList<>();
        for (Map.Entry<String, String> value : remoteConfig.firebaseConfig.getAll().entrySet()) {
            entries.add(new ConfigEntry(value.getKey(), value.getValue()));
        }
        RemoteConfig.Snapshot.current = new RemoteConfig.Snapshot(entries);
    }
}
