/*
 * Checks a rewarded video that fills: it is ready only after the looper idles, a show reports
 * success with exactly one ad_revenue event and no failure, and the next video is loaded again.
 */
package com.torvotia.general.ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void filledVideoRewardsAndTheNextOneLoads() {
        Game.start();
        assertFalse(AdSDK.isVideoLoaded());
        Game.idle(0);
        assertTrue(AdSDK.isVideoLoaded());
        AdSDK.ShowVideo();
        Game.idle(0);
        assertTrue(Game.logged("Logging event: adRVShow {}"));
        assertTrue(Game.logged("Logging event: AfterPlayVideo {value=success}"));
        // ad_revenue is the event EventKeys.logRevenue sends; one show must produce exactly one.
        assertEquals(1, Game.analytics().stream().filter(line -> line.startsWith("Logging event: ad_revenue")).count());
        assertFalse(Game.logged("Logging event: AfterPlayVideo {value=fail}"));
        assertTrue(AdSDK.isVideoLoaded());
    }
}
