package tracking.sdk;

/**
 * Readies the tracker's startup on the tracker thread: under connectLock (the startup lock that
 * ConnectTask takes) it marks startupState ready and runs its callback.
 */
public class TenjinInitTask implements Runnable {
    public final EventTracker tracker;

    public TenjinInitTask(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        synchronized (tracker.connectLock) {
            tracker.startupState.ready.set(true);
            tracker.startupState.callback.run();
        }
    }
}
