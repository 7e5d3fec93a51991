package installtrack;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import installconfig.InstallConfig;

/**
 * State of the started install tracker: its application context and config.
 */
public final class InstallTracker {

    public static final AtomicBoolean started = new AtomicBoolean();

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static InstallConfig config;
}
