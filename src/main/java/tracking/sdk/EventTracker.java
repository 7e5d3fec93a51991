/*
 * Records analytics events, purchases, ad-revenue impressions and conversion-value updates on a
 * tracking server, and fetches install attribution. Every send first goes through a per-key
 * throttle in lastSentTimes. Until a connect call has succeeded, sends are stored in queuedEvents
 * and one ConnectTask is started. When the connect post succeeds, ConnectTask replays the queue
 * through the public send methods and then clears it. Each network call runs in its own AsyncTask
 * on the thread pool, and all of them build their parameters through addStandardParams.
 * DeeplinkTask fetches the user record and passes it to handleAttribution, which sets nonOrganic
 * and posts a ConfigReadyTask to the main thread.
 */
package tracking.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tenjin.android.HttpClient;

import collectors.DeviceInfoCollector;
import collectors.ParamEncoder;
import collectors.ReferrerCollector;

import config.ConfigStore;
import config.ValidCurrencies;

import queue.QueuedEvent;

import params.ParamContributor;

import referrer.ReferrerStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import startup.StartupState;

import org.json.JSONArray;
import org.json.JSONObject;

import util.EventKeys;

public class EventTracker {
    /**
     * Plain and value events, and the connect call, post to the event URL. Purchases use the
     * purchase URL, conversion updates use their own URL, and each ad-impression network maps to
     * one of three impression URLs in EventTask.
     */
    private static final String TENJIN_EVENT_URL            = "https://track.tenjin.com/v0/event";
    private static final String TENJIN_USER_URL             = "https://track.tenjin.com/v0/user";
    private static final String TENJIN_PURCHASE_URL         = "https://track.tenjin.com/v0/purchase";
    private static final String TENJIN_AD_IMPRESSION_URL    = "https://track.tenjin.com/v0/ad_impression";
    private static final String TENJIN_MAX_ILRD_URL         = "https://track.tenjin.com/v0/ad_impressions/max";
    private static final String TENJIN_CONVERSION_VALUE_URL = "https://track.tenjin.com/v0/conversion-values";
    private static final String TENJIN_MOPUB_ILRD_URL       = "https://track.tenjin.com/v0/ad_impressions/mopub";

    private static final String TAG = "TenjinSDK";

    /**
     * Each EventTask and QueuedEvent has one of these type tags, and ConnectTask.onPostExecute and
     * EventTask.onPostExecute branch on it. A tag that no branch matches is neither replayed nor
     * requeued.
     */
    private static final String CONNECT = "connect";
    private static final String EVENT_NAME = "eventName";
    private static final String EVENT_NAME_VALUE = "eventNameValue";
    private static final String EVENT_NAME_INT_VALUE = "eventNameIntValue";
    private static final String EVENT_NAME_TRANSACTION = "eventNameTransaction";
    private static final String EVENT_NAME_TRANSACTION_DATA = "eventNameTransactionData";
    private static final String EVENT_GET_DEEPLINK = "eventGetDeeplink";
    private static final String DEEPLINK_URL = "deeplink_url";
    private static final String EVENT_AD_IMPRESSION_DATA = "eventAdImpressionData";
    private static final String EVENT_AD_IMPRESSION_DATA_MOPUB = "eventAdImpressionDataMoPub";
    private static final String EVENT_AD_IMPRESSION_DATA_APPLOVIN = "eventAdImpressionDataAppLovin";
    private static final String REQUEST_CONVERSION_VALUE_UPDATE = "requestConversionUpdate";
    /**
     * Both throttle windows below are in milliseconds, matching System.currentTimeMillis in
     * isThrottled.
     */
    private static final long MILLIS_IN_SECOND = 1000;
    /**
     * Preferences file holding the first-launch flag read by DeeplinkTask and the referrer-sent
     * flag written by ConnectTask and read by handleAttribution.
     */
    private static final String INSTALL_PREFERENCES = "tenjinInstallPreferences";
    private static final String FIRST_LAUNCH_PREF = "tenjinFirstLaunchKey";
    private static final String INSTALL_PREF_REFERRER_SENT = "tenjinInstallReferrerSent";

    //static instance
    public static EventTracker instance;
    /**
     * Set by handleAttribution from the referrer-sent preference and the "ad_network" value in the
     * attribution response.
     */
    public boolean nonOrganic = false;

    public final ParamEncoder paramEncoder;
    /**
     * Set by DeeplinkTask when it has to wait because startup is not ready yet.
     */
    public DeeplinkListener pendingDeeplink;

    //data required to send events
    public String apiKey;
    public String signingKey;
    public final List<ParamContributor> paramContributors;
    /**
     * When non-null, addDeeplinkUrl adds it to every parameter map in a normalised, singly-encoded
     * form.
     */
    public String deeplinkUrl;
    public Context appContext;
    public StartupState startupState;
    public Integer appSubversion;
    /**
     * Minimum gap between two "connect" keys in isThrottled: 30 * 1000 = 30,000 ms.
     */
    public long connectTimeout = 30 * MILLIS_IN_SECOND;
    /**
     * Minimum gap for every key other than "connect": 1,000 ms.
     */
    public long eventTimeout = 1 * MILLIS_IN_SECOND;

