package tracking.sdk;

/**
 * Posted to the main looper by handleAttribution once the attribution is parsed: hands the
 * tracker's attribution params and nonOrganic flag to the listener.
 */
public class ConfigReadyTask implements Runnable {
    public final EventTracker tracker;
    public final DeeplinkListener listener;
    public final boolean firstLaunch;

    public ConfigReadyTask(EventTracker tracker, DeeplinkListener listener, boolean firstLaunch) {
        this.tracker = tracker;
        this.listener = listener;
        this.firstLaunch = firstLaunch;
    }

    @Override
    public void run() {
        listener.onAttribution(tracker.attributionParams, tracker.nonOrganic, firstLaunch);
    }
}
