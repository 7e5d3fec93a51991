package support;

import android.app.Activity;
import android.os.Looper;

import com.torvotia.general.provider.CommonProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: Android's start of the app, the game's window, the main looper's clock,
 * and the analytics log that the Firebase Analytics stand-in writes.
 */
public final class Game {

    /** Android creates the provider at process start; a plain activity is the game's window. */
    public static Activity start() {
        Robolectric.setupContentProvider(CommonProvider.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logged analytics events and user properties, oldest first. */
    public static List<String> analytics() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** True when some analytics line starts with the given text, e.g. "Logging event: adInterShow". */
    public static boolean logged(String prefix) {
        for (String line : analytics()) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
