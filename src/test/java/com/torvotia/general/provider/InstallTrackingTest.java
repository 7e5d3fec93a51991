/*
 * Checks install tracking and event sending over local sockets. Https traffic goes to a loopback
 * proxy that only records each request's first line. Plain http to the loopback host reaches a
 * server that records bodies and replies with the status named by its path. The tests cover a
 * first start that stores referrer, location and install time and sends AppInstall, a restarted
 * process that repeats none of it, and dispatch failures being logged.
 */
package com.torvotia.general.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import core.AppContext;
import core.PrefStore;
import eventconfig.EventConfig;
import eventconfig.EventSdk;
import eventtrack.EventDispatcher;
import eventtrack.SessionHolder;
import eventtrack.TrackedEvent;
import eventutil.EventPrefs;
import installconfig.InstallSdk;
import installtrack.InstallTracker;
import installutil.InstallPrefs;
import support.Game;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
    private static final String ORGANIC = "utm_source=google-play&utm_medium=organic";
    /** First request lines seen by the loopback proxy, e.g. "CONNECT events.example:443 HTTP/1.1". */
    private static final List<String> proxied = new CopyOnWriteArrayList<>();
    /**
     * Request bodies received by the loopback server, in arrival order.
     */
    private static final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Base URL of the loopback server; it stays null until the first start, which keeps the
     * sockets and the selector from being made twice.
     */
    private static String server;

    /** Starts the app once; https goes to a loopback proxy that notes the target and hangs up. */
    private static void start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. The accept loop notes the first line of
            // each connection and closes it, so an https request sees its connection drop and
            // fails.
            ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(() -> {
                while (true) {
                    try (Socket s = proxy.accept()) {
                        proxied.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                    } catch (IOException e) {
                        // An IOException from accept or from the read ends the loop.
                        return;
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
            Proxy via = new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress());
            ProxySelector.setDefault(new ProxySelector() {
                @Override public List<Proxy> select(URI uri) {
                    // Only the loopback server's host bypasses the proxy; every other URI, https
                    // included, goes through it.
                    return List.of("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : via);
                }
                @Override public void connectFailed(URI uri, SocketAddress address, IOException e) { }
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // The path names the status to send, so /204 answers 204 and /500 answers 500; -1
                // means the response has no body.
                exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), -1);
                exchange.close();
            });
            http.start();
            server = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        }
        Game.start();
    }

    private static void dispatch(String baseUrl, String name) {
        // Each dispatch builds a fresh config with the given base URL, an empty key and the stored
        // first event time. It installs that config for the session before sending one event with
        // an installer_vendor property.
        EventConfig.Builder config = new EventConfig.Builder();
        config.baseUrl = baseUrl;
        config.key = "";
        config.firstEventTime = PrefStore.getLong("first_event", 0);
        SessionHolder.config = new EventConfig(config, null);
        Bundle property = new Bundle();
        property.putString("installer_vendor", "com.android.vending");
        EventDispatcher.dispatch(new TrackedEvent(name, 1, property));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, so a condition gets about five seconds before the
        // final assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static long count(List<String> lines, String text) {
        // Skips null entries, which readLine gives when a connection closes before sending a line.
        return lines.stream().filter(line -> line != null && line.contains(text)).count();
    }

    private static long errors(String name) {
        return ShadowLog.getLogsForTag("EventDispatcher").stream()
                .filter(item -> item.msg.equals("Could not send event " + name)).count();
    }

    @Test
    public void firstStartStoresInstallDataAndSendsAppInstall() throws Exception {
        start();
        // Both the install prefs and the event prefs hold the organic referrer by the time start
        // returns.
        assertEquals(ORGANIC, InstallPrefs.getString("referrer", ""));
        assertEquals(ORGANIC, EventPrefs.getString("referrer", ""));
        LocationManager locations = (LocationManager) AppContext.context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        // One simulated fix is stored as strings in both prefs, and the update listener is removed
        // afterwards.
        shadowOf(locations).simulateLocation(fix);
        Game.idle(0);
        assertEquals("48.5", InstallPrefs.getString("lat", ""));
        assertEquals("2.25", InstallPrefs.getString("lng", ""));
        assertEquals("48.5", EventPrefs.getString("lat", ""));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        await(() -> PrefStore.getLong("first_install", 0) != 0);
        assertTrue(EventPrefs.prefs.getBoolean("AppInstall", false));
        // The https send made at install shows up as exactly one CONNECT line at the proxy.
        await(() -> count(proxied, "CONNECT events.example:443") == 1);

        bodies.clear();
        // Sending to the server's /204 path captures the body, which must carry the name, the
        // property and the stored first event time.
        dispatch(server + "204", "AppInstall");
        await(() -> bodies.size() > 0);
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals("AppInstall", body.getString("name"));
        assertEquals("com.android.vending", body.getJSONObject("properties").getString("installer_vendor"));
        assertEquals(PrefStore.getLong("first_event", 0), body.getLong("first_event_time"));
    }

    @Test
    public void secondStartRepeatsNothing() throws Exception {
        start();
        await(() -> PrefStore.getLong("first_install", 0) != 0);
        long firstInstall = PrefStore.getLong("first_install", 0);
        long firstEvent = PrefStore.getLong("first_event", 0);
        String referrer = EventPrefs.getString("referrer", "");
        // A distinct referrer shows whether the restart writes it again; the real value is put
        // back after the check.
        EventPrefs.putString("referrer", "stored");
        // A new process: the prefs stay, the SDK flags start cleared.
        for (AtomicBoolean started : List.of(InstallSdk.started, InstallTracker.started, EventSdk.started, SessionHolder.started)) {
            started.set(false);
        }
        Robolectric.setupContentProvider(CommonProvider.class);
        Game.idle(0);
        assertFalse(InstallTracker.started.get());
        assertEquals("stored", EventPrefs.getString("referrer", ""));
        EventPrefs.putString("referrer", referrer);
        assertEquals(firstInstall, PrefStore.getLong("first_install", 0));
        assertEquals(firstEvent, PrefStore.getLong("first_event", 0));
        // A dispatch to another host is made last; once its CONNECT is seen, the events host must
        // still have only its one CONNECT.
        dispatch("https://marker.example/", "Marker");
        await(() -> count(proxied, "marker.example") == 1);
        assertEquals(1, count(proxied, "CONNECT events.example:443"));
    }

    @Test
    public void failedDispatchIsLoggedAndFlagStays() throws Exception {
        start();
        dispatch(server + "200", "Sent");
        // Three outcomes: 200 succeeds without a log, while 500 and a dropped https connection
        // each log one failure.
        dispatch(server + "500", "Refused");
        dispatch("https://down.example/", "Unreachable");
        // Unreachable is dispatched last, and the check waits for its log before counting the
        // rest.
        await(() -> errors("Unreachable") == 1);
        assertEquals(1, errors("Refused"));
        assertEquals(0, errors("Sent"));
        assertTrue(EventPrefs.prefs.getBoolean("AppInstall", false));
    }
}
