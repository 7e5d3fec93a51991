package eventtrack;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the event tracker's activity callbacks are registered.
 */
public final class EventLifecycle {

    public static final AtomicBoolean started = new AtomicBoolean();
}
