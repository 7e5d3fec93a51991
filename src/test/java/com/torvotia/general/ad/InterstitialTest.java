/*
 * Walks one interstitial placement through a failed show, a load, a show and the interval. Each
 * show, failed or not, logs AfterPlayInterstitial. A shown ad counts an impression, stamps its
 * show time, requests a native ad and reloads.
 */
package com.torvotia.general.ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import core.RemoteConfig;
import support.Game;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static final String PLAYED = "Logging event: AfterPlayInterstitial {value=normal}";

    private static long count(String prefix) {
        return Game.analytics().stream().filter(l -> l.startsWith(prefix)).count();
    }

    private static void show() {
        AdSDK.ShowInterstitial("");
        Game.idle(100);
    }

    @Test
    public void showInterstitialLoadsShowsRecordsAndKeepsItsInterval() {
        Game.start();
        Map<String, Object> counters = RemoteConfig.Holder.INSTANCE.counters;
        AdSDK.ShowInterstitial("");
        Game.idle(0);
        assertTrue(Game.logged("Logging event: adInterShowFailed {failureReason=noCache}"));
        assertEquals(1, count(PLAYED));
        // The first idle only runs the noCache failure; idling further lets the load fill.
        Game.idle(100);
        assertTrue(InterstitialAdManager.isReady());

        show();
        assertTrue(Game.logged("Logging event: adInterShow {}"));
        assertEquals(1, counters.get("normalImpCapacity"));
        assertTrue(counters.get("normalShowMillis") instanceof Long);
        assertTrue(Game.logged("Logging event: adNatRequest"));
        assertTrue(InterstitialAdManager.isReady());
        assertEquals(2, count(PLAYED));

        // A show right after the last one fails on the interval, yet it is still reported as
        // played.
        show();
        assertTrue(Game.logged("Logging event: adInterShowFailed {failureReason=interval}"));
        assertEquals(3, count(PLAYED));
        // Backdating the last show by 30 seconds is enough to pass the interval, so this show
        // counts a second impression.
        counters.put("normalShowMillis", System.currentTimeMillis() - 30_000);
        show();
        assertEquals(2, counters.get("normalImpCapacity"));
        assertEquals(4, count(PLAYED));
    }
}
