package eventtrack;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eventconfig.EventConfig;

/**
 * Sends events to the event server: each is POSTed as JSON to the config's base URL, one at a
 * time on a background thread. A failed send is logged and dropped.
 */
public final class EventDispatcher {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void dispatch(TrackedEvent event) {
        // The config is read now, so the event goes to the server set at the time of the call.
        EventConfig config = SessionHolder.config;
        executor.execute(() -> {
            try {
                JSONObject properties = new JSONObject();
                for (String key : event.properties.keySet()) {
                    properties.put(key, JSONObject.wrap(event.properties.get(key)));
                }
                JSONObject body = new JSONObject();
                body.put("key", config.key);
                body.put("name", event.name);
                body.put("value", event.value);
                body.put("properties", properties);
                body.put("first_event_time", config.firstEventTime);
                body.put("first_install_time", config.firstInstallTime);
                HttpURLConnection connection = (HttpURLConnection) new URL(config.baseUrl).openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("EventDispatcher", "Could not send event " + event.name, e);
            }
        });
    }
}
