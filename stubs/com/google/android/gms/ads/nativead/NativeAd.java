// Stand-in for Google Mobile Ads' native ad (the ad network is not here): a blank ad with plain text assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

/**
 * A filled native ad: a headline and a call to action, no store, advertiser, body, rating or icon.
 * Its impression goes to the listener of the loader that made it.
 */
public class NativeAd {

    private final String headline;
    private final String callToAction;
    private AdListener adListener;

    public NativeAd(String headline, String callToAction, AdListener adListener) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.adListener = adListener;
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    /**
     * Releases the ad; no further events come from it.
     */
    public void destroy() {
        adListener = null;
    }

    /**
     * Posts the impression, once the ad is bound to its view.
     */
    void recordImpression() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        });
    }

    /**
     * An image asset.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    /**
     * Hears each native ad a loader fills.
     */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }
}
