package review;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import async.ResultSource;
import shared.ReviewRequestError;

/**
 * Binds the Play Store's review service on demand. Work handed to execute runs once the service
 * is bound (on the main thread, where Android calls onServiceConnected); then the service is
 * unbound. If binding fails, each waiting source gets an error.
 */
public final class ReviewConnection implements ServiceConnection {

    private final Context context;
    private final Intent intent;
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<ResultSource<?>> sources = new ArrayList<>();
    private boolean binding;

    /** The bound service, set while the waiting work runs. */
    public IBinder binder;

    ReviewConnection(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void execute(Runnable work, ResultSource<?> source) {
        waiting.add(work);
        sources.add(source);
        if (binding) {
            return;
        }
        binding = true;
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            ReviewService.LOGGER.error("Failed to bind to the review service");
            for (ResultSource<?> waitingSource : sources) {
                waitingSource.result.setError(new ReviewRequestError(-1, 1));
            }
            waiting.clear();
            sources.clear();
            binding = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        for (Runnable work : waiting) {
            work.run();
        }
        waiting.clear();
        sources.clear();
        context.unbindService(this);
        binder = null;
        binding = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }
}
