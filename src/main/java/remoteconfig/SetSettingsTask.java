/*
 * Writes the fetch timeout and the minimum fetch interval from a settings object into the fetch
 * handler's metadata preferences when called, and returns null as Callable<Void> requires.
 */
package remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.Callable;

/**
 * Stores the settings in the fetch handler's metadata prefs.
 */
public final class SetSettingsTask implements Callable<Void> {

    private final FirebaseRemoteConfig config;
    private final FirebaseRemoteConfigSettings settings;

    public SetSettingsTask(FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        // commit writes synchronously, so unlike apply the values are stored before call returns.
        config.fetchHandler.frcMetadata.prefs.edit()
                .putLong("fetch_timeout_in_seconds", settings.fetchTimeoutSeconds)
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
                .commit();
        return null;
    }
}
