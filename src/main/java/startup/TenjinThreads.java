package startup;

import android.os.HandlerThread;

/**
 * The one handler thread the tracker's startup work runs on, made on first use.
 */
public final class TenjinThreads {
    public static HandlerThread thread;
}
