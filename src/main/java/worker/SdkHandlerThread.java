package worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A HandlerThread with the handler that posts to it; the handler is made once the thread runs.
 */
public class SdkHandlerThread extends HandlerThread {
    public Handler handler;

    public SdkHandlerThread(String name) {
        super(name);
    }
}
