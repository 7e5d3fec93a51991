/*
 * Writes session messages to Android's log under one tag.
 */
package session;

import android.util.Log;

/**
 * Log lines of the session code.
 */
public final class SessionLog {

    private static final String TAG = "Session";

    public static void sessionEnd(String sessionId, long startTime) {
        // The end line reports the milliseconds elapsed since the given start time.
        Log.i(TAG, "session end " + sessionId + " after " + (System.currentTimeMillis() - startTime) + " ms");
    }

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }
}
