package platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import core.AppContext;

/**
 * Whether the device has a connected network; the ad loads wait for one.
 */
public final class NetworkState {

    public static boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
