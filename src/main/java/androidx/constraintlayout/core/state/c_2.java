package androidx.constraintlayout.core.state;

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
public final class c_2 implements BooleanCallback, MaxAdRevenueListener, Runnable,
        SuccessContinuation<Object, Void> {

    public static final c_2 q = new c_2(0);
    public static final c_2 s = new c_2(1);
    public static final c_2 t = new c_2(2);
    public static final c_2 w = new c_2(3);

    public final int type;

    public c_2(int type) {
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
