package actions;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvotia.general.ad.BannerAdManager;
import com.torvotia.general.ad.SplashAdCallback;
import com.torvotia.general.ad.SplashAdLoader;
import com.torvotia.general.ad.SplashAdManager;
import com.torvotia.general.ad.SplashFullScreenCallback;

import lifecycle.ActivityTracker;
import util.Analytics;

/**
 * Shared runnable for two fixed actions built once in the static block: 0 closes the banner, any
 * other value shows the app-open ad.
 */
public final class AdTasks implements Runnable {

    public static final AdTasks CLOSE_BANNER;
    public static final AdTasks SHOW_SPLASH;

    public final int type;

    public AdTasks(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                FrameLayout container = BannerAdManager.container;
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
                // With no banner held, the next show finds no cache and loads again.
                if (BannerAdManager.current != null) {
                    BannerAdManager.current.destroy();
                    BannerAdManager.current = null;
                }
                break;
            default:
                Activity activity = ActivityTracker.currentActivity();
                if (activity != null) {
                    // Not ready: log the failure and start a load; nothing is shown this time.
                    if (!SplashAdManager.isReady()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("failureReason", "noCache");
                        Analytics.logEvent("adSplashShowFailed", bundle);
                        SplashAdManager.load(activity);
                        return;
                    }
                    SplashAdLoader loader = SplashAdManager.splashAdLoader;
                    loader.appOpenAd.setFullScreenContentCallback(
                            new SplashFullScreenCallback(loader, new SplashAdCallback()));
                    loader.appOpenAd.show(activity);
                }
        }
    }

    static {
        CLOSE_BANNER = new AdTasks(0);
        SHOW_SPLASH = new AdTasks(1);
    }
}
