package startup;

import android.content.Context;

import helper.ContextHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The tracker's startup: ready once TenjinInitTask has run, and the callback it runs then.
 */
public class StartupState {
    public final Context context;
    public final ContextHolder contextHolder;
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public Runnable callback;

    public StartupState(Context context, ContextHolder contextHolder) {
        this.context = context;
        this.contextHolder = contextHolder;
    }
}
