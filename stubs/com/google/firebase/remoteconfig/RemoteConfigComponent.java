// Stand-in for Firebase Remote Config's component: makes and keeps the app's default Remote Config instance.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseApp;

/**
 * The Remote Config component of a Firebase app: makes and keeps its default instance.
 */
public final class RemoteConfigComponent {

    private final FirebaseApp app;
    private FirebaseRemoteConfig defaultConfig;

    public RemoteConfigComponent(FirebaseApp app) {
        this.app = app;
    }

    public synchronized FirebaseRemoteConfig getDefault() {
        if (defaultConfig == null) {
            defaultConfig = new FirebaseRemoteConfig(app.context);
        }
        return defaultConfig;
    }
}
