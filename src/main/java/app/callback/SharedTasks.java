package app.callback;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.torvotia.general.ad.AdSDK;
import com.torvotia.general.ad.BooleanCallback;

import core.PrefStore;
import util.EventKeys;

/**
 * Shared callbacks, one instance per job, told apart by type: 0 the defaults' success
 * continuation, 1 the rewarded video result, 2 the MAX revenue listener, 3 the install block's
 * task that records first_install. Each method belongs to one job alone.
 */
public final class SharedTasks implements BooleanCallback, MaxAdRevenueListener, Runnable,
        SuccessContinuation<Object, Void> {

    public static final SharedTasks afterDefaults = new SharedTasks(0);
    public static final SharedTasks videoResult = new SharedTasks(1);
    public static final SharedTasks revenueListener = new SharedTasks(2);
    public static final SharedTasks recordFirstInstall = new SharedTasks(3);

    public final int type;

    public SharedTasks(int type) {
        this.type = type;
    }

    @Override
    public void onResult(boolean result) {
        AdSDK.AfterPlayVideo(result);
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        EventKeys.logRevenue(ad.getRevenue(), "USD");
    }

    @Override
    public void run() {
        PrefStore.putLong("first_install", System.currentTimeMillis());
    }

    @Override
    public Task<Void> then(Object result) {
        return Tasks.forResult(null);
    }
}
