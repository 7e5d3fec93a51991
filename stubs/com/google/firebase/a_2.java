// Stand-in for the Firebase app: the default instance, its check, and its component container.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import core.AppContext;

/**
 * The Firebase app. The default one is made on first use with the application context.
 */
public final class a_2 {

    private static a_2 defaultApp;

    public final Context context;

    /** The components of this app. */
    public final Components d = new Components(this);

    private a_2(Context context) {
        this.context = context;
    }

    /** The default app. */
    public static synchronized a_2 b() {
        if (defaultApp == null) {
            defaultApp = new a_2(AppContext.context);
        }
        return defaultApp;
    }

    /** Checks that the app was made with a context. */
    public void a() {
        if (context == null) {
            throw new IllegalStateException("FirebaseApp was made before the application context was set");
        }
    }

    /**
     * One instance per component type, made on first request through its public constructor that takes
     * the app.
     */
    public static final class Components {

        private final a_2 app;
        private final Map<Class<?>, Object> components = new HashMap<>();

        Components(a_2 app) {
            this.app = app;
        }

        public synchronized <T> T a(Class<T> type) {
            Object component = components.get(type);
            if (component == null) {
                try {
                    component = type.getConstructor(a_2.class).newInstance(app);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No component " + type.getName(), e);
                }
                components.put(type, component);
            }
            return type.cast(component);
        }
    }
}
