package eventconfig;

import data.StringPair;

/**
 * Settings of the event tracking SDK: the server it reports to, its key, an extra pair, and the
 * first event and first install times (ms, 0 when unknown).
 */
public final class EventConfig {

    public final String baseUrl;
    public final String key;
    public final StringPair extra;
    public final long firstEventTime;
    public final long firstInstallTime;

    public EventConfig(Builder builder, Object unused) {
        this.baseUrl = builder.baseUrl;
        this.key = builder.key;
        this.extra = builder.extra;
        this.firstEventTime = builder.firstEventTime;
        this.firstInstallTime = builder.firstInstallTime;
    }

    public static final class Builder {
        public String baseUrl;
        public String key;
        public StringPair extra;
        public long firstEventTime;
        public long firstInstallTime;
    }
}
