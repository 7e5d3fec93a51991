/*
 * Runs one startup through Game.start and then checks each effect of process start: the
 * application context is stored, the activity is tracked, a "connect" event is sent, the
 * first-event time and AppInstall flag are saved, the "dev" messaging topic is subscribed, and the
 * remote defaults are loaded.
 */
package com.torvotia.general.provider;

import static org.junit.Assert.*;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torvotia.general.ad.AdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.NoOpCallback;
import core.AppContext;
import core.Callbacks;
import core.PrefStore;
import eventutil.EventPrefs;
import lifecycle.ActivityTracker;
import support.Game;
import tracking.sdk.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void androidStartBootstrapsEverySdk() throws Exception {
        Activity activity = Game.start();

        assertSame(RuntimeEnvironment.getApplication(), AppContext.context);
        assertSame(activity, ActivityTracker.currentActivity());
        assertTrue(EventTracker.instance.lastSentTimes.containsKey("connect"));
        assertNotEquals(0, PrefStore.getLong("first_event", 0));
        assertTrue(EventPrefs.prefs.getBoolean("AppInstall", false));
        assertTrue(FirebaseMessaging.getInstance(FirebaseApp.getInstance()).topics.contains("dev"));
        // Defaults load off the main thread, so this polls up to 100 times at 50 ms (about 5 s)
        // until normalInterval is non-empty.
        for (int i = 0; i < 100 && AdSDK.GetOnlineValue("normalInterval").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("30", AdSDK.GetOnlineValue("normalInterval"));
        Callbacks.Callback<?> callback = NoOpCallback.INSTANCE;
        assertNotNull(callback);
    }
}
