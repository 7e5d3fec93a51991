package installconfig;

/**
 * Settings of the install tracking SDK: the server it reports to and its key.
 */
public final class InstallConfig {

    public final String baseUrl;
    public final String key;

    public InstallConfig(Builder builder, Object unused) {
        this.baseUrl = builder.baseUrl;
        this.key = builder.key;
    }

    public static final class Builder {
        public String baseUrl;
        public String key;
    }
}
