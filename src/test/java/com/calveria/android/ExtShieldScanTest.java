/*
 * Runs ShieldHelper.scanExtShield against a MockWebServer whose URL is stored as the endpoint in
 * the shield_sdk preferences. A recording remote-config stub sets the gate flag, and a recording
 * analytics stub collects every event. Each helper call builds a new ShieldHelper over the same
 * Robolectric application, so the profile preferences and the analytics list are shared by all
 * scans in the test. Three gated scans come first; each must record one event and send nothing.
 * Then the settings response, a failing scan and a successful scan are queued, and the test checks
 * request order, payload attributes and the analytics events that follow.
 */
package com.calveria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.helper.ShieldHelper;
import in.swiggy.deliveryapp.testing.Recorders;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device scan as MainApplication's start asks ShieldHelper for it, gate first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtShieldScanTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because answers to the scans are recorded after scanExtShield has returned,
     * while the test thread keeps reading the list's size.
     */
    private final List<Recorders.Call> analytics = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a ShieldHelper whose remote config answers getBoolean with flagOn. A non-null profile
     * is first committed as the profileMeta JSON and then loaded into the store; null skips both
     * the write and the load.
     */
    private ShieldHelper helper(boolean flagOn, String profile) {
        Application app = RuntimeEnvironment.getApplication();
        ProfileConfigStore store = new ProfileConfigStore(app.getSharedPreferences("profile", Context.MODE_PRIVATE),
                app.getSharedPreferences("persist", Context.MODE_PRIVATE));
        if (profile != null) {
            app.getSharedPreferences("profile", Context.MODE_PRIVATE).edit().putString("profileMeta", profile).commit();
            // Loads after the commit so the store reads the profile that was just written.
            store.load();
        }
        FirebaseRemoteConfigApi config = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                Collections.singletonMap("getBoolean", flagOn));
        return new ShieldHelper(app, config, new Gson(), Recorders.recording(AnalyticsManager.class, analytics), store);
    }

    /**
     * Returns the "on" entry from the second argument of the latest recordEvent call, which holds
     * the event name. It throws if no event has been recorded yet.
     */
    private String lastEventName() {
        List<Recorders.Call> events = Recorders.named(analytics, "recordEvent");
        return (String) ((Map<?, ?>) events.get(events.size() - 1).args[1]).get("on");
    }

    @Test
    public void scanStopsAtItsGateUnlessEnabledForALoggedInNonCandidate() throws Exception {
        server.start();
        // Set before any helper is built so that every request the scanner makes goes to the mock
        // server.
        RuntimeEnvironment.getApplication().getSharedPreferences("shield_sdk", Context.MODE_PRIVATE).edit()
                .putString("endpoint", server.url("/").toString()).commit();

        // Flag off: the scan stops at the gate and leaves ExtShieldInit as its last event.
        helper(false, "{\"id\":\"42\"}").scanExtShield();
        assertEquals("ExtShieldInit", lastEventName());
        // Flag on but no profile loaded, then a profile marked isCandidate: both of these also
        // stop at the gate.
        helper(true, null).scanExtShield();
        helper(true, "{\"id\":\"42\",\"isCandidate\":true}").scanExtShield();
        // Each of the three gated scans recorded exactly one event, and none of them reached the
        // server within 200 ms.
        assertEquals(3, Recorders.named(analytics, "recordEvent").size());
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));

        // Responses are served in queue order: the settings config, then a 500 for the init scan,
        // then a full device-intelligence answer for the app-init scan.
        server.enqueue(new MockResponse().setBody("{\"enabled\":true,\"version\":\"7\",\"settings\":{}}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        server.enqueue(new MockResponse().setBody("{\"version\":\"1.1.0\",\"device_intelligence\":{\"shield_id\":\"s-1\","
                + "\"device_score\":57,\"running_gps_spoofers\":false,\"app_tampering\":false,\"debugging\":false}}"));
        // The profile's numeric cityId 3 is expected in the scan attributes as the string "3",
        // next to user_id "42".
        helper(true, "{\"id\":\"42\",\"cityId\":3}").scanExtShield();
        RecordedRequest settings = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/shield-fp/v1/mobile/fp-data-configs", settings.getPath());
        // The init scan, then the app-init scan with the user, go to the server; its answers reach analytics.
        JSONObject init = new JSONObject(server.takeRequest(20, TimeUnit.SECONDS).getBody().readUtf8());
        JSONObject appInit = new JSONObject(server.takeRequest(20, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("init", init.getString("screen"));
        assertEquals("app-init", appInit.getString("screen"));
        assertEquals("42", appInit.getJSONObject("attributes").getString("user_id"));
        assertEquals("3", appInit.getJSONObject("attributes").getString("city_id"));
        assertTrue(appInit.has("contexts"));
        // The answers are handled asynchronously, so the test polls for up to 20 seconds until
        // there are six events: the three gated ones plus three from this scan.
        long end = System.currentTimeMillis() + 20_000;
        while (Recorders.named(analytics, "recordEvent").size() < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Recorders.Call> events = Recorders.named(analytics, "recordEvent");
        assertEquals(6, events.size());
        // Event 4 carries the init scan's failure as "status - body", here "500 - busy". Event 5
        // is ExtShieldSuccess with device_score 57 passed on as the string "57" in f1.
        assertEquals("500 - busy", ((Map<?, ?>) events.get(4).args[1]).get("ov"));
        assertEquals("ExtShieldSuccess", ((Map<?, ?>) events.get(5).args[1]).get("on"));
        assertEquals("57", ((Map<?, ?>) events.get(5).args[1]).get("f1"));
    }
}
