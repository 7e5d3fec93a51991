// Stand-in for Firebase Remote Config's metadata client: the settings prefs file.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Remote Config settings, kept in the prefs file "frc_metadata".
 */
public final class ConfigMetadataClient {

    public final SharedPreferences prefs;

    public ConfigMetadataClient(Context context) {
        prefs = context.getSharedPreferences("frc_metadata", Context.MODE_PRIVATE);
    }
}
