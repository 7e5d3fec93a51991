/*
 * Drives two plain game calls through AdSDK and checks their effects: a vibration of the given
 * length on the shadow vibrator, and an event plus a user property in analytics.
 */
package com.torvotia.general.ad;

import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import support.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void phoneShakeVibratesForTheGivenTime() {
        Game.start();
        AdSDK.PhoneShake(200);
        // The assertions come after this idle, so any work the calls post to the looper has run.
        Game.idle(0);
        // The vibrator is fetched from the application's system services, the one the shadow
        // records, and 200 must come back as its duration.
        ShadowVibrator vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(200, vibrator.getMilliseconds());
    }

    @Test
    public void eventAndConfigVersionReachAnalytics() {
        Game.start();
        AdSDK.LogEvent("level_start");
        AdSDK.SetConfigVersion("7");
        Game.idle(0);
        assertTrue(Game.logged("Logging event: level_start {}"));
        assertTrue(Game.logged("Setting user property: configVersion=7"));
    }
}
