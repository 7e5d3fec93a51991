package remoteconfig;

import java.util.concurrent.Callable;

/**
 * Stores the settings in the fetch handler's metadata prefs.
 */
public final class SetSettingsTask implements Callable<Void> {

    private final com.google.firebase.remoteconfig.a_2 config;
    private final ConfigSettings settings;

    public SetSettingsTask(com.google.firebase.remoteconfig.a_2 config, ConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.g.g.a.edit()
                .putLong("fetch_timeout_in_seconds", settings.fetchTimeoutSeconds)
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
                .commit();
        return null;
    }
}
