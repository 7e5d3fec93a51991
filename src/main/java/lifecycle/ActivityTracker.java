package lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The activity in front, kept by ActivityLifecycleListener once CommonProvider has registered it.
 */
public final class ActivityTracker {

    /** Set by CommonProvider when it registers the listener, so it is registered once. */
    public static final AtomicBoolean started = new AtomicBoolean();

    /** The last resumed activity; cleared when that activity is destroyed. */
    static WeakReference<Activity> current;

    public static Activity currentActivity() {
        WeakReference<Activity> ref = current;
        return ref == null ? null : ref.get();
    }
}
