package com.torvotia.general.ad;

/**
 * One-method callback that receives a single boolean outcome.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
