package com.torvotia.general.ad;

/**
 * Result of one ad load.
 */
public interface AdLoadCallback {
    void onLoaded();

    void onError(String error);
}
