package collectors;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import params.ParamContributor;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Adds the app and device fields to every tracker request: bundle_id, platform, sdk_version,
 * app_version and app_version_code (when the package has them), os_version, locale, country and
 * tenjin_id, a random id made on first use and kept in the tracker's install preferences (no
 * advertising id is read).
 */
public class DeviceInfoCollector implements ParamContributor {
    private static final String SDK_VERSION = "1.0";
    private static final String INSTALL_PREFERENCES = "tenjinInstallPreferences";
    private static final String TRACKER_ID_KEY = "tenjinId";

    private final String bundleId;
    private final String trackerId;
    private String appVersion;
    private String appVersionCode;

    public DeviceInfoCollector(Context context) {
        this.bundleId = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(bundleId, 0);
            this.appVersion = info.versionName;
            this.appVersionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences prefs = context.getSharedPreferences(INSTALL_PREFERENCES, Context.MODE_PRIVATE);
        String id = prefs.getString(TRACKER_ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(TRACKER_ID_KEY, id).apply();
        }
        this.trackerId = id;
    }

    @Override
    public void contribute(Map<String, String> params) {
        Locale locale = Locale.getDefault();
        params.put("bundle_id", bundleId);
        params.put("platform", "android");
        params.put("sdk_version", SDK_VERSION);
        if (appVersion != null) {
            params.put("app_version", appVersion);
        }
        if (appVersionCode != null) {
            params.put("app_version_code", appVersionCode);
        }
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("locale", locale.toString());
        params.put("country", locale.getCountry());
        params.put("tenjin_id", trackerId);
    }
}
