package session;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The open session: how many activities are resumed, its id and start time, and the pending
 * session reset posted on util.ThreadHelper.handler while the app is in the background.
 */
public final class SessionState {

    public static final AtomicInteger count = new AtomicInteger();

    public static String sessionId;

    public static long lastSessionInfoStartTime;

    public static final Object lock = new Object();

    /** The posted reset (AdActionTask.sessionResetAction), null when none is waiting. */
    public static Runnable pending;
}
