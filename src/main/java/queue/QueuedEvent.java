/*
 * Packs one deferred tracker call into a single mutable object. Each constructor sets eventType to
 * a type string and fills only the fields that call needs. Fields the chosen constructor does not
 * set keep Java defaults: null, 0 or 0.0.
 */
package queue;

import tracking.sdk.DeeplinkListener;

/**
 * A tracker call held until a connect succeeds. eventType holds the tracker's type string, and
 * the other fields are what the replay hands back to the matching send method.
 */
public class QueuedEvent {
    /**
     * Type strings stored in eventType; each constructor picks one, except the three-argument one,
     * which takes its type from the caller.
     */
    private static final String EVENT_NAME = "eventName";
    private static final String EVENT_NAME_VALUE = "eventNameValue";
    private static final String EVENT_NAME_INT_VALUE = "eventNameIntValue";
    private static final String EVENT_NAME_TRANSACTION = "eventNameTransaction";
    private static final String EVENT_NAME_TRANSACTION_DATA = "eventNameTransactionData";
    private static final String EVENT_GET_DEEPLINK = "eventGetDeeplink";

    public String eventType;
    public String event;
    public String value;
    public int intValue;
    public String productId;
    public String currencyCode;
    public int quantity;
    public double unitPrice;
    public String receipt;
    public String signature;
    public DeeplinkListener listener;

    public QueuedEvent(String eventName) {
        this.eventType = EVENT_NAME;
        this.event = eventName;
    }

    public QueuedEvent(String eventName, String eventValue) {
        this.eventType = EVENT_NAME_VALUE;
        this.event = eventName;
        this.value = eventValue;
    }

    /**
     * Name with an int value; it fills intValue, so value stays null.
     */
    public QueuedEvent(String eventName, int eventValue) {
        this.eventType = EVENT_NAME_INT_VALUE;
        this.event = eventName;
        this.intValue = eventValue;
    }

    /** A request of the given type; event holds its queue key. */
    public QueuedEvent(String key, String eventType, int intValue) {
        // Unlike the other constructors, the type is not one of the constants: QueuedEvent("k",
        // "t", 5) stores eventType "t", event "k" and intValue 5.
        this.eventType = eventType;
        this.event = key;
        this.intValue = intValue;
    }

    public QueuedEvent(String eventName, DeeplinkListener listener) {
        this.eventType = EVENT_GET_DEEPLINK;
        this.event = eventName;
        this.listener = listener;
    }

    /**
     * The transaction constructors leave event null; productId, currency, quantity and unit price
     * describe the purchase instead.
     */
    public QueuedEvent(String productId, String currencyCode, int quantity, double unitPrice) {
        this.eventType = EVENT_NAME_TRANSACTION;
        this.productId = productId;
        this.currencyCode = currencyCode;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    /**
     * Same as the four-argument form plus receipt and signature, tagged with the transaction-data
     * type.
     */
    public QueuedEvent(String productId, String currencyCode, int quantity, double unitPrice, String receipt, String signature) {
        this.eventType = EVENT_NAME_TRANSACTION_DATA;
        this.productId = productId;
        this.currencyCode = currencyCode;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.receipt = receipt;
        this.signature = signature;
    }
}
