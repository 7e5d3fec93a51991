// Stand-in for Google Mobile Ads' paid-event listener (the ad network is not here): told what an ad earned.
package com.google.android.gms.ads;

/**
 * Hears the value of an ad when it earns.
 */
public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
