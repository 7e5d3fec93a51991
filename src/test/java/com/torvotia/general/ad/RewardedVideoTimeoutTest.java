/*
 * Checks the rewarded paths when no video can fill. A plain show fails at once. A show that waits
 * keeps a loading dialog up until its timeout, then gives up with a toast. Both the failure and
 * the dialog follow the current activity.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.torvotia.general.provider.CommonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** No network: rewarded loads are retried and never fill. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTimeoutTest {

    @Test
    public void withoutFillShowsFailAndTheTimeoutGivesUp() {
        Robolectric.setupContentProvider(CommonProvider.class);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        AdSDK.ShowVideo();
        Game.idle(0);
        assertEquals(1, fails());
        assertTrue(Game.logged("Logging event: adRVShowFailed {failureReason=noCache}"));
        // The failed show still starts a load, which the class's offline setup keeps from filling.
        assertTrue(Game.logged("Logging event: adRVLoad {}"));

        AdSDK.ShowVideoUntilTimeout();
        // The dialog is still up after 4900 of idling and gone after 200 more, which puts the
        // timeout between the two; the fail is counted only when the wait ends.
        Game.idle(4900);
        assertTrue(RewardVideoManager.loadingDialog.isShowing());
        assertEquals(1, fails());
        Game.idle(200);
        assertFalse(RewardVideoManager.loadingDialog.isShowing());
        assertEquals("AD is preparing,Please Try again later!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fails());

        // With the only activity destroyed, even a plain show fails on the missing activity rather
        // than on the cache.
        game.pause().stop().destroy();
        AdSDK.ShowVideo();
        Game.idle(0);
        assertEquals(3, fails());
        assertTrue(Game.logged("Logging event: adRVShowFailed {failureReason=currentActivity is null}"));

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AdSDK.ShowVideoUntilTimeout();
        Game.idle(0);
        // The dialog belongs to the activity made after the destroy, not to the destroyed one.
        assertSame(next, RewardVideoManager.loadingDialog.getOwnerActivity());
        assertTrue(RewardVideoManager.loadingDialog.isShowing());
    }

    /**
     * Matches whole lines, so only the exact fail event is counted.
     */
    private static long fails() {
        return Game.analytics().stream().filter("Logging event: AfterPlayVideo {value=fail}"::equals).count();
    }
}
