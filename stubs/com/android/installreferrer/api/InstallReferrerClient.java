/*
 * Stand-in for the Google Play Install Referrer library's client. The Play Store is not here, so
 * the connection is answered on the main looper as Play answers for an install that came from no
 * campaign: OK, with the organic referrer.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;

public class InstallReferrerClient {
    /** What Play keeps for an install that came from no campaign. */
    static final String ORGANIC_REFERRER = "utm_source=google-play&utm_medium=organic";

    private final Context context;

    InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(context.getMainLooper())
                .post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    public void endConnection() {
        // Nothing is held open: the answer above needs no service binding.
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(ORGANIC_REFERRER);
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    /** Response codes of the connection setup. */
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
    }
}
