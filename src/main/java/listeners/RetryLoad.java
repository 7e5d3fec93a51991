/*
 * Remembers an ad holder together with the activity, id and callback of a load, and when run calls
 * that holder's load with the same three arguments. Five public constructors accept the five
 * holder types and all pass to one private constructor, so the stored holder is always one of
 * those types.
 */
package listeners;

import android.app.Activity;

import com.torvotia.general.ad.AdLoadCallback;
import com.torvotia.general.ad.BannerAdHolder;
import com.torvotia.general.ad.InterstitialAdHolder;
import com.torvotia.general.ad.NativeAdManager;
import com.torvotia.general.ad.RewardVideoAdHolder;
import com.torvotia.general.ad.SplashAdLoader;

/**
 * Runs an ad holder's load again with the same arguments; posted by a load that found no network.
 */
public final class RetryLoad implements Runnable {

    /**
     * Kept as Object so one field serves all holder types; run recovers the type with instanceof.
     */
    private final Object holder;
    private final Activity activity;
    private final String id;
    private final AdLoadCallback callback;

    public RetryLoad(BannerAdHolder holder, Activity activity, String id, AdLoadCallback callback) {
        this((Object) holder, activity, id, callback);
    }

    public RetryLoad(InterstitialAdHolder holder, Activity activity, String id, AdLoadCallback callback) {
        this((Object) holder, activity, id, callback);
    }

    public RetryLoad(RewardVideoAdHolder holder, Activity activity, String id, AdLoadCallback callback) {
        this((Object) holder, activity, id, callback);
    }

    public RetryLoad(NativeAdManager holder, Activity activity, String id, AdLoadCallback callback) {
        this((Object) holder, activity, id, callback);
    }

    public RetryLoad(SplashAdLoader holder, Activity activity, String id, AdLoadCallback callback) {
        this((Object) holder, activity, id, callback);
    }

    /**
     * Shared by the typed constructors; because it is private, arbitrary objects cannot become the
     * holder.
     */
    private RetryLoad(Object holder, Activity activity, String id, AdLoadCallback callback) {
        this.holder = holder;
        this.activity = activity;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The checks run in order, and the final else casts to SplashAdLoader without a check,
        // which holds because only the five typed constructors fill holder.
        if (holder instanceof BannerAdHolder) {
            ((BannerAdHolder) holder).load(activity, id, callback);
        } else if (holder instanceof InterstitialAdHolder) {
            ((InterstitialAdHolder) holder).load(activity, id, callback);
        } else if (holder instanceof RewardVideoAdHolder) {
            ((RewardVideoAdHolder) holder).load(activity, id, callback);
        } else if (holder instanceof NativeAdManager) {
            ((NativeAdManager) holder).load(activity, id, callback);
        } else {
            ((SplashAdLoader) holder).load(activity, id, callback);
        }
    }
}
