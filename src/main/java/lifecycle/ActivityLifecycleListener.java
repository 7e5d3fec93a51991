package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torvotia.general.ad.AdActionTask;

import java.lang.ref.WeakReference;
import java.util.UUID;

import core.PrefStore;
import session.SessionState;
import session.SessionTimer;
import session.TriggerType;
import util.ThreadHelper;

/**
 * Keeps the activity in front for ActivityTracker and runs the session: a session starts when an
 * activity resumes with none open, and ends once no activity has been resumed for
 * SESSION_RESET_DELAY_MS.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /** How long the app stays in the background before the session ends. */
    public static final long SESSION_RESET_DELAY_MS = 30_000L;

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.current = new WeakReference<>(activity);
        SessionState.count.incrementAndGet();
        synchronized (SessionState.lock) {
            if (SessionState.pending != null) {
                ThreadHelper.handler.removeCallbacks(SessionState.pending);
                SessionState.pending = null;
            }
        }
        if (SessionState.sessionId == null) {
            // An earlier session of this process has ended: the app is back from the background.
            boolean fromBackground = SessionState.lastSessionInfoStartTime != 0;
            SessionState.sessionId = UUID.randomUUID().toString();
            SessionState.lastSessionInfoStartTime = System.currentTimeMillis();
            PrefStore.prefs.edit()
                    .putString("session_id", SessionState.sessionId)
                    .putBoolean("is_resume_from_background", fromBackground)
                    .putLong("last_session_info_start_time", SessionState.lastSessionInfoStartTime)
                    .apply();
            // Records last_session_info_end_time and starts the timer.
            SessionTimer.schedule(TriggerType.SESSION_START);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (SessionState.count.decrementAndGet() == 0) {
            synchronized (SessionState.lock) {
                SessionState.pending = AdActionTask.sessionResetAction;
                ThreadHelper.handler.postDelayed(SessionState.pending, SESSION_RESET_DELAY_MS);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (ActivityTracker.currentActivity() == activity) {
            ActivityTracker.current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
