/*
 * Formats messages with String.format in the US locale and writes them to Android's log, at info
 * or error level, under the tag given at construction.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * Logs formatted lines under one tag.
 */
public final class ServiceLogger {

    private final String tag;

    public ServiceLogger(String tag) {
        this.tag = tag;
    }

    public void info(String format, Object... args) {
        // Locale.US keeps number formatting the same whatever the device language.
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public void error(String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
