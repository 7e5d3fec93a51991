/*
 * Loads one Google app open ad and keeps it with a loaded flag. load retries after one second when
 * offline through RetryLoad and fails at once on an empty id. Otherwise it requests an ad in the
 * activity's current orientation. On success it stores the ad, attaches a revenue listener and
 * sets the flag before calling the load callback. On failure it only passes on the message.
 * SplashFullScreenCallback calls clear on dismissal.
 */
package com.torvotia.general.ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.atomic.AtomicBoolean;

import platform.NetworkState;
import util.ThreadHelper;
import util.EventKeys;
import listeners.RetryLoad;

public class SplashAdLoader {

    /**
     * Set on fill only; clear does not reset it, so readiness checks also test appOpenAd.
     */
    public final AtomicBoolean loaded = new AtomicBoolean();

    public AppOpenAd appOpenAd;

    public void clear() {

        if (appOpenAd != null) {

            appOpenAd = null;
        }
    }

    public void load(Activity activity, String id, AdLoadCallback loadCallback) {

        if (!NetworkState.isConnected()) {

            RetryLoad retryLoad = new RetryLoad(this, activity, id, loadCallback);

            ThreadHelper.handler.postDelayed(retryLoad, 1000);

            return;
        }

        if (id.isEmpty()) {

            if (loadCallback != null) {

                loadCallback.onError("PlacementId is Empty!");
            }

            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        AppOpenAd.AppOpenAdLoadCallback callback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {

                EventKeys.log("SplashAd onAdLoaded");

                // The ad is stored before the flag is set, so anyone who sees the flag finds the
                // ad.
                SplashAdLoader.this.appOpenAd = appOpenAd;

                SplashAdLoader.this.appOpenAd.setOnPaidEventListener(impressionData -> {
                    // The value comes in micros, so dividing by one million gives currency units:
                    // 1500000 becomes 1.5 in the reported currency.
                    EventKeys.logRevenue(impressionData.getValueMicros() / 1000000.0, impressionData.getCurrencyCode());
                });

                SplashAdLoader.this.loaded.set(true);

                if (loadCallback != null) {

                    loadCallback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                EventKeys.logError("SplashAd onAdFailedToLoad: " + adError.getMessage());

                if (loadCallback != null) {

                    loadCallback.onError(adError.getMessage());
                }
            }
        };

        // The orientation is read from the activity's configuration at request time.
        AppOpenAd.load(activity, id, adRequest, activity.getResources().getConfiguration().orientation, callback);
    }
}
