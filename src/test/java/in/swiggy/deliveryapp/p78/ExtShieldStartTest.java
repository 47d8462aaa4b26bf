package in.swiggy.deliveryapp.p78;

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
 * setting points at this machine. The start asks that server for the scan settings and the scans'
 * results reach the app's analytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtShieldStartTest.GateOpenApp.class, shadows = ExtShieldStartTest.RecordingAnalytics.class,
        instrumentedPackages = "com.google.firebase.analytics")
public class ExtShieldStartTest {
    static final MockWebServer server = new MockWebServer();
    static final List<String> paths = new CopyOnWriteArrayList<>();

    /** The app, with the gate's inputs stored as the program stores them before it starts. */
    public static class GateOpenApp extends MainApplication {
        @Override
        public void onCreate() {
            SharedPreferences prefs = getSharedPreferences("PersistentSharedPrefs", MODE_PRIVATE);
            try {
                new ProfileConfigStore(PreferenceManager.getDefaultSharedPreferences(this), prefs)
                        .setConfig(new JSONObject("{\"id\":\"42\",\"cityId\":3}"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            getSharedPreferences("shield_sdk", MODE_PRIVATE).edit()
                    .putString("endpoint", server.url("/").toString()).commit();
            if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("enable_ext_shield", true));
            super.onCreate();
        }
    }

    /** What the app's analytics hands to Firebase Analytics. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        static final List<Bundle> events = new CopyOnWriteArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            events.add(params);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setBody("{\"enabled\":true,\"version\":\"7\",\"settings\":{}}");
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void startScansTheDeviceOfALoggedInUserWhenTheFlagIsOn() throws Exception {
        AppStart.app();
        Bundle appInit = AppStart.until(() -> {
            for (Bundle b : RecordingAnalytics.events) {
                String ov = b.getString("ov");
                if (ov != null && ov.contains("\"app-init\"")) return b;
            }
            return null;
        });
        assertTrue(paths.toString(), paths.contains("/shield-fp/v1/mobile/fp-data-configs"));
        JSONObject result = new JSONObject(appInit.getString("ov"));
        assertEquals("42", result.getJSONObject("attributes").getString("user_id"));
        assertEquals("3", result.getJSONObject("attributes").getString("city_id"));
        assertTrue(result.has("contexts"));
    }
}
