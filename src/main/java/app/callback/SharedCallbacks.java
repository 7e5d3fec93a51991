package app.callback;

import android.net.Uri;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.torvotia.general.ad.AdSDK;
import com.torvotia.general.ad.BooleanCallback;

import eventutil.EventPrefs;
import installutil.InstallPrefs;
import util.EventKeys;

/**
 * Shared callbacks, one instance per job chosen by type: 0 the fetch's success continuation, 1 the
 * rewarded video result, 2 the in-app review result, 3 the MAX revenue listener, 4 and 5 the
 * deferred app link handlers of the install and event blocks. Methods shared by two jobs switch on
 * type.
 */
public final class SharedCallbacks implements BooleanCallback, MaxAdRevenueListener,
        AppLinkData.CompletionHandler, SuccessContinuation<Object, Void> {

    public static final SharedCallbacks afterFetch = new SharedCallbacks(0);
    public static final SharedCallbacks videoResult = new SharedCallbacks(1);
    public static final SharedCallbacks reviewResult = new SharedCallbacks(2);
    public static final SharedCallbacks revenueListener = new SharedCallbacks(3);
    public static final SharedCallbacks installDeeplink = new SharedCallbacks(4);
    public static final SharedCallbacks eventDeeplink = new SharedCallbacks(5);

    public final int type;

    public SharedCallbacks(int type) {
        this.type = type;
    }

    @Override
    public void onResult(boolean result) {
        switch (type) {
            case 1:
                AdSDK.AfterPlayVideo(result);
                break;
            case 2:
                AdSDK.AfterGooglePlayAssess(result);
                break;
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        EventKeys.logRevenue(ad.getRevenue(), "USD");
    }

    /**
     * Stores the deferred link's target under "deeplink"; no link stores nothing.
     */
    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        if (appLinkData == null) {
            return;
        }
        Uri target = appLinkData.getTargetUri();
        if (target == null) {
            return;
        }
        switch (type) {
            case 4:
                InstallPrefs.putString("deeplink", target.toString());
                break;
            case 5:
                EventPrefs.putString("deeplink", target.toString());
                break;
        }
    }

    @Override
    public Task<Void> then(Object result) {
        return Tasks.forResult(null);
    }
}
