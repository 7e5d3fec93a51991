// Stand-in for AppLovin MAX's error (the ad network is not here): the message of a failed load or show.
package com.applovin.mediation;

/**
 * Why a load or show failed.
 */
public class MaxError {

    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
