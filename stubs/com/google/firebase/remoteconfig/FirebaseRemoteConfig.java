// Stand-in for Firebase Remote Config: its caches (fetched, active, defaults), executor and fetch handler.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Remote Config instance. Its work runs on one background thread.
 */
public final class FirebaseRemoteConfig {

    public final Context context;

    public final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FirebaseRemoteConfig");
        thread.setDaemon(true);
        return thread;
    });

    /** Fetched, active and defaults containers. */
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    public final ConfigCacheClient defaultConfigsCache = new ConfigCacheClient();

    public final ConfigFetchHandler fetchHandler;

    public FirebaseRemoteConfig(Context context) {
        this.context = context;
        fetchHandler = new ConfigFetchHandler(executor, fetchedConfigsCache, new ConfigMetadataClient(context));
    }

    /** Every value: the active one, else the default. */
    public Map<String, String> getAll() {
        // Values come back here as plain strings, while Firebase's getAll maps each key to a
        // FirebaseRemoteConfigValue.
        Map<String, String> all = new TreeMap<>();
        putAll(all, defaultConfigsCache.get().getResult());
        putAll(all, activatedConfigsCache.get().getResult());
        return all;
    }

    private static void putAll(Map<String, String> into, ConfigContainer container) {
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
