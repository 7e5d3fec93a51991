// Stand-in for Firebase Remote Config: its caches (fetched, active, defaults), executor and fetch handler.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigCache;
import com.google.firebase.remoteconfig.internal.ConfigMetadata;
import com.google.firebase.remoteconfig.internal.b_2;
import com.google.firebase.remoteconfig.internal.c_2;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Remote Config instance. Its work runs on one background thread.
 */
public final class a_2 {

    public final Context a;

    public final Executor c = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FirebaseRemoteConfig");
        thread.setDaemon(true);
        return thread;
    });

    /** Fetched, active and defaults containers. */
    public final ConfigCache d = new ConfigCache();
    public final ConfigCache e = new ConfigCache();
    public final ConfigCache f = new ConfigCache();

    public final c_2 g;

    public a_2(Context context) {
        a = context;
        g = new c_2(c, d, new ConfigMetadata(context));
    }

    /** Every value: the active one, else the default. */
    public Map<String, String> getAll() {
        Map<String, String> all = new TreeMap<>();
        putAll(all, f.b().getResult());
        putAll(all, e.b().getResult());
        return all;
    }

    private static void putAll(Map<String, String> into, b_2 container) {
        if (container == null) {
            return;
        }
        JSONObject configs = container.getConfigs();
        for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, configs.optString(key));
        }
    }
}
