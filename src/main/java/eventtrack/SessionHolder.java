package eventtrack;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import eventconfig.EventConfig;

/**
 * State of the started event tracker: its application context and config.
 */
public final class SessionHolder {

    public static final AtomicBoolean started = new AtomicBoolean();

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static EventConfig config;
}
