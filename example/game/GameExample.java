/*
 * Runs the SDK's public calls in the order a game would make them, inside Robolectric. The
 * provider is set up first, then an activity, then each call goes through step. step prints the
 * call's name, runs it, and then lets the main looper's clock move 1500 ms, so work each call
 * posts or delays can finish before the next call starts. Nothing runs between the calls except
 * the main looper work that idle releases.
 */
package game;

import android.app.Activity;
import android.os.Looper;

import com.torvotia.general.ad.AdSDK;
import com.torvotia.general.provider.CommonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part: Android (Robolectric) starts CommonProvider, a plain activity stands for
 * the game's window, and the game's AdSDK calls run one by one. What comes back (the After*
 * results and the analytics log) is printed through Robolectric's log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Robolectric's main looper stays paused, so runnables posted to it run only when this moves
     * its clock forward; it runs each task that falls due within millis.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void step(String call, Runnable body) {
        System.out.println("== game calls " + call);
        body.run();
        // Work delayed by more than 1500 ms is still pending when the next call starts.
        idle(1500);
    }

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        // The provider's onCreate runs here, as it would at process start; it has to come before
        // any AdSDK call.
        Robolectric.setupContentProvider(CommonProvider.class);
        // setup() takes the activity through create, start and resume, so registered lifecycle
        // callbacks see a resumed activity in front.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        idle(2000);

        step("FetchConfig", AdSDK::FetchConfig);
        step("GetOnlineValue(normalInterval)",
                () -> System.out.println("-> " + AdSDK.GetOnlineValue("normalInterval")));
        step("GetOnlineValue(unknown)",
                () -> System.out.println("-> '" + AdSDK.GetOnlineValue("unknown") + "'"));
        step("LogEvent(level_start)", () -> AdSDK.LogEvent("level_start"));
        step("SetConfigVersion(7)", () -> AdSDK.SetConfigVersion("7"));
        step("PhoneShake(200)", () -> AdSDK.PhoneShake(200));
        step("ShowBanner", AdSDK::ShowBanner);
        step("ShowBanner", AdSDK::ShowBanner);
        step("CloseBanner", AdSDK::CloseBanner);
        step("ShowInterstitial(level_end)", () -> AdSDK.ShowInterstitial("level_end"));
        step("ShowInterstitial(level_end)", () -> AdSDK.ShowInterstitial("level_end"));
        step("isVideoLoaded", () -> System.out.println("-> " + AdSDK.isVideoLoaded()));
        step("ShowVideo", AdSDK::ShowVideo);
        step("ShowVideoUntilTimeout", AdSDK::ShowVideoUntilTimeout);
        step("showSplash", AdSDK::showSplash);
        step("showGooglePlayAssess", AdSDK::showGooglePlayAssess);
        // The longer wait of 6000 ms lets delayed work from the last calls run before the final
        // check.
        idle(6000);
        // Prints true unless something finished the activity during the run.
        System.out.println("== game window still in front: " + !game.isFinishing());
    }
}
