/*
 * Checks how ad loads behave when they cannot run. With no active network, banner and interstitial
 * loads are retried until the network returns. Every ad holder rejects an empty placement id
 * through its load callback.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AppContext;
import support.Game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadRulesTest {

    /** One game window per process: the provider tracks the activities of the first test's Application. */
    private static Activity game;

    @Before
    public void setUp() {
        if (game == null) {
            game = Game.start();
        }
    }

    @Test
    public void offlineLoadsRetryEachSecondUntilConnected() {
        ConnectivityManager network = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The active network info is saved before it is cleared, so the same connection can be put
        // back later.
        shadowOf(network).setActiveNetworkInfo(null);
        AdSDK.ShowBanner();
        AdSDK.ShowInterstitial("");
        // After idling 3500 offline neither ad has filled; once the network is back, one more idle
        // of 1000 is enough for both to fill, so the retries keep coming throughout the offline
        // wait.
        Game.idle(3500);
        assertTrue(Game.logged("Logging event: adBannerShowFailed {failureReason=noCache}"));
        assertTrue(Game.logged("Logging event: adInterShowFailed {failureReason=noCache}"));
        assertFalse(Game.logged("Logging event: adBannerFill"));
        assertFalse(Game.logged("Logging event: adInterFill"));

        shadowOf(network).setActiveNetworkInfo(online);
        Game.idle(1000);
        assertTrue(Game.logged("Logging event: adBannerFill"));
        assertTrue(Game.logged("Logging event: adInterFill"));
    }

    @Test
    public void emptyPlacementFailsThroughTheLoadCallback() {
        // One callback and one list serve all five loaders; onError adds the message and onLoaded
        // adds "loaded", so the list must hold five copies of the error and nothing else.
        List<String> results = new ArrayList<>();
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onLoaded() {
                results.add("loaded");
            }

            @Override
            public void onError(String error) {
                results.add(error);
            }
        };
        new BannerAdHolder().load(game, "", callback);
        new InterstitialAdHolder().load(game, "", callback);
        new RewardVideoAdHolder().load(game, "", callback);
        new NativeAdManager().load(game, "", callback);
        new SplashAdLoader().load(game, "", callback);
        Game.idle(100);
        assertEquals(Collections.nCopies(5, "PlacementId is Empty!"), results);
    }
}
