package platform;

import android.os.Bundle;

import util.Analytics;
import util.EventKeys;

/**
 * Sends every After* result out of the code: logs it and hands it on as an analytics event.
 */
public class AdPlatformImpl implements AdPlatform {

    /**
     * The event carries the result under the bundle key "value".
     */
    @Override
    public void trackInternalEvent(String name, String value) {
        EventKeys.log(name + ": " + value);
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        Analytics.logEvent(name, bundle);
    }
}
