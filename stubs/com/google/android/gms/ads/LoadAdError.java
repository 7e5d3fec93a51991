// Stand-in for Google Mobile Ads' load error (the ad network is not here): the error of a failed load.
package com.google.android.gms.ads;

/**
 * Why a load failed.
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
