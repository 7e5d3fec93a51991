package listeners;

import com.google.android.gms.ads.nativead.NativeAd;
import com.torvotia.general.ad.AdLoadCallback;
import com.torvotia.general.ad.NativeAdManager;

/**
 * Receives the loaded native ad for a NativeAdManager and marks the manager loaded.
 */
public class NativeLoadListener implements NativeAd.OnNativeAdLoadedListener {

    public final NativeAdManager manager;

    public final AdLoadCallback callback;

    public NativeLoadListener(NativeAdManager manager, AdLoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad is stored and the flag set before onLoaded, so the manager is ready inside it.
        manager.nativeAd = nativeAd;
        manager.loaded.set(true);
        if (callback != null) {
            callback.onLoaded();
        }
    }
}
