/*
 * Builds the location sync through NewLocationSyncProvider with a local HTTP server behind the
 * delivery service and checks the JSON it posts. The config source answers a version and an
 * override key, and activity recognition never emits. One test reads a single posted batch and the
 * sync time saved to preferences; the other makes the first post fail with 500 and checks that its
 * location travels again in the next post's throttled list.
 */
package in.swiggy.deliveryapp.core.services.location.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigSource;
import in.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData;
import in.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource;
import in.swiggy.deliveryapp.core.services.location.sync.provider.NewLocationSyncProvider;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.testing.Backend;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Batched location upload as NewLocationSyncProvider builds it, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LocationSyncServiceV2StartTest {
    /**
     * A fresh local server for each test instance; posts are read back in order with takeRequest.
     */
    private final MockWebServer server = new MockWebServer();
    private SharedPreferences prefs;
    private LocationSync sync;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The same preferences are passed to the provider, so the test can read the saved sync
        // time.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loc", Context.MODE_PRIVATE);
        Map<String, Object> config = new HashMap<>();
        // These two answers must come back as configVersion and configOverrideReason in the body.
        config.put("getConfigVersion", "v7");
        config.put("getConfigKey", "batteryLow");
        LocationConfigSource source = Recorders.recording(LocationConfigSource.class, new ArrayList<>(), config);
        ActivityRecognitionSource recognition = new ActivityRecognitionSource() {
            @Override public Flowable<ActivityRecognitionData> getActivities() { return Flowable.never(); }
        };
        NewLocationSyncProvider provider = new NewLocationSyncProvider(
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Backend.deliveryService(server),
                Recorders.recording(TripStatusTracker.class, new ArrayList<>()),
                recognition, () -> source, Recorders.trampoline(), prefs);
        // The sync under test is whatever the provider returns; the test never names its class.
        sync = provider.get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the deliveryapp.backend_url system property so a value left for this server is
        // not seen by later tests.
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    /**
     * 8 m accuracy so the body's accuracyInMeters can be checked; no time is set.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(8f);
        return location;
    }

    @Test
    public void postsTheLocationWithTheConfigVersionAndRecordsTheSyncTime() throws Exception {
        // One empty JSON answer for the single expected post.
        server.enqueue(new MockResponse().setBody("{}"));

        sync.syncLocation(at(12.97, 77.59));

        // Blocks until the sync has posted, so the check holds even if the post is made off the
        // test thread.
        okhttp3.mockwebserver.RecordedRequest request = server.takeRequest();
        assertEquals("/api/track/movement", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("v7", body.getString("configVersion"));
        assertEquals("batteryLow", body.getString("configOverrideReason"));
        assertEquals(12.97, body.getJSONArray("locations").getJSONObject(0).getDouble("lat"), 1e-9);
        assertEquals(8.0, body.getJSONArray("locations").getJSONObject(0).getDouble("accuracyInMeters"), 1e-9);
        // Nothing failed earlier, so the throttled list is empty.
        assertEquals(0, body.getJSONArray("throttledLocations").length());
        // The saved time is only checked to be positive, since the test does not fix the clock.
        assertTrue(prefs.getLong("last_location_sync_timestamp", -1) > 0);
    }

    @Test
    public void aFailedBatchGoesOutAgainAsThrottledWithTheNextOne() throws Exception {
        // The first post fails with 500, the second succeeds.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));

        sync.syncLocation(at(1.0, 2.0));
        sync.syncLocation(at(3.0, 4.0));

        // The first request is discarded; only the second body is checked.
        server.takeRequest();
        JSONObject second = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals(3.0, second.getJSONArray("locations").getJSONObject(0).getDouble("lat"), 1e-9);
        // Trace: location (1, 2) fails, then (3, 4) goes out as the new location with (1, 2) under
        // throttledLocations.
        assertEquals(1.0, second.getJSONArray("throttledLocations").getJSONObject(0).getDouble("lat"), 1e-9);
    }
}
