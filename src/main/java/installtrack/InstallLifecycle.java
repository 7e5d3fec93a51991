package installtrack;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the install tracker's activity callbacks are registered.
 */
public final class InstallLifecycle {

    public static final AtomicBoolean started = new AtomicBoolean();
}
