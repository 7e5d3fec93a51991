package eventtrack;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import eventutil.EventPrefs;

/**
 * Stores the install referrer in EventPrefs once the Play connection is set up, then ends the
 * connection.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {

    private final InstallReferrerClient client;

    public InstallReferrerListener(InstallReferrerClient client) {
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            EventPrefs.putString("referrer", client.getInstallReferrer().getInstallReferrer());
        }
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
