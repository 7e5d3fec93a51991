/*
 * Loads one Google native ad and renders it into a caller's container through an inflated
 * TemplateView. load checks connectivity and the placement, then builds an AdLoader. The ad itself
 * goes to NativeLoadListener, which gets this manager and the load callback. The AdListener here
 * sends load errors to the load callback, and impressions and closes to the show callback stored
 * by show. show needs nativeAd and the loaded flag, and nothing in this class assigns a loaded ad
 * or sets that flag. clear destroys the ad and detaches the template from the last container, and
 * a close event calls it before notifying the show callback.
 */
package com.torvotia.general.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.concurrent.atomic.AtomicBoolean;

import platform.NetworkState;
import util.ThreadHelper;
import util.EventKeys;
import listeners.NativeLoadListener;
import listeners.RetryLoad;

public class NativeAdManager {

    /**
     * Tested by show and by NativeSplashAds.isReady; clear leaves it as it is.
     */
    public final AtomicBoolean loaded = new AtomicBoolean();

    public TemplateView templateView;

    public NativeAd nativeAd;

    /**
     * The container of the last show call, kept so clear can remove the template from it.
     */
    public ViewGroup container;

    /**
     * The ad listener built in load reads this at event time, so a show made after loading still
     * gets the impression and close events.
     */
    public AdShowCallback callback;

    /**
     * The ad is destroyed before its reference is dropped. A template that was never added to a
     * container is only forgotten.
     */
    public void clear() {

        if (nativeAd != null) {

            nativeAd.destroy();

            nativeAd = null;
        }

        if (templateView != null) {

            if (container != null) {

                container.removeView(templateView);
            }

            templateView = null;
        }
    }

    public void load(Activity activity, String placementId, AdLoadCallback loadCallback) {

        // When offline, a RetryLoad is posted to the shared handler one second later and the load
        // callback hears nothing yet. The placement check below is reached only once connected.
        if (!NetworkState.isConnected()) {

            RetryLoad retryLoad = new RetryLoad(this, activity, placementId, loadCallback);

            ThreadHelper.handler.postDelayed(retryLoad, 1000);

            return;
        }

        // An empty placement fails at once through the load callback and sends no request.
        if (placementId.isEmpty()) {

            if (loadCallback != null) {

                loadCallback.onError("PlacementId is Empty!");
            }

            return;
        }

        AdLoader adLoader = new AdLoader.Builder(activity, placementId).forNativeAd(new NativeLoadListener(this, loadCallback)).withAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

                EventKeys.log("NativeAd onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                super.onAdFailedToLoad(adError);

                EventKeys.logError("NativeAd onAdFailedToLoad: " + adError.getMessage());

                // Load failures reach only the load callback; the show callback is not told.
                if (loadCallback != null) {

                    loadCallback.onError(adError.getMessage());
                }
            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();

                EventKeys.log("NativeAd onAdOpened");
            }

            @Override
            public void onAdClicked() {

                super.onAdClicked();

                EventKeys.log("NativeAd onAdClicked");
            }

            @Override
            public void onAdImpression() {

                super.onAdImpression();

                EventKeys.log("NativeAd onAdImpression");

                if (callback != null) {

                    callback.onImpression();
                }
            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();

                EventKeys.log("NativeAd onAdClosed");

                // Clearing runs before onClose, so the callback finds the manager with no ad and
                // no template.
                clear();

                if (callback != null) {

                    callback.onClose();
                }
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Does nothing unless an ad is held, the loaded flag is set and the activity is alive.
     * Afterwards container holds only this template.
     */
    public void show(Activity activity, ViewGroup container, int layout, AdShowCallback callback) {

        if (nativeAd == null || !loaded.get()) {

            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {

            return;
        }

        this.container = container;

        this.callback = callback;

        NativeAdBackground nativeAdBackground = new NativeAdBackground();

        nativeAdBackground.backgroundDrawable = new ColorDrawable(Color.WHITE);

        // Inflated with the container as parent for layout params but not attached, so the view
        // joins the container only at the end of show. The layout's root must be a TemplateView
        // for the cast to succeed.
        templateView = (TemplateView) LayoutInflater.from(activity).inflate(layout, container, false);

        templateView.styles = nativeAdBackground;

        // Apply the background to the template and its text views
        ColorDrawable backgroundDrawable = nativeAdBackground.backgroundDrawable;

        if (backgroundDrawable != null) {

            // backgroundView is used without a null check, unlike the three text views beside it.
            templateView.backgroundView.setBackground(backgroundDrawable);

            if (templateView.headlineView != null) {

                templateView.headlineView.setBackground(backgroundDrawable);
            }

            if (templateView.secondaryView != null) {

                templateView.secondaryView.setBackground(backgroundDrawable);
            }

            if (templateView.bodyView != null) {

                templateView.bodyView.setBackground(backgroundDrawable);
            }
        }

        templateView.invalidate();

        templateView.requestLayout();

        // Bind the loaded ad's assets to the template views
        String advertiser = nativeAd.getAdvertiser();

        String headline = nativeAd.getHeadline();

        String body = nativeAd.getBody();

        String callToAction = nativeAd.getCallToAction();

        NativeAd.Image icon = nativeAd.getIcon();

        // The call-to-action, headline and media views are registered with the native ad view
        // unconditionally, so the layout has to supply them.
        templateView.nativeAdView.setCallToActionView(templateView.callToActionView);

        templateView.nativeAdView.setHeadlineView(templateView.headlineView);

        templateView.nativeAdView.setMediaView(templateView.mediaView);

        // Made visible even when neither store nor advertiser is set, in which case it keeps the
        // text from the layout.
        templateView.secondaryView.setVisibility(View.VISIBLE);

        String store = nativeAd.getStore();

        // The store is shown only when the ad has no advertiser
        if (!TextUtils.isEmpty(store) && TextUtils.isEmpty(nativeAd.getAdvertiser())) {

            // With store "X" and no advertiser the store is shown. When both are set, the
            // advertiser branch below wins.
            templateView.nativeAdView.setStoreView(templateView.secondaryView);

            templateView.secondaryView.setText(store);
        }
        else if (!TextUtils.isEmpty(advertiser)) {

            templateView.nativeAdView.setAdvertiserView(templateView.secondaryView);

            templateView.secondaryView.setText(advertiser);
        }

        templateView.headlineView.setText(headline);

        templateView.callToActionView.setText(callToAction);

        // Without an icon the view is GONE, so the layout closes the gap instead of leaving empty
        // space.
        if (icon != null) {

            templateView.iconView.setVisibility(View.VISIBLE);

            templateView.iconView.setImageDrawable(icon.getDrawable());
        }
        else {

            templateView.iconView.setVisibility(View.GONE);
        }

        if (templateView.bodyView != null) {

            templateView.bodyView.setText(body);

            templateView.nativeAdView.setBodyView(templateView.bodyView);
        }

        // Runs after every asset view has been registered and filled.
        templateView.nativeAdView.setNativeAd(nativeAd);

        // Earlier children are removed, so repeated show calls don't stack templates, and clear
        // later has only this one to remove.
        container.removeAllViews();

        container.addView(templateView);
    }
}
