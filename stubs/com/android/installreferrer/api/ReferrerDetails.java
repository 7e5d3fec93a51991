/*
 * Stand-in for the Google Play Install Referrer library's referrer details: the referrer string
 * the Play Store kept for this install.
 */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;

    public ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
