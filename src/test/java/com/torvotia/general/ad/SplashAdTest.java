/*
 * Checks the splash ad offline and online. With no network a show fails on the cache. Once the
 * network returns, the ad loads within one idle of 1000 and shows. A return from background shows
 * it again, counting a second impression.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvotia.general.provider.CommonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import core.RemoteConfig;
import support.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void splashShowsWhenLoadedAndOnReturnFromBackground() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is cleared before the provider and activity start, so everything they begin
        // runs offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.setupContentProvider(CommonProvider.class);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        AdSDK.showSplash();
        Game.idle(0);
        assertTrue(Game.logged("Logging event: adSplashShowFailed {failureReason=noCache}"));

        shadowOf(network).setActiveNetworkInfo(online);
        Game.idle(1000);
        assertTrue(SplashAdManager.isReady());
        AdSDK.showSplash();
        Game.idle(0);
        assertTrue(Game.logged("Logging event: adSplashShow {}"));
        Map<String, Object> counters = RemoteConfig.Holder.INSTANCE.counters;
        assertEquals(1, counters.get("splashImpCapacity"));
        assertNotNull(counters.get("splashShowMillis"));
        // After a show the next splash is ready again, so the return from background has one to
        // show.
        assertTrue(SplashAdManager.isReady());

        // Stopping and restarting the same activity is the background round trip; the count moving
        // from 1 to 2 shows the splash was shown on resume.
        game.pause().stop();
        Game.idle(0);
        game.start().resume();
        Game.idle(0);
        assertEquals(2, counters.get("splashImpCapacity"));
    }
}
