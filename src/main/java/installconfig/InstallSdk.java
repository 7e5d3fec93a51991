package installconfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the install tracking SDK has been started in this process.
 */
public final class InstallSdk {

    public static final AtomicBoolean started = new AtomicBoolean();
}
