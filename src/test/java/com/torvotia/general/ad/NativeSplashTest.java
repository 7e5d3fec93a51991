/*
 * Checks the native splash that follows an interstitial. The splash activity shows the loaded
 * native ad in its container, and its close button finishes it and loads a fresh ad. A later
 * interstitial within the native interval opens nothing. A second test shows the advertiser text
 * in the template's secondary line.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.hero.castle.war.army.R;
import com.torvotia.general.ui.NativeSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeSplashTest {

    @Test
    public void interstitialCloseOpensTheNativeSplashUntilItsIntervalAndItsCloseReturns() {
        Activity game = Game.start();
        NativeSplashAds.load(game);
        AdSDK.ShowInterstitial("level_end");
        Game.idle(100);
        assertTrue(NativeSplashAds.isReady());
        // With the native ad ready, this second interstitial request is the one that starts the
        // splash activity.
        AdSDK.ShowInterstitial("level_end");
        Game.idle(100);

        // getNextStartedActivity takes the intent off the shadow's queue, which is why the null
        // check at the end means no start happened after this one.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NativeSplashActivity.class.getName(), intent.getComponent().getClassName());
        NativeSplashActivity splash = Robolectric.buildActivity(NativeSplashActivity.class, intent).setup().get();
        Game.idle(0);
        NativeAdManager shown = NativeSplashAds.nativeAdManager;
        FrameLayout container = splash.findViewById(R.id.container);
        assertSame(shown.templateView, container.getChildAt(0));
        assertEquals(shown.nativeAd.getHeadline(), shown.templateView.headlineView.getText().toString());
        assertTrue(Game.logged("Logging event: adNatShow {}"));

        splash.findViewById(R.id.close).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(0, container.getChildCount());
        Game.idle(100);
        // The close swaps in a new manager, which is ready again after the idle.
        assertNotSame(shown, NativeSplashAds.nativeAdManager);
        assertTrue(NativeSplashAds.isReady());

        AdSDK.ShowInterstitial("level_end");
        Game.idle(100);
        assertTrue(Game.logged("Logging event: adNatShowFailed {failureReason=interval}"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theAdvertiserFillsTheSecondaryLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdManager manager = new NativeAdManager();
        manager.nativeAd = new NativeAd("Ad", "Open", null) {
            @Override
            public String getAdvertiser() {
                return "Acme";
            }
        };
        // No load runs here, so the loaded flag is set by hand before show builds the template
        // from the given layout.
        manager.loaded.set(true);
        manager.show(activity, new FrameLayout(activity), R.layout.native_splash_template, null);
        assertEquals("Acme", manager.templateView.secondaryView.getText().toString());
    }
}
