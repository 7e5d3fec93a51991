package eventtrack;

import android.os.Bundle;

/**
 * One event for the event server: its name, a value and its properties.
 */
public final class TrackedEvent {

    public final String name;
    public final int value;
    public final Bundle properties;

    public TrackedEvent(String name, int value, Bundle properties) {
        this.name = name;
        this.value = value;
        this.properties = properties;
    }
}
