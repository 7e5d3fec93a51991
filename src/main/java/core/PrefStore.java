package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file; opened on first use, after AppContext.context is set.
 */
public final class PrefStore {

    public static final SharedPreferences prefs =
            AppContext.context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);

    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
