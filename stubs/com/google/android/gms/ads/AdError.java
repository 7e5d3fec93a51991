// Stand-in for Google Mobile Ads' error (the ad network is not here): the message of a failed load or show.
package com.google.android.gms.ads;

/**
 * Why a load or show failed.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
