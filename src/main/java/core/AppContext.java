package core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application context, stored once by CommonProvider at process start.
 */
public final class AppContext {

    public static final AtomicBoolean initialized = new AtomicBoolean();

    @SuppressLint("StaticFieldLeak")
    public static Context context;
}
