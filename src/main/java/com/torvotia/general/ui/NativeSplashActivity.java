package com.torvotia.general.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.hero.castle.war.army.R;
import com.torvotia.general.ad.AdShowCallback;
import com.torvotia.general.ad.NativeAdManager;
import com.torvotia.general.ad.NativeSplashAds;

import java.util.Map;

import core.RemoteConfig;
import util.Analytics;

/**
 * Full-screen native ad shown after an interstitial or rewarded video closes. Closing it returns
 * to the game and starts loading the next native ad.
 */
public class NativeSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_splash);
        NativeAdManager manager = NativeSplashAds.nativeAdManager;
        if (manager == null) {
            finish();
            return;
        }
        findViewById(R.id.close).setOnClickListener(v -> close());
        FrameLayout container = findViewById(R.id.container);
        manager.show(this, container, R.layout.native_splash_template, new AdShowCallback() {
            @Override
            public void onImpression() {
                // The shown ad is used up, so it is no longer offered as ready.
                NativeSplashAds.loaded.set(false);
                Analytics.logEvent("adNatShow", Bundle.EMPTY);
            }

            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onError(String error) {
                Bundle bundle = new Bundle();
                bundle.putString("failureReason", error);
                Analytics.logEvent("adNatShowFailed", bundle);
            }
        });
    }

    /**
     * Records the backToGame counters read by the interval check, then finishes and drops the ad.
     */
    private void close() {
        if (isFinishing()) {
            return;
        }
        // A missing backToGameImpCapacity counts as 0, so the first close stores 1.
        Map<String, Object> counters = RemoteConfig.Holder.INSTANCE.counters;
        int capacity = counters.get("backToGameImpCapacity") != null ? (int) counters.get("backToGameImpCapacity") : 0;
        counters.put("backToGameImpCapacity", capacity + 1);
        counters.put("backToGameShowMillis", System.currentTimeMillis());
        finish();
        NativeSplashAds.clear();
    }
}
