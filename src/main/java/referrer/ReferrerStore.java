package referrer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the install referrer where the install block stores it: "referrer" in "install_prefs".
 */
public class ReferrerStore {
    private static final String INSTALL_PREFERENCES = "install_prefs";
    private static final String REFERRER_KEY = "referrer";

    private final SharedPreferences prefs;

    public ReferrerStore(Context context) {
        this.prefs = context.getSharedPreferences(INSTALL_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored referrer, or null when none is stored. */
    public String getReferrer() {
        return prefs.getString(REFERRER_KEY, null);
    }
}
