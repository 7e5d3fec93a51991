package referrer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the install referrer stored under "tenjinInstallReferrer" in the tracker's install
 * preferences ("tenjinInstallPreferences"), the file that also holds its first-launch and
 * referrer-sent flags.
 */
public class ReferrerStore {
    private static final String INSTALL_PREFERENCES = "tenjinInstallPreferences";
    private static final String REFERRER_KEY = "tenjinInstallReferrer";

    private final SharedPreferences prefs;

    public ReferrerStore(Context context) {
        this.prefs = context.getSharedPreferences(INSTALL_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored referrer, or null when none is stored. */
    public String getReferrer() {
        return prefs.getString(REFERRER_KEY, null);
    }
}
