package eventconfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the event tracking SDK has been started in this process.
 */
public final class EventSdk {

    public static final AtomicBoolean started = new AtomicBoolean();
}
