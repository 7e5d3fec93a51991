package core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.ConfigEntry;

/**
 * The Remote Config instance, the shared counters map, and the active remote values.
 */
public final class RemoteConfig {

    public FirebaseRemoteConfig firebaseConfig;

    /** Counters written by the ad closes (impressions and show times per id). */
    public final Map<String, Object> counters = new ConcurrentHashMap<>();

    public static final class Holder {
        public static final RemoteConfig INSTANCE = new RemoteConfig();
    }

    /** The active remote values, replaced whole each time a config is activated. */
    public static final class Snapshot {
        public static volatile Snapshot current = new Snapshot(Collections.emptyList());

        public final List<ConfigEntry> values;

        public Snapshot(List<ConfigEntry> values) {
            this.values = values;
        }
    }
}
