/*
 * Checks how remote config values reach AdSDK.GetOnlineValue: a fetched value replaces the in-app
 * default only when the stored fetch is recent, and FetchConfig reports success through an
 * analytics event. Each value scenario starts the app, drains the Remote Config executor, plants a
 * fetched container in its cache, then sets up CommonProvider again so startup reads that fetch,
 * and drains once more before reading.
 */
package com.torvotia.general.provider;

import static org.junit.Assert.*;

import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.torvotia.general.ad.AdSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.Date;

import core.RemoteConfig;
import support.Game;

@RunWith(RobolectricTestRunner.class)
public class RemoteValuesTest {

    /** Waits out the Remote Config thread (the fetch chain takes two hops on it). */
    private static void drain() throws Exception {
        // Each empty task waits up to 5 seconds. On a single-threaded executor it finishes only
        // after the work queued ahead of it, so three rounds cover the two-hop fetch chain.
        for (int i = 0; i < 3; i++) {
            CompletableFuture.runAsync(() -> { }, RemoteConfig.Holder.INSTANCE.firebaseConfig.executor).get(5, TimeUnit.SECONDS);
        }
    }

    /** Stores a fetch of normalInterval=45 made ageMs ago, then starts again. */
    private static void restartWithFetch(long ageMs) throws Exception {
        Game.start();
        drain();
        // The fetch holds only normalInterval, as the string "45", and is dated ageMs in the past;
        // the empty array and object fill the container's other arguments.
        ConfigContainer fetch = new ConfigContainer(new JSONObject().put("normalInterval", "45"),
                new Date(System.currentTimeMillis() - ageMs), new JSONArray(), new JSONObject());
        RemoteConfig.Holder.INSTANCE.firebaseConfig.fetchedConfigsCache.put(fetch);
        // Setting up the provider again repeats startup, which applies or skips the planted fetch
        // depending on its age.
        Robolectric.setupContentProvider(CommonProvider.class);
        drain();
    }

    @Test
    public void recentFetchWinsOverDefaultAndStaleOneDoesNot() throws Exception {
        // A fetch two hours old (7,200,000 ms) is not applied, so the default "30" stays.
        restartWithFetch(2 * 3600_000L);
        assertEquals("30", AdSDK.GetOnlineValue("normalInterval"));

        // A fetch one minute old is applied: normalInterval becomes "45", keys absent from it keep
        // their defaults, and unknown keys give an empty string.
        restartWithFetch(60_000L);
        assertEquals("45", AdSDK.GetOnlineValue("normalInterval"));
        assertEquals("30", AdSDK.GetOnlineValue("backToGameInterval"));
        assertEquals("", AdSDK.GetOnlineValue("unknownKey"));
    }

    @Test
    public void fetchConfigReportsSuccess() {
        Game.start();
        AdSDK.FetchConfig();
        assertTrue(Game.logged("Logging event: AfterFetchConfig {value=success}"));
    }
}
