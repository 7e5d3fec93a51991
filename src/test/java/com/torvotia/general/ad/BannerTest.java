/*
 * Checks the banner cycle through AdSDK. A first show with nothing cached fails on the cache and
 * starts a load. The next show pins the loaded view to the bottom centre of the game's content
 * view. Closing detaches the view and forgets it.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Game;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void showBannerLoadsThenSitsAtTheBottomAndCloseRemovesIt() {
        Activity game = Game.start();
        // The container is read once, before any show; the later checks expect this same object to
        // be attached, emptied and detached.
        FrameLayout container = BannerAdManager.container;
        AdSDK.ShowBanner();
        Game.idle(100);
        assertTrue(Game.logged("Logging event: adBannerShowFailed {failureReason=noCache}"));
        assertTrue(Game.logged("Logging event: adBannerFill"));
        assertNull(container.getParent());

        AdSDK.ShowBanner();
        Game.idle(100);
        MaxAdView banner = BannerAdManager.current.adView;
        assertSame(game.findViewById(android.R.id.content), container.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertSame(banner, container.getChildAt(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Game.logged("Logging event: adBannerShow {}"));

        AdSDK.CloseBanner();
        Game.idle(0);
        assertNull(container.getParent());
        assertEquals(0, container.getChildCount());
        assertNull(BannerAdManager.current);
        // Close clears current, so a fresh show has to load again, which makes two adBannerLoad
        // events in all.
        AdSDK.ShowBanner();
        Game.idle(100);
        assertEquals(2, Game.analytics().stream().filter(l -> l.startsWith("Logging event: adBannerLoad")).count());
    }
}
