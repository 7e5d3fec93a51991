package tracking.sdk;

import java.util.Map;

/**
 * Hears the attribution that the tracker's user call returns. ConfigReadyTask calls it once, on
 * the main thread.
 */
public interface DeeplinkListener {
    void onAttribution(Map<String, String> attribution, boolean nonOrganic, boolean firstLaunch);
}
