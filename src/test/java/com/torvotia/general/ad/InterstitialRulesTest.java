/*
 * Checks which failure an interstitial show reports when no game activity is alive, and how each
 * placement's interval decides it; the counters map is the state shared with the ad code.
 */
package com.torvotia.general.ad;

import android.app.Activity;

import com.torvotia.general.provider.CommonProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import core.RemoteConfig;
import support.Game;

import static org.junit.Assert.*;

/** The game's activity is destroyed: the interval check comes first, then the activity check. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {

    private static final String NO_ACTIVITY = "Logging event: adInterShowFailed {failureReason=currentActivity is null}";
    private static final Map<String, Object> counters = RemoteConfig.Holder.INSTANCE.counters;
    /**
     * Static, so the content provider and the destroyed activity are set up only once, by the
     * first test the class runs.
     */
    private static boolean started;

    @Before
    public void setUp() {
        if (!started) {
            started = true;
            Robolectric.setupContentProvider(CommonProvider.class);
            Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        }
        // Cleared before each test, so show times put by one test never reach the interval check
        // of another.
        counters.clear();
    }

    private static long count(String prefix) {
        return Game.analytics().stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Test
    public void withTheGameDestroyedShowFailsAndReportsPlayed() {
        AdSDK.ShowInterstitial("level_end");
        Game.idle(100);
        assertTrue(Game.logged(NO_ACTIVITY));
        assertTrue(Game.logged("Logging event: AfterPlayInterstitial {value=level_end}"));
        // No load is started when the activity is gone.
        assertFalse(Game.logged("Logging event: adInterLoad"));
    }

    @Test
    public void intervalIsTheRemoteValueInSecondsAndNoneWithoutOne() {
        // Placement normal (what an empty name becomes) was shown 29 seconds ago and is still held
        // back by its interval; level_end, shown just now, still reaches the activity check, so it
        // has no interval at all.
        counters.put("normalShowMillis", System.currentTimeMillis() - 29_000);
        counters.put("level_endShowMillis", System.currentTimeMillis());
        AdSDK.ShowInterstitial("");
        AdSDK.ShowInterstitial("level_end");
        Game.idle(100);
        assertEquals(1, count("Logging event: adInterShowFailed {failureReason=interval}"));
        assertEquals(1, count(NO_ACTIVITY));
        assertTrue(Game.logged("Logging event: AfterPlayInterstitial {value=normal}"));
    }
}
