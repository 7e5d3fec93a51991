/*
 * Checks that the session follows the foreground activity. A session id is created and saved while
 * the activity runs, a periodic timer stamps the end time, and after a pause the session and its
 * saved keys are cleared exactly SESSION_RESET_DELAY_MS later unless the activity resumes first.
 * Each test starts from fresh provider and tracker state with one set-up activity.
 */
package session;

import android.app.Activity;
import android.content.SharedPreferences;

import com.torvotia.general.provider.CommonProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import core.AppContext;
import core.PrefStore;
import lifecycle.ActivityTracker;
import support.Game;

import static lifecycle.ActivityLifecycleListener.SESSION_RESET_DELAY_MS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private ActivityController<Activity> game;

    /** Each test gets a new Application: let CommonProvider register its tracking on it. */
    @Before
    public void start() {
        // Clearing these flags lets CommonProvider and the tracker register again on this test's
        // new Application.
        AppContext.initialized.set(false);
        ActivityTracker.started.set(false);
        Robolectric.setupContentProvider(CommonProvider.class);
        game = Robolectric.buildActivity(Activity.class).setup();
        Game.idle(0);
    }

    @Test
    public void sessionKeptInFrontEndsAfterBackgroundDelay() {
        SharedPreferences prefs = PrefStore.prefs;
        assertSame(game.get(), ActivityTracker.currentActivity());
        assertNotNull(SessionState.sessionId);
        assertEquals(SessionState.sessionId, prefs.getString("session_id", null));
        // Removing the end time first shows that its later write comes from the timer ticks.
        prefs.edit().remove("last_session_info_end_time").apply();
        // The interval is in seconds, hence the ×1000; two intervals must log "schedule TIMER"
        // exactly twice.
        Game.idle(2 * SessionTimer.interval * 1000L);
        assertTrue(prefs.contains("last_session_info_end_time"));
        assertEquals(2, ShadowLog.getLogsForTag("Session").stream()
                .filter(l -> l.msg.equals("schedule TIMER")).count());

        game.pause();
        // One millisecond short of the delay the session is still stored; the final millisecond
        // below triggers the reset.
        Game.idle(SESSION_RESET_DELAY_MS - 1);
        assertTrue(prefs.contains("session_id"));
        Game.idle(1);
        assertNull(SessionState.sessionId);
        for (String key : new String[] {"session_id", "is_resume_from_background",
                "last_session_info_start_time", "last_session_info_end_time"}) {
            assertFalse(key, prefs.contains(key));
        }
        // Once the activity is destroyed, no activity is tracked.
        game.stop().destroy();
        assertNull(ActivityTracker.currentActivity());
    }

    @Test
    public void resumeBeforeDelayKeepsSession() {
        String id = SessionState.sessionId;
        game.pause();
        Game.idle(SESSION_RESET_DELAY_MS - 1);
        // Resuming 1 ms before the reset is due cancels it: a further full delay leaves the same
        // id in memory and in prefs.
        game.resume();
        Game.idle(SESSION_RESET_DELAY_MS);
        assertEquals(id, SessionState.sessionId);
        assertEquals(id, PrefStore.prefs.getString("session_id", null));
        // Pausing again and idling the full delay lets the scheduled reset run before the test
        // ends.
        game.pause();
        Game.idle(SESSION_RESET_DELAY_MS);
    }
}
