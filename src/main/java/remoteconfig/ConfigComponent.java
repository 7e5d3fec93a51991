package remoteconfig;

/**
 * The Remote Config component of a Firebase app: makes and keeps its default instance.
 */
public final class ConfigComponent {

    private final com.google.firebase.a_2 app;
    private com.google.firebase.remoteconfig.a_2 defaultConfig;

    public ConfigComponent(com.google.firebase.a_2 app) {
        this.app = app;
    }

    public synchronized com.google.firebase.remoteconfig.a_2 getDefault() {
        if (defaultConfig == null) {
            defaultConfig = new com.google.firebase.remoteconfig.a_2(app.context);
        }
        return defaultConfig;
    }
}
