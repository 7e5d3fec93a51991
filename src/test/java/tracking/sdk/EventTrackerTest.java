/*
 * Runs the event tracker against a local HTTP server and checks what each call sends. The server
 * records every request's method, path, Authorization header and decoded query or form parameters
 * into a shared queue. It answers with a settable status, plus a JSON body for /v0/user, and its
 * address goes into the tracker.server system property. Tests reset the tracker's static flags,
 * usually connect and wait for connectTask to clear, then read requests from the queue. They cover
 * connect parameters, events, purchases, conversion values, ad revenue, deeplink attribution,
 * queuing and replay of failed calls, repeat suppression and signing.
 */
package tracking.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sun.net.httpserver.HttpServer;
import com.torvotia.general.provider.CommonProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import helper.ContextHolder;
import startup.StartupState;
import support.Game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

/** The tracker's calls reach a loopback tracking server (the HTTP stand-in honours tracker.server). */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    /**
     * One recorded request: raw is the query text (GET) or the body text, and p holds its
     * URL-decoded key/value pairs.
     */
    static class Req {
        String method, path, auth, raw;
        Map<String, String> p = new HashMap<>();
    }

    /**
     * Filled on the server thread and drained by the tests; reset empties it before each test.
     */
    static final BlockingQueue<Req> reqs = new LinkedBlockingQueue<>();
    /**
     * The status the server answers with. It is volatile because the server thread reads what the
     * test thread sets, and reset puts it back to 200.
     */
    static volatile int status;
    /**
     * Served only for /v0/user; every other path gets an empty body.
     */
    static volatile String userBody;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            r.raw = r.method.equals("GET") ? ex.getRequestURI().getRawQuery() : new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Values may contain "=" themselves, so each pair splits at its first "=" only.
            for (String kv : r.raw.split("&")) {
                String[] a = kv.split("=", 2);
                r.p.put(URLDecoder.decode(a[0], UTF_8), URLDecoder.decode(a[1], UTF_8));
            }
            reqs.add(r);
            byte[] b = r.path.equals("/v0/user") ? userBody.getBytes(UTF_8) : new byte[0];
            // A length of -1 tells HttpServer that no body follows; otherwise the exact byte count
            // is declared.
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("tracker.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Before
    public void reset() {
        // These static fields outlive a test, so each one is cleared to keep one test's connect,
        // deeplink or startup state out of the next.
        EventTracker.connected.set(false);
        EventTracker.deeplinkFetching.set(false);
        EventTracker.instance = null;
        adjust.AdjustState.started.set(false);
        startup.TenjinThreads.thread = null;
        reqs.clear();
        status = 200;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The preferences file where the tracker keeps tenjinInstallReferrerSent.
        return app().getSharedPreferences("tenjinInstallPreferences", Context.MODE_PRIVATE);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round runs main-looper work and then sleeps 10 ms; after 500 rounds (about 5 s) the
        // test fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Game.idle(0);
            Thread.sleep(10);
        }
    }

    private static Req next() throws InterruptedException {
        // Waits up to 5 s for the server to record a request.
        Req r = reqs.poll(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", r);
        return r;
    }

    /** n requests (any order), and then no more. */
    private static List<Req> take(int n) throws InterruptedException {
        List<Req> list = new ArrayList<>();
        while (list.size() < n) list.add(next());
        // A further 300 ms of silence shows that no extra request followed.
        assertNull(reqs.poll(300, TimeUnit.MILLISECONDS));
        return list;
    }

    private static Req find(List<Req> list, String key, String value) {
        // Returns the first request whose parameter key has this value, and fails if there is
        // none.
        for (Req r : list) if (value.equals(r.p.get(key))) return r;
        throw new AssertionError("no request with " + key + "=" + value);
    }

    private static EventTracker tracker() {
        EventTracker t = new EventTracker(app(), "KEY", null, null);
        // An eventTimeout of 0 turns off the repeat window that oneEventTwiceWithinASecondGoesOnce
        // turns on with 1000; connectTimeout is zeroed the same way.
        t.connectTimeout = t.eventTimeout = 0;
        return t;
    }

    /**
     * The connect is the first request, on /v0/event. The helper then waits for connectTask to
     * clear and requires the connected flag to be set.
     */
    private static EventTracker online() throws InterruptedException {
        EventTracker t = tracker();
        t.connect();
        assertEquals("/v0/event", next().path);
        idleUntil(() -> t.connectTask == null);
        assertTrue(EventTracker.connected.get());
        return t;
    }

    @Test
    public void providerConnectsWithStandardParamsThenCarriesTheInstallReferrer() throws Exception {
        // Setting up the provider builds EventTracker.instance itself and connects at once.
        Robolectric.setupContentProvider(CommonProvider.class);
        EventTracker t = EventTracker.instance;
        Req c = next();
        assertEquals("POST /v0/event", c.method + " " + c.path);
        // Authorization is "Basic " plus the URL-safe Base64 of the configured API key, not the
        // "KEY" used by tracker().
        assertEquals("Basic " + Base64.getUrlEncoder().encodeToString("YOUR_TENJIN_API_KEY".getBytes()), c.auth);
        assertEquals(t.sessionId, c.p.get("session_id"));
        assertEquals("android", c.p.get("platform"));
        assertEquals(app().getPackageName(), c.p.get("bundle_id"));
        for (String k : new String[]{"tenjin_id", "sdk_version", "sent_at"}) assertNotNull(k, c.p.get(k));
        // This first connect goes out before the referrer is stored, so it carries neither a
        // referrer nor an event name.
        assertNull(c.p.get("referrer"));
        assertNull(c.p.get("event"));
        // The replayed swipe_right may be built before or after the referrer is stored.
        idleUntil(() -> t.connectTask == null);
        // Once the connect completes, a queued swipe_right event is replayed.
        assertEquals("swipe_right", next().p.get("event"));
        // The flag stays false until a connect has carried the referrer.
        assertFalse(prefs().getBoolean("tenjinInstallReferrerSent", false));
        // This is the organic referrer that the install referrer client returns.
        String referrer = "utm_source=google-play&utm_medium=organic";
        t.sendEvent("lvl");
        assertEquals(referrer, next().p.get("referrer"));
        t.connectTimeout = 0;
        // A second connect carries the referrer and, on success, sets tenjinInstallReferrerSent.
        t.connect();
        assertEquals(referrer, next().p.get("referrer"));
        idleUntil(() -> t.connectTask == null);
        assertTrue(prefs().getBoolean("tenjinInstallReferrerSent", false));
    }

    @Test
    public void eventsCarryNameAndValue() throws Exception {
        EventTracker t = online();
        t.sendEvent("lvl");
        t.sendValueEvent("buy", "gold coin");
        t.sendIntValueEvent("score", 7);
        // The three requests may arrive in any order, so each is found by its event name.
        List<Req> r = take(3);
        assertNull(find(r, "event", "lvl").p.get("value"));
        assertEquals("gold coin", find(r, "event", "buy").p.get("value"));
        assertEquals("7", find(r, "event", "score").p.get("value"));
        for (Req x : r) {
            assertEquals("/v0/event", x.path);
            assertEquals(t.sessionId, x.p.get("session_id"));
            // No signature is sent, because tracker() passes no signing key.
            assertNull(x.p.get("signature"));
        }
    }

    @Test
    public void purchasesCarryTheirFieldsAndBadOnesAreDropped() throws Exception {
        EventTracker t = online();
        // The first two purchases are dropped, one for the unknown currency "FOO" and one for
        // quantity 0, so take(2) sees only the third call and sendPurchaseData.
        t.sendPurchase("sku", "FOO", 1, 1.0);
        t.sendPurchase("sku", "USD", 0, 1.0);
        t.sendPurchase("sku", "USD", 2, 0.99);
        t.sendPurchaseData("gem", "EUR", 1, 1.5, "r c", "s+g");
        List<Req> r = take(2);
        Req p = find(r, "product_id", "sku");
        assertEquals("/v0/purchase", p.path);
        // Currency, quantity and price are compared as one joined string, "USD|2|0.99".
        assertEquals("USD|2|0.99", p.p.get("currency") + "|" + p.p.get("quantity") + "|" + p.p.get("price"));
        Req d = find(r, "product_id", "gem");
        assertEquals("/v0/purchase", d.path);
        // The receipt and signature decode back to the exact strings sent, with the space and the
        // "+" intact.
        assertEquals("EUR|r c|s+g", d.p.get("currency") + "|" + d.p.get("receipt") + "|" + d.p.get("signature"));
    }

    @Test
    public void conversionValueReachesItsEndpoint() throws Exception {
        EventTracker t = online();
        t.updateConversionValue(5);
        Req r = next();
        assertEquals("/v0/conversion-values", r.path);
        assertEquals("5", r.p.get("conversion_value"));
        assertEquals(t.sessionId, r.p.get("session_id"));
    }

    @Test
    public void appLovinImpressionSendsMaxRevenueFields() throws Exception {
        EventTracker t = online();
        t.sendAdImpression("applovin", new JSONObject().put("revenue", 1.25).put("network_name", "AppLovin"));
        Req r = next();
        assertEquals("/v0/ad_impressions/max", r.path);
        assertEquals("applovin", r.p.get("ad_revenue_network"));
        assertEquals("1.25", r.p.get("max[publisher_revenue_decimal]"));
        // 1.25 × 1,000,000 = 1,250,000 micros.
        assertEquals("1250000", r.p.get("max[publisher_revenue_micro]"));
        assertEquals("AppLovin", r.p.get("max[network_name]"));
    }

    @Test
    public void deeplinkHandsAttributionToTheListenerOnce() throws Exception {
        // In the served JSON campaign_id is a number, but it reaches the listener as the string
        // "42".
        userBody = "{\"ad_network\":\"facebook\",\"campaign_id\":42}";
        EventTracker t = tracker();
        // The startup state, its callback and the init task are set up directly instead of through
        // connect, so the /v0/user request is the first to arrive.
        t.startupState = new StartupState(app(), new ContextHolder(app()));
        t.startupState.callback = new StartupCallback(t);
        new TenjinInitTask(t).run();
        List<Object[]> heard = new ArrayList<>();
        DeeplinkListener l = (attribution, nonOrganic, firstLaunch) -> heard.add(new Object[]{attribution, nonOrganic, firstLaunch});
        // DeeplinkTask is an inner AsyncTask of the tracker and runs on the thread pool.
        AsyncTask<?, ?, ?> first = t.new DeeplinkTask(l).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Req r = next();
        assertEquals("GET /v0/user", r.method + " " + r.path);
        assertEquals("KEY", r.p.get("api_key"));
        assertEquals(t.sessionId, r.p.get("session_id"));
        idleUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(1, heard.size());
        Map<?, ?> attribution = (Map<?, ?>) heard.get(0)[0];
        assertEquals("facebook", attribution.get("ad_network"));
        assertEquals("42", attribution.get("campaign_id"));
        // The first two flags are both true for this first deeplink from the facebook network.
        assertEquals(true, heard.get(0)[1]);
        assertEquals(true, heard.get(0)[2]);
        // A second deeplink still queries /v0/user, but the listener is not called again, so heard
        // stays at one.
        AsyncTask<?, ?, ?> second = t.new DeeplinkTask(l).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        next();
        idleUntil(() -> second.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(1, heard.size());
    }

    @Test
    public void callsQueueUntilAGoodConnectThenReplay() throws Exception {
        // With status 500, the connect set off by the first call fails.
        status = 500;
        EventTracker t = tracker();
        t.sendValueEvent("v", "1");
        t.updateConversionValue(3);
        t.sendPurchaseData("gem", "EUR", 1, 1.5, "r c", "s+g");
        // Only the connect reaches the server; the three calls wait in the queue.
        assertEquals("/v0/event", next().path);
        idleUntil(() -> t.connectTask == null);
        assertFalse(EventTracker.connected.get());
        // Nothing is replayed while the tracker is disconnected.
        assertNull(reqs.poll(300, TimeUnit.MILLISECONDS));
        status = 200;
        t.connect();
        // The new connect carries no event; after it finishes, all three queued calls are replayed
        // with their fields intact.
        assertNull(next().p.get("event"));
        idleUntil(() -> t.connectTask == null);
        List<Req> r = take(3);
        assertEquals("1", find(r, "event", "v").p.get("value"));
        assertEquals("/v0/conversion-values", find(r, "conversion_value", "3").path);
        Req d = find(r, "product_id", "gem");
        assertEquals("r c|s+g", d.p.get("receipt") + "|" + d.p.get("signature"));
    }

    @Test
    public void failedSendsAreQueuedAgainAndReplayed() throws Exception {
        EventTracker t = online();
        // Both sends get a 500 reply and are queued again, which the wait for queuedEvents to hold
        // two confirms.
        status = 500;
        t.sendEvent("f");
        t.updateConversionValue(9);
        take(2);
        idleUntil(() -> t.queuedEvents.size() == 2);
        status = 200;
        t.connect();
        assertNull(next().p.get("event"));
        idleUntil(() -> t.connectTask == null);
        List<Req> r = take(2);
        assertEquals("/v0/event", find(r, "event", "f").path);
        assertEquals("/v0/conversion-values", find(r, "conversion_value", "9").path);
    }

    @Test
    public void oneEventTwiceWithinASecondGoesOnce() throws Exception {
        EventTracker t = online();
        // Within a 1000 ms window the second identical event is suppressed, and take(1) also shows
        // nothing else arrives within 300 ms.
        t.eventTimeout = 1000;
        t.sendEvent("twice");
        t.sendEvent("twice");
        assertEquals("twice", take(1).get(0).p.get("event"));
    }

    @Test
    public void signingKeyAndSubversionFromTheConstructorGoOut() throws Exception {
        EventTracker t = new EventTracker(app(), "KEY", "secret", 2);
        t.connect();
        Req r = next();
        Map<String, String> p = r.p;
        // The signed text is six connect parameters joined with dots in this order.
        String base = String.join(".", p.get("bundle_id"), p.get("platform"), p.get("session_id"),
                p.get("tenjin_id"), p.get("sdk_version"), p.get("sent_at"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8)));
        // The expected value is the standard Base64 of the HMAC-SHA256, plus a trailing newline,
        // URL-encoded and searched for in the raw body.
        assertTrue(r.raw, r.raw.contains("signature=" + URLEncoder.encode(expected + "\n", UTF_8)));
        assertEquals("2", p.get("app_subversion"));
        // Waits for the connect to finish so it does not run on into the next test.
        idleUntil(() -> t.connectTask == null);
    }
}
