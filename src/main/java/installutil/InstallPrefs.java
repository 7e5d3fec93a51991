package installutil;

import android.content.Context;
import android.content.SharedPreferences;

import installtrack.InstallTracker;

/**
 * The install tracker's own preferences file; opened on first use, after InstallTracker.context
 * is set.
 */
public final class InstallPrefs {

    public static final SharedPreferences prefs =
            InstallTracker.context.getSharedPreferences("install_prefs", Context.MODE_PRIVATE);

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
