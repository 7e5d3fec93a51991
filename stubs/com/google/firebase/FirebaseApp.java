// Stand-in for the Firebase app: the default instance, its check, and its component runtime.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import core.AppContext;

/**
 * The Firebase app. The default one is made on first use with the application context.
 */
public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    public final Context context;

    /** The components of this app. */
    public final ComponentRuntime componentRuntime = new ComponentRuntime(this);

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** The default app. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(AppContext.context);
        }
        return defaultApp;
    }

    /** Checks that the app was made with a context. */
    public void checkNotDeleted() {
        if (context == null) {
            throw new IllegalStateException("FirebaseApp was made before the application context was set");
        }
    }

    /**
     * One instance per component type, made on first request through its public constructor that takes
     * the app.
     */
    public static final class ComponentRuntime {

        private final FirebaseApp app;
        private final Map<Class<?>, Object> components = new HashMap<>();

        ComponentRuntime(FirebaseApp app) {
            this.app = app;
        }

        public synchronized <T> T get(Class<T> type) {
            Object component = components.get(type);
            if (component == null) {
                try {
                    component = type.getConstructor(FirebaseApp.class).newInstance(app);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No component " + type.getName(), e);
                }
                components.put(type, component);
            }
            return type.cast(component);
        }
    }
}
