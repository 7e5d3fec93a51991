/*
 * Stand-in for the Facebook SDK's deferred app link data (AppLinkData): fetches the link an ad
 * click left for this install. No Facebook server is here, so the fetch answers that there is no
 * deferred link (the handler gets null).
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private final Uri targetUri;

    public AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** Fetches the deferred app link of this install and hands it (or null) to the handler. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
