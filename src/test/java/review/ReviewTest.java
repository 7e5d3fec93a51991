/*
 * Drives AdSDK.showGooglePlayAssess through three cases and checks both the "ReviewService" log
 * lines and the AfterGooglePlayAssess analytics result. With no Play Store package, the request
 * stops early and reports fail. With the package installed and a bound review service that answers
 * with a confirmation PendingIntent, the flow is launched from the activity and reports success.
 * With no live activity, nothing is requested or logged.
 */
package review;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.torvotia.general.ad.AdSDK;
import com.torvotia.general.provider.CommonProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import lifecycle.ActivityTracker;
import support.Game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * This is the prefix Game.logged matches; the tests append " {value=...}" for the outcome.
     */
    private static final String RESULT = "Logging event: AfterGooglePlayAssess";

    /** Each test gets a new Application: let CommonProvider register its tracking on it. */
    @Before
    public void reset() {
        // Clearing these flags lets the provider and the activity tracker initialise again on this
        // test's new Application instead of skipping registration.
        AppContext.initialized.set(false);
        ActivityTracker.started.set(false);
    }

    private static List<String> reviewLog() {
        List<String> lines = new ArrayList<>();
        // Collects only messages under the "ReviewService" tag, in the order ShadowLog recorded
        // them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReviewService")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void withoutPlayStoreReportsFail() {
        Activity activity = Game.start();
        AdSDK.showGooglePlayAssess();
        // Runs posted main-looper work without advancing the clock.
        Game.idle(0);
        // The expected order is the request line naming the package, then the not-installed
        // message.
        assertEquals(List.of("requestInAppReview (" + activity.getPackageName() + ")",
                "Play Store app is either not installed or not the official version"), reviewLog());
        assertTrue(Game.logged(RESULT + " {value=fail}"));
    }

    @Test
    public void playStoreServiceGivesReviewFlow() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // A package named com.android.vending makes the Play Store check pass.
        shadowOf(app.getPackageManager()).installPackage(store);
        PendingIntent flow = PendingIntent.getActivity(app, 0, new Intent("review"), PendingIntent.FLAG_IMMUTABLE);
        List<String> asked = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Records the first string of the request parcel; the test expects it to be the
                // app's package name.
                asked.add(data.readString());
                Bundle answer = new Bundle();
                // The "confirmation_intent" key carries the PendingIntent that the review flow
                // launches.
                answer.putParcelable("confirmation_intent", flow);
                reply.writeBundle(answer);
                return true;
            }
        };
        // Binding with this action and package now connects to the Binder above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Review"), service);
        Activity activity = Game.start();
        AdSDK.showGooglePlayAssess();
        Game.idle(0);
        assertEquals(List.of(app.getPackageName()), asked);
        // Sending the activity's last IntentSender request fires the PendingIntent, which starts
        // the "review" activity.
        shadowOf(activity).getLastIntentSenderRequest().send();
        assertEquals("review", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(Game.logged(RESULT + " {value=success}"));
    }

    @Test
    public void noActivityRequestsNothing() {
        Robolectric.setupContentProvider(CommonProvider.class);
        // The activity runs through to destroy, so no current activity is left when the review is
        // asked for.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        AdSDK.showGooglePlayAssess();
        Game.idle(0);
        assertEquals(List.of(), reviewLog());
        assertFalse(Game.logged(RESULT));
    }
}
