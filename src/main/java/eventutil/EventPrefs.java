/*
 * Wraps the event_prefs SharedPreferences file with static read and write helpers. Every put uses
 * apply(), so a write is seen in memory at once and reaches disk later.
 */
package eventutil;

import android.content.Context;
import android.content.SharedPreferences;

import eventtrack.SessionHolder;

/**
 * The event tracker's own preferences file; opened on first use, after SessionHolder.context is
 * set.
 */
public final class EventPrefs {

    /**
     * Set up when the class is first used. If SessionHolder.context is still null at that point,
     * class initialization fails and EventPrefs cannot be used for the rest of the process.
     */
    public static final SharedPreferences prefs =
            SessionHolder.context.getSharedPreferences("event_prefs", Context.MODE_PRIVATE);

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
