package tracking.sdk;

import android.util.Log;

/**
 * Run by TenjinInitTask once the tracker's startup is ready.
 */
public class StartupCallback implements Runnable {
    public final EventTracker tracker;

    public StartupCallback(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        Log.d("TenjinSDK", "Startup ready, session " + tracker.sessionId);
    }
}
