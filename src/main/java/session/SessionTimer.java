package session;

import com.torvotia.general.ad.AdActionTask;

import core.PrefStore;
import util.ThreadHelper;

/**
 * The session timer: while a session is open it records last_session_info_end_time every
 * interval, through AdActionTask.timerAction on util.ThreadHelper.handler.
 */
public final class SessionTimer {

    /** Seconds between two runs. */
    public static final Integer interval = 60;

    /** The posted timer run, null when none is waiting. */
    public static Runnable future;

    public static void schedule(TriggerType trigger) {
        // A new session start replaces a timer still waiting from an earlier session.
        if (future != null) {
            ThreadHelper.handler.removeCallbacks(future);
            future = null;
        }
        // Once the session has been reset the timer stops; the next session starts it again.
        if (SessionState.sessionId == null) {
            return;
        }
        SessionLog.logMessage("schedule " + trigger);
        PrefStore.putLong("last_session_info_end_time", System.currentTimeMillis());
        future = AdActionTask.timerAction;
        ThreadHelper.handler.postDelayed(future, interval * 1000L);
    }
}
