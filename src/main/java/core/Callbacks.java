package core;

/**
 * Callback types handed between the app and the SDK.
 */
public final class Callbacks {

    /**
     * A callback with a result of type T; it declares nothing to implement.
     */
    public interface Callback<T> {
    }
}
