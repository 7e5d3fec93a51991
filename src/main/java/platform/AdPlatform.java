package platform;

/**
 * The platform side that AdSDK reports its results to; AdPlatformImpl is the one in use.
 */
public interface AdPlatform {
    void trackInternalEvent(String name, String value);
}
