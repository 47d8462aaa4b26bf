/*
 * Robolectric builds GateOpenApp for each test, and its onCreate writes the stored profile, the
 * endpoint and the remote flag before calling the app's own start. One static server answers every
 * request: a GET gets the scan settings and a POST whose body has screen app-init gets a device
 * verdict. Any other POST gets a 500 with body busy. RecordingAnalytics replaces
 * FirebaseAnalytics.logEvent and keeps each event's bundle in a static list. Both this test and
 * ShieldScanStartTest search that list by the on key.
 */
package in.swiggy.deliveryapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device scan from the app's start with its gate open: before the start, a user is logged in
 * (the profile the app's own store keeps), the remote flag is on and the device SDK's "endpoint"
 * setting points at this machine. The start asks that server for the scan settings, each scan sends
 * the signed fingerprint there, and the server's answers (a verdict, an error) reach the app's analytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtShieldStartTest.GateOpenApp.class, shadows = ExtShieldStartTest.RecordingAnalytics.class,
        instrumentedPackages = "com.google.firebase.analytics")
public class ExtShieldStartTest {
    /**
     * Static so GateOpenApp.onCreate can read its URL; started in BeforeClass, before the app is
     * built.
     */
    static final MockWebServer server = new MockWebServer();
    static final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Set on the server's thread and read by the test, hence volatile.
     */
    static volatile RecordedRequest appInitScan;
    static volatile String appInitBody;

    /** The app, with the gate's inputs stored as the program stores them before it starts. */
    public static class GateOpenApp extends MainApplication {
        @Override
        public void onCreate() {
            SharedPreferences prefs = getSharedPreferences("PersistentSharedPrefs", MODE_PRIVATE);
            try {
                // id 42 and cityId 3 come back in the scan body as user_id "42" and city_id "3".
                new ProfileConfigStore(PreferenceManager.getDefaultSharedPreferences(this), prefs)
                        .setConfig(new JSONObject("{\"id\":\"42\",\"cityId\":3}"));
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so a JSON failure stops the test here.
                throw new AssertionError(e);
            }
            getSharedPreferences("shield_sdk", MODE_PRIVATE).edit()
                    .putString("endpoint", server.url("/").toString()).commit();
            // Initialising the default FirebaseApp twice throws, so it is done only when none
            // exists.
            if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("enable_ext_shield", true));
            super.onCreate();
        }
    }

    /** What the app's analytics hands to Firebase Analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * A CopyOnWriteArrayList, since events may be logged off the test thread while a test
         * iterates the list.
         */
        static final List<Bundle> events = new CopyOnWriteArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            // Only params are kept and the event name is dropped, so lookups go by the bundle's on
            // key.
            events.add(params);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                if (!"POST".equals(request.getMethod())) {
                    return new MockResponse().setBody("{\"enabled\":true,\"version\":\"7\",\"settings\":{}}");
                }
                String body = request.getBody().readUtf8();
                // Every scan but app-init gets this error, which reaches analytics as ov "500 -
                // busy" with f1 GeneralError.
                if (!body.contains("\"screen\":\"app-init\"")) return new MockResponse().setResponseCode(500).setBody("busy");
                appInitScan = request;
                appInitBody = body;
                // device_score 57, app_tampering true, version 1.1.0 and shield_id s-1 are what
                // the success event must carry as f1, f3, f4 and f7.
                return new MockResponse().setBody("{\"version\":\"1.1.0\",\"device_intelligence\":{\"shield_id\":\"s-1\","
                        + "\"device_score\":57,\"running_gps_spoofers\":false,\"app_tampering\":true,\"debugging\":false}}");
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static Bundle event(String on) {
        // The first matching bundle in arrival order, or null when none has arrived yet.
        for (Bundle b : RecordingAnalytics.events) if (on.equals(b.getString("on"))) return b;
        return null;
    }

    @Test
    public void startScansTheDeviceOfALoggedInUserWhenTheFlagIsOn() throws Exception {
        AppStart.app();
        // The app-init scan gets the server's verdict, the automatic first scan a server error.
        Bundle verdict = AppStart.until(() -> event("ExtShieldSuccess"));
        Bundle error = AppStart.until(() -> event("ExtShieldError"));
        assertEquals("57", verdict.getString("f1"));
        assertEquals("true", verdict.getString("f3"));
        assertEquals("1.1.0", verdict.getString("f4"));
        assertEquals("42", verdict.getString("f6"));
        assertEquals("s-1", verdict.getString("f7"));
        assertEquals("500 - busy", error.getString("ov"));
        assertEquals("GeneralError", error.getString("f1"));

        // The message lists every path seen if the settings request is absent.
        assertTrue(paths.toString(), paths.contains("/shield-fp/v1/mobile/fp-data-configs"));
        assertEquals("/", appInitScan.getPath());
        // Exactly 64 lowercase hex digits.
        assertTrue(appInitScan.getHeader("Shield-Signature").matches("[0-9a-f]{64}"));
        JSONObject sent = new JSONObject(appInitBody);
        assertEquals("42", sent.getJSONObject("attributes").getString("user_id"));
        assertEquals("3", sent.getJSONObject("attributes").getString("city_id"));
        assertTrue(sent.has("contexts"));
    }
}