    //thread synchronization fields
    public static final AtomicBoolean deeplinkFetching = new AtomicBoolean(false);
    /**
     * Set only in ConnectTask.onPostExecute, to the result of the last connect post, so a failed
     * connect sets it back to false.
     */
    public static final AtomicBoolean connected = new AtomicBoolean(false); //If this is true, the SDK has performed the "Connected" call on Tenjin.
    public static int instanceCount;
    public static int state;
    public final Object connectLock = new Object();
    /**
     * Throttle key to the time in ms at which isThrottled first saw it. Entries are removed when
     * the window has passed, after a successful EventTask, or by ConnectTask just before it
     * replays a queued event.
     */
    public Map<String, Long> lastSentTimes = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    /**
     * Throttle key to QueuedEvent. Insertion order is kept, so ConnectTask replays events in the
     * order they were queued. The queue methods lock this map so the contains-then-put check
     * cannot interleave.
     */
    public Map<String, Object> queuedEvents = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    public String sessionId;
    public AsyncTask connectTask = null;

    /**
     * Replaced as a whole by handleAttribution with the key/value pairs of a non-empty attribution
     * response.
     */
    public Map<String, String> attributionParams = new HashMap<>();
    public ConfigStore configStore = new ConfigStore();

    /**
     * Registers the device-info and referrer contributors. addStandardParams runs them in this
     * order on every request.
     */
    public EventTracker(Context context, String apiKey, String signingKey, Integer appSubversion) {
        this.paramEncoder = new ParamEncoder();
        List<ParamContributor> paramContributors = new ArrayList<>();
        paramContributors.add(new DeviceInfoCollector(context));
        paramContributors.add(new ReferrerCollector(new ReferrerStore(context)));
        this.paramContributors = paramContributors;

        this.apiKey = apiKey;
        this.signingKey = signingKey;
        this.appSubversion = appSubversion;
        // A fresh UUID per instance, sent as session_id and used in the signature and in
        // ad-impression keys.
        this.sessionId = UUID.randomUUID().toString();
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns true only if the key was present and has been removed.
     */
    public static boolean removeQueuedEvent(EventTracker eventTracker, String key) {
        if (eventTracker.queuedEvents.containsKey(key)) {
            eventTracker.queuedEvents.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Returns a new fully prepared parameter map: contributor values, session and time, signature,
     * then encoding.
     */
    public static Map<String, String> buildParams(EventTracker eventTracker) {
        return eventTracker.addStandardParams(new HashMap<String, String>());
    }

    public void connect() {
        Log.d(TAG, "Connecting...");
        //throttle connect calls, only send once initially
        if (!this.isThrottled(CONNECT) && this.connectTask == null) {
            this.connectTask = new ConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Log.d(TAG, "Dropping duplicate connect call");
        }
    }

    /**
     * Runs immediately without any throttle, queue or connection check.
     */
    public void sendAdImpression(String network, JSONObject adRevenueJson) {
        new EventTask(network, adRevenueJson).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The event name itself is both the throttle key and the queue key.
     */
    public void sendEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            Log.d(TAG, "Tenjin WARNING: Your event was not sent because the eventName was not valid.");
            return;
        }
        //if already sent event, don't send
        if (this.isThrottled(eventName) && !this.isQueued(eventName)) return;

        // Before a successful connect, the event is always queued. A connect is started only when
        // none is running; an in-flight connect replays the queue when it finishes.
        if (!connected.get()) {
            if (this.connectTask != null) {
                queueEvent(eventName);
            } else {
                queueEvent(eventName);
                this.connect();
            }
        } else {
            new EventTask(eventName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The throttle key combines name and value, so the same name with a different value is not
     * throttled by the first one.
     */
    public void sendIntValueEvent(String eventName, int eventValue) {
        if (TextUtils.isEmpty(eventName)) {
            Log.d(TAG, "Tenjin WARNING: Your event was not sent because the eventName or eventValue is not valid.");
            return;
        }
        //if eventname+eventvalue already sent, don't send
        String eventKey = EventKeys.intValueKey(eventName, eventValue);
        if (this.isThrottled(eventKey) && !this.isQueued(eventKey)) return;

        if (!connected.get()) {
            if (this.connectTask != null) {
                queueIntValueEvent(eventName, eventValue);
            } else {
                queueIntValueEvent(eventName, eventValue);
                this.connect();
            }
        } else {
            // A value of 0 is not sent as a "value" parameter, because EventTask treats 0 as
            // unset.
            new EventTask(eventName, eventValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Both name and value must be non-empty. The key is built from the pair, as in
     * sendIntValueEvent.
     */
    public void sendValueEvent(String eventName, String eventValue) {
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventValue)) {
            Log.d(TAG, "Tenjin WARNING: Your event was not sent because the eventName or eventValue was not valid.");
            return;
        }

        //if eventname+eventvalue already sent, don't send
        String eventKey = EventKeys.valueKey(eventName, eventValue);
        if (this.isThrottled(eventKey) && !this.isQueued(eventKey)) return;

        if (!connected.get()) {
            if (this.connectTask != null) {
                queueValueEvent(eventName, eventValue);
            } else {
                queueValueEvent(eventName, eventValue);
                this.connect();
            }
        } else {
            new EventTask(eventName, eventValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The currency must be in ValidCurrencies and the quantity at least 1. The unit price is not
     * checked.
     */
    public void sendPurchase(String productId, String purchaseCurrencyCode, int purchaseQuantity, double purchaseUnitPrice) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseCurrencyCode) || !ValidCurrencies.currencyCodes.contains(purchaseCurrencyCode) || purchaseQuantity <= 0) {
            Log.d(TAG,"Tenjin WARNING: Your purchase was not sent because you didn't have valid parameters.");
            return;
        }
        // Unlike the event methods, a queued purchase gets no bypass here. ConnectTask clears this
        // key with removeLastSent before it calls back in, so the replay passes.
        if (this.isThrottled(EventKeys.transactionKey(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice))) return;

        if (!connected.get()) {
            if (this.connectTask != null) {
                queueTransaction(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice);
            } else {
                queueTransaction(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice);
                this.connect();
            }
        } else {
            new EventTask(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Receipt and signature are URL-encoded once, up front. The encoded forms are what gets queued
     * or sent, which is why ConnectTask sends queued entries straight to EventTask instead of
     * calling this method again.
     */
    public void sendPurchaseData(String productId, String purchaseCurrencyCode, int purchaseQuantity, double purchaseUnitPrice, String receipt, String signature) {
        String encodedSignature;
        String encodedReceipt;
        try {
            encodedReceipt = URLEncoder.encode(receipt,"UTF-8");
            encodedSignature = URLEncoder.encode(signature, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            // On this fallback the purchase is sent without receipt and signature, under the plain
            // transaction key.
            e.printStackTrace();
            //encoding failed, send as purchase without data
            sendPurchase(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice);
            return;
        }

        // Validation runs after the encoding, so invalid parameters are rejected only once
        // encoding has succeeded.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseCurrencyCode) || !ValidCurrencies.currencyCodes.contains(purchaseCurrencyCode) || purchaseQuantity <= 0) {
            Log.d(TAG,"Tenjin WARNING: Your purchase was not sent because you didn't have valid parameters.");
            return;
        }

        // Uses its own key, so a purchase with data and a plain purchase with the same fields do
        // not throttle each other.
        if (this.isThrottled(EventKeys.transactionDataKey(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice))) return;

        if (!connected.get()) {
            if (this.connectTask != null) {
                queueTransactionData(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice, encodedReceipt, encodedSignature);
            } else {
                queueTransactionData(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice, encodedReceipt, encodedSignature);
                this.connect();
            }
        } else {
            new EventTask(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice, encodedReceipt, encodedSignature).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Follows the same throttle, queue and connect pattern as the event methods, but queues inline
     * and sends through ConversionTask rather than EventTask.
     */
    public void updateConversionValue(int intValue) {
        Log.d(TAG,"update conversion value " + intValue);
        String eventKey = EventKeys.intValueKey(REQUEST_CONVERSION_VALUE_UPDATE, intValue);
        if (this.isThrottled(eventKey) && !this.isQueued(eventKey)) return;

        if (!connected.get()) {
            // The queue entry is built from the full key, the conversion type tag and the value,
            // under the same lock that the queue helpers use.
            synchronized (this.queuedEvents) {
                String key = EventKeys.intValueKey(REQUEST_CONVERSION_VALUE_UPDATE, intValue);
                if (!this.queuedEvents.containsKey(key)) {
                    QueuedEvent qe = new QueuedEvent(key, REQUEST_CONVERSION_VALUE_UPDATE, intValue);
                    this.queuedEvents.put(key, qe);
                }
            }
            if (this.connectTask == null) {
                this.connect();
            }
        } else {
            ConversionTask convTask = new ConversionTask(intValue);
            convTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //get maps for parameters

    public final Map<String,String> addStandardParams(Map<String,String> params) {
        // Order matters: contributors run first, then session_id and sent_at are set, because
        // addSignature reads those keys from the same map. Encoding runs last, so the signature
        // covers the raw values. Any exception stops the sequence and returns whatever the map
        // holds at that point.
        try {
            for (ParamContributor contributor : this.paramContributors) {
                contributor.contribute(params);
            }

            params.put("session_id", this.sessionId);
            // Wall-clock time in ms. It is part of the signed string, so each request gets a
            // different signature.
            params.put("sent_at", String.valueOf(new Date().getTime()));

            // A subversion of null or 0 is left out.
            if (this.appSubversion != null && this.appSubversion != 0) {
                params.put("app_subversion", String.valueOf(this.appSubversion));
            }

            addDeeplinkUrl(params);

            addSignature(params);
            params = this.paramEncoder.encode(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public final void addDeeplinkUrl(Map<String, String> params) {
        if (this.deeplinkUrl != null) {
            String encodedUrl = "";
            try {
                //figure out how often the URL was encoded and encode the decoded form once
                String decode1Url = URLDecoder.decode(this.deeplinkUrl, "UTF-8");
                String decode2Url = URLDecoder.decode(decode1Url, "UTF-8");
                String decode3Url = URLDecoder.decode(decode2Url, "UTF-8");

                // A URL that decoding does not change is taken as plain and encoded once.
                if (this.deeplinkUrl.equals(decode1Url)) {
                    encodedUrl = URLEncoder.encode(decode1Url, "UTF-8");
                } else if (decode1Url.equals(decode2Url)) {
                    encodedUrl = URLEncoder.encode(decode2Url, "UTF-8");
                } else if (decode2Url.equals(decode3Url)) {
                    encodedUrl = URLEncoder.encode(decode3Url, "UTF-8");
                } else {
                    encodedUrl = URLEncoder.encode(this.deeplinkUrl, "UTF-8");
                }
            } catch (UnsupportedEncodingException encodingException) {
            }

            params.put(DEEPLINK_URL, encodedUrl);
        }
    }

    public final void addSignature(Map<String, String> params) {
        // Without a signing key, no "signature" parameter is added.
        if (this.signingKey == null) {
            return;
        }

        String signature_base_string = "";

        // The signed string is these six values in this fixed order. A missing value is
        // concatenated as the text "null".
        String[] items = new String[6];
        items[0] = params.get("bundle_id");
        items[1] = params.get("platform");
        items[2] = params.get("session_id");
        items[3] = params.get("tenjin_id");
        items[4] = params.get("sdk_version");
        items[5] = params.get("sent_at");

        for (String i : items) {
            signature_base_string += (i + ".");
        }

        // Drops the trailing dot. For example, the values a, b, c, d, e, f become "a.b.c.d.e.f".
        signature_base_string = signature_base_string.substring(0, signature_base_string.length() - 1);

        Mac mac = null;
        String encodedString = "";
        try {
            mac = Mac.getInstance("HmacSHA256");
            // The key and message bytes use the platform default charset. The MAC is HMAC-SHA256.
            SecretKeySpec key = new SecretKeySpec(this.signingKey.getBytes(), "HmacSHA256");
            mac.init(key);
            // Uses Base64.DEFAULT flags, unlike the NO_WRAP flags of the Authorization headers.
            encodedString = Base64.encodeToString(mac.doFinal(signature_base_string.getBytes()), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        params.put("signature", encodedString);
    }

    public final boolean removeLastSent(String key) {
        if (this.lastSentTimes.containsKey(key)) {
            this.lastSentTimes.remove(key);
            return true;
        }
        return false;
    }

    /**
     * Has a side effect: the first check of an unknown key records the current time and returns
     * false. A later check within the window returns true. Once the window has passed, the entry
     * is removed and false is returned, and the next check records a new time.
     */
    public final boolean isThrottled(String key){
        long time = 0;
        if (this.lastSentTimes.containsKey(key)) {
            time = this.lastSentTimes.get(key);
            long now = System.currentTimeMillis();
            long diff = now - time;

            // Only the exact key "connect" gets the 30,000 ms window. Every event, purchase and
            // conversion key gets 1,000 ms.
            long timeout = key.equals(CONNECT) ? this.connectTimeout : this.eventTimeout;
            if (diff >= timeout) {
                this.removeLastSent(key);
                return false;
            }
            return true;
        } else {
            time = System.currentTimeMillis();
            this.lastSentTimes.put(key, time);
            return false;
        }
    }

    /**
     * Used by the send methods to let an already queued key skip the throttle.
     */
    public final boolean isQueued(String key) {
        if (this.queuedEvents.containsKey(key)) {
            return true;
        }

        return false;
    }

    /**
     * Each queue helper stores a QueuedEvent under its throttle key only when that key is absent,
     * and returns whether it added one. A duplicate keeps the first entry.
     */
    public final boolean queueEvent(String eventName) {
        synchronized (this.queuedEvents) {
            if (!this.queuedEvents.containsKey(eventName)) {
                QueuedEvent qe = new QueuedEvent(eventName);
                this.queuedEvents.put(eventName, qe);
                return true;
            }

            return false;
        }
    }

    public final boolean queueIntValueEvent(String eventName, int eventValue) {
        synchronized (this.queuedEvents) {
            String key = EventKeys.intValueKey(eventName, eventValue);
            if (!this.queuedEvents.containsKey(key)) {
                QueuedEvent qe = new QueuedEvent(eventName, eventValue);
                this.queuedEvents.put(key, qe);
                return true;
            }

            return false;
        }
    }

    /**
     * Deeplink requests are keyed by the tag alone, so only one listener is held at a time and a
     * second request while one is queued is ignored.
     */
    public final boolean queueDeeplinkEvent(String eventName, DeeplinkListener listener) {
        synchronized (this.queuedEvents) {
            if (!this.queuedEvents.containsKey(eventName)) {
                QueuedEvent qe = new QueuedEvent(eventName, listener);
                this.queuedEvents.put(eventName, qe);
                return true;
            }

            return false;
        }
    }

    public final boolean queueValueEvent(String eventName, String eventValue) {
        synchronized (this.queuedEvents) {
            String key = EventKeys.valueKey(eventName, eventValue);
            if (!this.queuedEvents.containsKey(key)) {
                QueuedEvent qe = new QueuedEvent(eventName, eventValue);
                this.queuedEvents.put(key, qe);
                return true;
            }
            return false;
        }
    }

    /**
     * Keyed like sendPurchase, so a queued purchase is replaced by nothing until it has been sent
     * and removed.
     */
    public final boolean queueTransaction(String productId, String purchaseCurrencyCode, int purchaseQuantity, double purchaseUnitPrice) {
        synchronized (this.queuedEvents) {
            String key = EventKeys.transactionKey(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice);
            if (!this.queuedEvents.containsKey(key)) {
                QueuedEvent qe = new QueuedEvent(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice);
                this.queuedEvents.put(key, qe);
                return true;
            }
            return false;
        }
    }

    /**
     * The receipt and signature stored here are expected to be URL-encoded already.
     */
    public final boolean queueTransactionData(String productId, String purchaseCurrencyCode, int purchaseQuantity, double purchaseUnitPrice, String receipt, String signature) {
        synchronized (this.queuedEvents) {
            String key = EventKeys.transactionDataKey(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice);
            if (!this.queuedEvents.containsKey(key)) {
                QueuedEvent qe = new QueuedEvent(productId, purchaseCurrencyCode, purchaseQuantity, purchaseUnitPrice, receipt, signature);
                this.queuedEvents.put(key, qe);
                return true;
            }
            return false;
        }
    }

    /**
     * Only a stored Boolean true enables the feature. A missing key or a value of another type
     * counts as disabled.
     */
    public final boolean isIlrdEnabled() {
        Object enabled = this.configStore.values.get("__tjn_config_mopub_ilrd");
        if (!(enabled instanceof Boolean) || !(Boolean) enabled) {
            Log.d(TAG, "Received ILRD data, but ILRD feature is not enabled");
            return false;
        }
        return true;
    }

    //Async tasks: connect, events, transactions, deeplink
    public class ConnectTask extends AsyncTask {
        /**
         * Keeps the map that was posted, so onPostExecute can check whether it carried a referrer.
         */
        public Map<String, String> connectParams;

        @Override
        protected Object doInBackground(Object[] params) {
            boolean result = false;
            Log.d(TAG, "Starting connect task");

            try {
                // The Authorization header is "Basic " followed by the API key in URL-safe Base64
                // without line breaks. EventTask and ConversionTask build it the same way.
                String encoded = Base64.encodeToString(apiKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                String auth = "Basic " + encoded;
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);

                //send connect event to Tenjin
                StringBuilder builder = new StringBuilder();
                builder.append("Ready to connect - lock available? ");
                // The startup readiness is only logged here. The connect proceeds whether or not
                // it is ready.
                builder.append(startupState == null ? false : startupState.ready.get());

                Log.d(TAG, builder.toString());
                // Holding connectLock serialises building the parameters and posting the connect.
                synchronized (connectLock) {
                    Log.d(TAG, "Acquired startup lock, sending connect.");
                    connectParams = buildParams(EventTracker.this);
                    result = new HttpClient().post(TENJIN_EVENT_URL, connectParams, headers);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any exception leaves result false, so the post is treated as a failed connect.
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean success = ((Boolean)result).booleanValue();
            // The referrer-sent flag is written once, only when a successful connect actually
            // carried a "referrer" parameter. handleAttribution reads this flag.
            if (success && this.connectParams != null && this.connectParams.containsKey("referrer")) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences(INSTALL_PREFERENCES, Context.MODE_PRIVATE);
                boolean sent = sharedPreferences.getBoolean(INSTALL_PREF_REFERRER_SENT, false);
                if (!sent) {
                    Log.d(TAG, "Confirmed referral sent");
                    sharedPreferences.edit().putBoolean(INSTALL_PREF_REFERRER_SENT, true).apply();
                }
            }

            synchronized (connected) {
                // Set before the queue is replayed, so the send methods called below take their
                // connected branch and start tasks directly instead of queueing again.
                connected.set(success);
            }

            // Cleared even on failure, so a later send can start a new connect.
            connectTask = null;

            //dequeue any events and send if connect was successful
            if (success) {
                // Holds the queue lock for the whole replay and the final clear, so other threads
                // cannot queue events in between.
                synchronized (queuedEvents) {
                    Iterator it = queuedEvents.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry)it.next();
                        QueuedEvent qe = (QueuedEvent)pair.getValue();

                        if (qe.eventType.equals(EVENT_NAME)) {
                            // Each branch clears the entry's throttle key first. Otherwise a key
                            // recorded less than the window ago would drop the replayed send.
                            removeLastSent(qe.event);
                            sendEvent(qe.event);
                        } else if (qe.eventType.equals(EVENT_NAME_VALUE)) {
                            String eventKey = EventKeys.valueKey(qe.event, qe.value);
                            removeLastSent(eventKey);
                            sendValueEvent(qe.event, qe.value);
                        } else if (qe.eventType.equals(EVENT_NAME_INT_VALUE)) {
                            String eventKey = EventKeys.intValueKey(qe.event, qe.intValue);
                            removeLastSent(eventKey);
                            sendIntValueEvent(qe.event, qe.intValue);
                        } else if (qe.eventType.equals(EVENT_NAME_TRANSACTION)) {
                            String txKey = EventKeys.transactionKey(qe.productId, qe.currencyCode, qe.quantity, qe.unitPrice);
                            removeLastSent(txKey);
                            sendPurchase(qe.productId, qe.currencyCode, qe.quantity, qe.unitPrice);
                        } else if (qe.eventType.equals(EVENT_NAME_TRANSACTION_DATA)) {
                            String txDataKey = EventKeys.transactionDataKey(qe.productId, qe.currencyCode, qe.quantity, qe.unitPrice);
                            removeLastSent(txDataKey);
                            // receipt and signature were queued already encoded, so they go straight to the task.
                            new EventTask(qe.productId, qe.currencyCode, qe.quantity, qe.unitPrice, qe.receipt, qe.signature).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (qe.eventType.equals(EVENT_GET_DEEPLINK)) {
                            removeLastSent(EVENT_GET_DEEPLINK);
                            DeeplinkListener listener = qe.listener;
                            // The deeplink key was just cleared, so this check records a new time
                            // and passes. The skip only applies if the key was recorded again in
                            // between.
                            if (isThrottled(EVENT_GET_DEEPLINK)) {
                                continue;
                            }

                            // After a successful connect this flag is true, so a DeeplinkTask is
                            // started with the queued listener.
                            if (!connected.get()) {
                                if (connectTask != null) {
                                    queueDeeplinkEvent(EVENT_GET_DEEPLINK, listener);
                                } else {
                                    queueDeeplinkEvent(EVENT_GET_DEEPLINK, listener);
                                    connect();
                                }
                            } else {
                                new DeeplinkTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else if (qe.eventType.equals(EVENT_AD_IMPRESSION_DATA_MOPUB)) {
                            // The replayed impression is sent with no revenue JSON, so EventTask
                            // skips the revenue block. The network name still selects the URL.
                            String eventKey = EventKeys.adImpressionKey(null, null, sessionId);
                            removeLastSent(eventKey);
                            if (isIlrdEnabled()) sendAdImpression("mopub", null);
                        } else if (qe.eventType.equals(EVENT_AD_IMPRESSION_DATA_APPLOVIN)) {
                            String eventKey = EventKeys.adImpressionKey(null, null, sessionId);
                            removeLastSent(eventKey);
                            if (isIlrdEnabled()) sendAdImpression("applovin", null);
                        } else if (qe.eventType.equals(EVENT_AD_IMPRESSION_DATA)) {
                            // generic ad impressions are not resent
                        } else if (qe.eventType.equals(REQUEST_CONVERSION_VALUE_UPDATE)) {
                            // connected is now true, so this call goes straight to a
                            // ConversionTask.
                            removeLastSent(qe.event);
                            updateConversionValue(qe.intValue);
                        }
                    }
                    //clear all stored events
                    queuedEvents.clear();
                }
            }
        }
    }

    /**
     * Each constructor sets the type tag, the throttle key and, for purchases and impressions, the
     * target URL. doInBackground builds the request from whichever fields are set, and
     * onPostExecute uses the tag to decide how to requeue.
     */
    public class EventTask extends AsyncTask {
        public String eventType;
        public String eventKey;
        /**
         * The default URL; purchase and impression constructors replace it.
         */
        public String url = TENJIN_EVENT_URL;
        public String signature;
        public String receipt;
        public String eventName;
        public String eventValue;
        public String productId;
        public String currency;
        public int quantity;
        public double price;
        /**
         * 0 means "no int value": doInBackground adds "value" only when this is non-zero and no
         * string value is set.
         */
        public int intValue = 0;
        public String adNetwork;
        public JSONObject adRevenueJson;

        public EventTask(String event) {
            this.eventType = EVENT_NAME;
            this.eventKey = this.eventName = event;
        }

        public EventTask(String eventName, String eventValue) {
            this.eventType = EVENT_NAME_VALUE;
            this.eventKey = EventKeys.valueKey(eventName, eventValue);
            this.eventName = eventName;
            this.eventValue = eventValue;
        }

        public EventTask(String eventName, int eventValue) {
            this.eventType = EVENT_NAME_INT_VALUE;
            this.eventKey = EventKeys.intValueKey(eventName, eventValue);
            this.eventName = eventName;
            this.intValue = eventValue;
        }

        public EventTask(String productId, String currencyCode, int quantity, double unitPrice) {
            this.eventType = EVENT_NAME_TRANSACTION;
            this.eventKey = EventKeys.transactionKey(productId, currencyCode, quantity, unitPrice);
            this.url = TENJIN_PURCHASE_URL;
            this.productId = productId;
            this.currency = currencyCode;
            this.quantity = quantity;
            this.price = unitPrice;
        }

        public EventTask(String productId, String currencyCode, int quantity, double unitPrice, String receipt, String signature) {
            this.eventType = EVENT_NAME_TRANSACTION_DATA;
            this.eventKey = EventKeys.transactionDataKey(productId, currencyCode, quantity, unitPrice);
            this.url = TENJIN_PURCHASE_URL;
            this.productId = productId;
            this.currency = currencyCode;
            this.quantity = quantity;
            this.price = unitPrice;
            this.receipt = receipt;
            this.signature = signature;
        }

        /**
         * An unknown network string falls to the generic type and URL. A null network throws
         * NullPointerException from the switch.
         */
        public EventTask(String network, JSONObject adRevenueJson) {
            switch(network) {
                case "mopub":
                    this.eventType = EVENT_AD_IMPRESSION_DATA_MOPUB;
                    this.url = TENJIN_MOPUB_ILRD_URL;
                    break;
                case "applovin":
                    this.eventType = EVENT_AD_IMPRESSION_DATA_APPLOVIN;
                    this.url = TENJIN_MAX_ILRD_URL;
                    break;
                default:
                    this.eventType = EVENT_AD_IMPRESSION_DATA;
                    this.url = TENJIN_AD_IMPRESSION_URL;
                    break;
            }
            this.adNetwork = network;
            // The key includes the session id. No throttle check is done on it in the shown send
            // path.
            this.eventKey = EventKeys.adImpressionKey(network, adRevenueJson, sessionId);
            this.adRevenueJson = adRevenueJson;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            boolean result = false;

            try {
                // Purchases and impressions have no event name, so they are sent with an empty
                // "event" parameter.
                String event = this.eventName;
                if (event == null) {
                    event = "";
                }

                Map<String,String> p = buildParams(EventTracker.this);
                p.put("event", event);
                // A string value takes precedence. For example, an int value of 5 sends "5", and
                // an int value of 0 sends no "value" at all.
                if (this.eventValue == null && this.intValue != 0) {
                    p.put("value", Integer.toString(this.intValue));
                }
                if (this.eventValue != null) {
                    p.put("value", this.eventValue);
                }
                // Purchase fields are added only for purchase-URL tasks. The price is written with
                // String.valueOf, so 0.99 becomes "0.99".
                if (this.url.equals(TENJIN_PURCHASE_URL)) {
                    p.put("currency", this.currency);
                    p.put("product_id", this.productId);
                    p.put("quantity", String.valueOf(this.quantity));
                    p.put("price", String.valueOf(this.price));
                    // The encoded purchase signature goes under the same "signature" key as the
                    // HMAC set in addStandardParams, so it replaces that value in this request.
                    if (this.signature != null) {
                        p.put("signature", this.signature);
                    }

                    if (this.receipt != null) {
                        p.put("receipt", this.receipt);
                    }
                }

                // Revenue fields are added only when a network name and a revenue JSON are both
                // present. Parameter names are prefixed with the network name, and "applovin" uses
                // the "max" prefix and reads its amount from "revenue".
                if (!TextUtils.isEmpty(this.adNetwork) && this.adRevenueJson != null) {
                    String ilrdNetworkName = this.adNetwork;
                    String publisherRevenueKey = "publisher_revenue";
                    switch (this.adNetwork) {
                        case "applovin":
                            ilrdNetworkName = "max";
                            publisherRevenueKey = "revenue";
                            break;
                    }
                    p.put("ad_revenue_network", this.adNetwork);

                    // revenue is sent as decimal and micro values
                    try {
                        Double adRevenue = adRevenueJson.getDouble(publisherRevenueKey);
                        // The amount is sent twice: as a decimal and in millionths. For example,
                        // 1.25 gives "1.25" and "1250000".
                        Double microPrice = adRevenue * 1000000;

                        // The all-optional pattern turns off grouping and scientific notation and
                        // keeps up to 43 fraction digits.
                        NumberFormat formatter = new DecimalFormat("################################################.###########################################");
                        String decimalPrice = formatter.format(adRevenue);
                        String microString = formatter.format(microPrice);

                        if (decimalPrice != null) {
                            p.put(ilrdNetworkName + "[publisher_revenue_decimal]", decimalPrice);
                        }

                        if (microString != null) {
                            p.put(ilrdNetworkName + "[publisher_revenue_micro]", microString);
                        }
                    }
                    catch (Exception e) {
                        // revenue values are skipped if missing or not numeric
                    }

                    // Each JSON field is also copied as prefix[key] with its string value. A field
                    // named publisher_revenue_decimal or publisher_revenue_micro would overwrite
                    // the computed entry.
                    Iterator<String> keys = this.adRevenueJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        p.put(ilrdNetworkName + "[" + key + "]", this.adRevenueJson.getString(key));
                    }
                }


                String encoded = Base64.encodeToString(apiKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                String auth = "Basic " + encoded;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                result = new HttpClient().post(url, p, headers);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one thrown while building the parameters, reports the
                // send as failed and leads to a requeue in onPostExecute.
                return Boolean.valueOf(result);
            }

            return Boolean.valueOf(result);
        }

        @Override
        protected void onPostExecute(Object result) {
            boolean success = ((Boolean)result).booleanValue();
            // On success, the queue entry and throttle entry are removed, so the same event can be
            // sent again at once.
            if (success) {
                removeQueuedEvent(EventTracker.this, eventKey);
                removeLastSent(eventKey);
            } else {
                //store event on failed post
                if (this.eventType.equals(EVENT_NAME)) {
                    // A failed send is queued again under the same key. Ad-impression types match
                    // no branch and are dropped. The queue is replayed by the next successful
                    // connect.
                    queueEvent(this.eventName);
                } else if (this.eventType.equals(EVENT_NAME_VALUE)) {
                    queueValueEvent(this.eventName, this.eventValue);
                } else if (this.eventType.equals(EVENT_NAME_INT_VALUE)) {
                    queueIntValueEvent(this.eventName, this.intValue);
                } else if (this.eventType.equals(EVENT_NAME_TRANSACTION)) {
                    queueTransaction(productId, currency, quantity, price);
                } else if (this.eventType.equals(EVENT_NAME_TRANSACTION_DATA)) {
                    queueTransactionData(productId, currency, quantity, price, this.receipt, this.signature);
                }

            }
        }

    }

    /**
     * Posts a conversion value with the standard parameters and requeues it on failure.
     */
    public class ConversionTask extends AsyncTask {
        public Integer conversionValue;
        public String eventKey;

        public ConversionTask(Integer conversionValue) {
            this.conversionValue = conversionValue;
            // The key matches the one updateConversionValue queues under, so success removes that
            // same queued entry.
            this.eventKey = EventKeys.intValueKey(REQUEST_CONVERSION_VALUE_UPDATE, conversionValue);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            boolean result = false;
            Log.d(TAG,"Starting conversion task");

            try {
                String encoded = Base64.encodeToString(apiKey.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                String auth = "Basic " + encoded;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                Map<String,String> conversionParams = new HashMap<String, String>();
                // The value is placed in the map before addStandardParams, so it is signed and
                // encoded together with the standard fields.
                conversionParams.put("conversion_value", this.conversionValue.toString());

                Map<String,String> p = addStandardParams(conversionParams);
                result = new HttpClient().post(TENJIN_CONVERSION_VALUE_URL, p, headers);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // On failure the entry is written directly, replacing any entry under the same key,
            // and it is replayed by the next successful connect.
            boolean success = ((Boolean)result).booleanValue();
            if (success) {
                removeQueuedEvent(EventTracker.this, eventKey);
            } else {
                //store event on failed post
                queuedEvents.put(eventKey, new QueuedEvent(eventKey, REQUEST_CONVERSION_VALUE_UPDATE, conversionValue));
            }
        }
    }

    /**
     * Fetches the attribution record with a GET, passes a response to handleAttribution, and
     * queues the request again when the response is not a non-empty JSON object.
     */
    public class DeeplinkTask extends AsyncTask<DeeplinkListener, Integer, String> {
        public final DeeplinkListener listener;

        public DeeplinkTask(DeeplinkListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(DeeplinkListener[] params) {
            String jsonResponse = null;
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(INSTALL_PREFERENCES, Context.MODE_PRIVATE);
            // The flag defaults to true, so it is true only until the first fetch clears it. Its
            // value from before the fetch is what handleAttribution receives.
            boolean firstLaunch = sharedPreferences.getBoolean(FIRST_LAUNCH_PREF, true);
            boolean ready = startupState == null ? false : startupState.ready.get();
            // When startup is not ready, the listener is parked in pendingDeeplink and the same
            // fetch is made after a fixed 5,000 ms sleep.
            if (ready) {
                if (firstLaunch) {
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    sharedPreferences.edit().putBoolean(FIRST_LAUNCH_PREF, false).commit();
                }
                Map<String,String> p = buildParams(EventTracker.this);
                // The API key is added after buildParams, so it is neither signed nor encoded with
                // the other parameters.
                p.put("api_key", apiKey);
                jsonResponse = new HttpClient().get(TENJIN_USER_URL, p);

                if (jsonResponse != null) {
                    handleAttribution(EventTracker.this, listener, jsonResponse, firstLaunch);
                }
            } else {
                //wait 5 sec then return the deeplink from the server
                pendingDeeplink = listener;
                try {
                    // If the sleep is interrupted, no fetch is made and null is returned, which
                    // requeues the request.
                    Thread.sleep(5000);
                    if (firstLaunch) {
                        sharedPreferences.edit().putBoolean(FIRST_LAUNCH_PREF, false).commit();
                    }
                    Map<String,String> p = buildParams(EventTracker.this);
                    p.put("api_key", apiKey);
                    jsonResponse = new HttpClient().get(TENJIN_USER_URL, p);

                    if (jsonResponse != null) {
                        handleAttribution(EventTracker.this, listener, jsonResponse, firstLaunch);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response, invalid JSON or an empty object leaves this true and requeues the
            // listener. Only a JSON object with at least one field counts as a result.
            boolean shouldQueue = true;
            try {
                if (result != null) {
                    JSONObject requestResponse = new JSONObject(result);
                    if (requestResponse.length() > 0) {
                        shouldQueue = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!shouldQueue) {
                removeQueuedEvent(EventTracker.this, EVENT_GET_DEEPLINK);
            } else {
                queueDeeplinkEvent(EVENT_GET_DEEPLINK, this.listener);
            }
        }
    }

    //========= DEEPLINK HANDLING ===================
    public static void handleAttribution(EventTracker eventTracker, DeeplinkListener listener, String jsonResponse, boolean firstLaunch) {
        // Runs only while deeplinkFetching is false and sets it to true, so a later call does
        // nothing until that flag is cleared.
        if (!deeplinkFetching.get()) {
            deeplinkFetching.set(true);

            HashMap<String, String> adAttrDeferredDplnkData = new HashMap<String, String>();

            try {
                // Every top-level field is stored as a string. The map replaces attributionParams
                // only when the response has at least one field.
                JSONObject requestResponse = new JSONObject(jsonResponse);
                if (requestResponse.length() > 0) {
                    JSONArray names = requestResponse.names();
                    for (int z = 0; z < names.length(); z++) {
                        adAttrDeferredDplnkData.put(names.getString(z), requestResponse.getString(names.getString(z)));
                    }
                    eventTracker.attributionParams = adAttrDeferredDplnkData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            SharedPreferences sharedPrefs = eventTracker.appContext.getSharedPreferences(INSTALL_PREFERENCES, Context.MODE_PRIVATE);
            final boolean referrerSent = sharedPrefs.getBoolean(INSTALL_PREF_REFERRER_SENT, false);

            // The starting value is whether a referrer was confirmed sent. For example, with the
            // flag true and "ad_network" set to "organic", the result is false. With no
            // "ad_network" field, the flag value stands.
            eventTracker.nonOrganic = referrerSent;

            if (adAttrDeferredDplnkData.get("ad_network") != null) {
                if (adAttrDeferredDplnkData.get("ad_network").equals("organic")) {
                    eventTracker.nonOrganic = false;
                } else {
                    eventTracker.nonOrganic = true;
                }

            }
            //fetching has completed, deliver the attribution on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The listener is handed to ConfigReadyTask on the main looper, so the work that task
            // does runs on the UI thread after this background fetch.
            handler.post(new ConfigReadyTask(eventTracker, listener, firstLaunch));
        }
    }
}
