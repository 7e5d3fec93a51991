// Stand-in for Google Mobile Ads' ad request (the ad network is not here): an empty request.
package com.google.android.gms.ads;

/**
 * A request for an ad; the callers set nothing on it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
