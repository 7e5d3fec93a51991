package util;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import config.ConfigEntry;
import core.RemoteConfig;

/**
 * Logging, revenue events, the show-interval rule of the ads, and the keys the tracker throttles
 * and queues its events under.
 */
public final class EventKeys {

    private static final String TAG = "AdSDK";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    /**
     * Sends one ad's revenue as the analytics event ad_revenue.
     */
    public static void logRevenue(double value, String currency) {
        Bundle params = new Bundle();
        params.putDouble("value", value);
        params.putString("currency", currency);
        Analytics.logEvent("ad_revenue", params);
    }

    /**
     * True when the seconds in the remote value {@code <id>Interval} (missing or blank: 0) have gone
     * by since {@code <id>ShowMillis} in the counters map, or when nothing was shown yet.
     */
    public static boolean isIntervalPassed(String id) {
        Object showMillis = RemoteConfig.Holder.INSTANCE.counters.get(id + "ShowMillis");
        if (showMillis == null) {
            return true;
        }
        long intervalSeconds = 0;
        for (ConfigEntry entry : RemoteConfig.Snapshot.current.values) {
            if (entry.key.equals(id + "Interval")) {
                if (!entry.value.trim().isEmpty()) {
                    intervalSeconds = Long.parseLong(entry.value.trim());
                }
                break;
            }
        }
        return System.currentTimeMillis() - (long) showMillis >= intervalSeconds * 1000;
    }

    public static String intValueKey(String eventName, int eventValue) {
        return "intValue|" + eventName + "|" + eventValue;
    }

    public static String valueKey(String eventName, String eventValue) {
        return "value|" + eventName + "|" + eventValue;
    }

    public static String transactionKey(String productId, String currencyCode, int quantity, double unitPrice) {
        return "transaction|" + productId + "|" + currencyCode + "|" + quantity + "|" + unitPrice;
    }

    public static String transactionDataKey(String productId, String currencyCode, int quantity, double unitPrice) {
        return "transactionData|" + productId + "|" + currencyCode + "|" + quantity + "|" + unitPrice;
    }

    public static String adImpressionKey(String network, JSONObject adRevenueJson, String sessionId) {
        return "adImpression|" + network + "|" + adRevenueJson + "|" + sessionId;
    }
}
