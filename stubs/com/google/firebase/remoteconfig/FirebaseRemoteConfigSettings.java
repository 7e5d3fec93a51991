// Stand-in for Firebase Remote Config's settings: how often a fetch may reach the server and how long one may take.
package com.google.firebase.remoteconfig;

/**
 * Remote Config settings: how often a fetch may reach the server and how long one may take.
 */
public final class FirebaseRemoteConfigSettings {

    public final long minimumFetchIntervalSeconds;
    public final long fetchTimeoutSeconds;

    /** The second parameter is unused. */
    public FirebaseRemoteConfigSettings(Builder builder, Object unused) {
        minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
        fetchTimeoutSeconds = builder.fetchTimeoutSeconds;
    }

    public static final class Builder {
        public long minimumFetchIntervalSeconds;
        public long fetchTimeoutSeconds;
    }
}
