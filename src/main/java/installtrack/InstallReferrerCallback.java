package installtrack;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import installutil.InstallPrefs;

/**
 * Stores the install referrer in InstallPrefs once the Play connection is set up, then ends
 * the connection.
 */
public final class InstallReferrerCallback implements InstallReferrerStateListener {

    private final InstallReferrerClient client;

    public InstallReferrerCallback(InstallReferrerClient client) {
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            InstallPrefs.putString("referrer", client.getInstallReferrer().getInstallReferrer());
        }
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
