/*
 * Starts a fallback location sync fed by a publish processor of fixes and checks, through a local
 * server and recorded analytics, when it posts. The threshold is 30 seconds from remote config and
 * the last sync time is read from preferences, so each test writes that time before pushing a fix.
 * Each fix pushed here is followed by a request event in analytics, carrying a status when sent or
 * a reason when skipped; lastRequestEvent pulls one field from the newest such event.
 */
package in.swiggy.deliveryapp.core.services.location.sync.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import in.swiggy.android.commons.truetime.TrueTimeSource;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigSource;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.testing.Backend;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fallback sync sends a real location only when the last sync is older than the remote threshold. */
@RunWith(RobolectricTestRunner.class)
public class FallbackLocationSyncStartTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Fixes pushed here reach the sync through the fetcher's observeLocation.
     */
    private final PublishProcessor<Location> locations = PublishProcessor.create();
    private final List<Recorders.Call> analytics = new ArrayList<>();
    private SharedPreferences prefs;
    private FallbackLocationSync sync;

    @Before
    public void setUp() throws Exception {
        server.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fallback", Context.MODE_PRIVATE);
        LocationConfigSource source = Recorders.recording(LocationConfigSource.class, new ArrayList<>(),
                Collections.singletonMap("getConfigVersion", "v3"));
        // Built with a 30-second threshold: in these tests a last sync 60 seconds ago is older
        // than that and one 10 seconds ago is not.
        sync = new FallbackLocationSync(
                Recorders.recording(LocationFetcher.class, new ArrayList<>(), Collections.singletonMap("observeLocation", locations)),
                Recorders.trampoline(), Backend.deliveryService(server), () -> source, prefs,
                Recorders.recording(AnalyticsManager.class, analytics),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        Collections.singletonMap("getLocationFallbackSyncThresholdSecs", 30L)),
                new TrueTimeSource() {
                    // Current time comes from the system clock, matching the timestamps the tests
                    // write.
                    @Override public long currentTime() { return System.currentTimeMillis(); }
                    @Override public Long now() { return null; }
                });
        // Started in setUp so every test pushes fixes into a running sync.
        sync.onStart();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the sync before the server is shut down.
        sync.onStop();
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    private static Location at(boolean mock) {
        Location location = new Location("gps");
        location.setLatitude(12.9);
        location.setLongitude(77.6);
        location.setMock(mock);
        return location;
    }

    @SuppressWarnings("unchecked")
    private String lastRequestEvent(String key) {
        for (int i = analytics.size() - 1; i >= 0; i--) {
            Recorders.Call call = analytics.get(i);
            if (call.name.equals("recordCustomEvent") && call.args[0].equals("Location Fallback Request Event")) {
                return String.valueOf(((Map<String, Object>) call.args[2]).get(key));
            }
        }
        return null;
    }

    @Test
    public void sendsWhenTheLastSyncIsOlderThanTheThreshold() throws Exception {
        // 60 seconds ago against a 30-second threshold is stale, so a real fix must be sent.
        prefs.edit().putLong("last_location_sync_timestamp", System.currentTimeMillis() - 60_000).commit();
        server.enqueue(new MockResponse().setBody("{}"));

        locations.onNext(at(false));

        assertEquals("/api/track/movement", server.takeRequest().getPath());
        // The request event records a success status after the server's default 200 answer.
        assertEquals("success", lastRequestEvent("status"));
    }

    @Test
    public void skipsARecentSyncAndAMockedLocation() {
        // 10 seconds ago is within the threshold, so the fix is skipped with reason
        // lastSyncLocationFound.
        prefs.edit().putLong("last_location_sync_timestamp", System.currentTimeMillis() - 10_000).commit();
        locations.onNext(at(false));
        assertEquals("lastSyncLocationFound", lastRequestEvent("reason"));

        // Zero makes the last sync as old as possible, so only the mock flag can block the next
        // fix.
        prefs.edit().putLong("last_location_sync_timestamp", 0).commit();
        // Stops and starts again before the mock fix is pushed, so it reaches a freshly started
        // subscription.
        sync.onStop();
        sync.onStart();
        locations.onNext(at(true));
        assertEquals("mockLocationFound", lastRequestEvent("reason"));
        // Neither skipped fix reached the server.
        assertEquals(0, server.getRequestCount());
    }
}
