package adjust;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set once the tracker start in CommonProvider has run in this process.
 */
public final class AdjustState {
    public static final AtomicBoolean started = new AtomicBoolean(false);
}
