package helper;

import android.content.Context;

/**
 * Holds the context the tracker's startup works with.
 */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
