package com.torvotia.general.ad;

/**
 * Show events of one ad, as the holders' listeners forward them.
 */
public interface AdShowCallback {
    void onImpression();

    void onClose();

    void onError(String error);

    default void onReady() {
    }

    default void onReward() {
    }
}
