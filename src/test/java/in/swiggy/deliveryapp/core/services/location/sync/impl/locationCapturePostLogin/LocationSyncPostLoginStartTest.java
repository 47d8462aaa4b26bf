/*
 * Runs the post-login location capture with a local server, a real activity lifecycle observer and
 * recorded fetcher, profile and remote config. The profile starts off duty, remote config enables
 * capture with the values 20, 15 and 60, and true time answers a fixed value. After onCreate and
 * the activity start, one pushed fix must be posted with the off-duty override reason and the
 * fetcher must have been given a 20-second interval. Then going on duty while the fetcher reports
 * it is running must not trigger a refresh.
 */
package in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import in.swiggy.android.commons.truetime.TrueTimeSource;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigSource;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileStatus;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.services.location.LocationFetchConfig;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.testing.Backend;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Off-duty location capture: the first fix after the app comes to the front goes to the server at once. */
@RunWith(RobolectricTestRunner.class)
public class LocationSyncPostLoginStartTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    @Test
    public void anOffDutyPartnerInTheAppSendsTheFirstFixAtOnceAndKeepsTrackingWhenOnDuty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Firebase needs a default app before use, and initialising it twice in one process
        // throws, so it is set up only when none exists.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build());
        }
        server.start();
        // One empty JSON answer for the single expected post.
        server.enqueue(new MockResponse().setBody("{}"));
        PublishProcessor<Location> fixes = PublishProcessor.create();
        List<Recorders.Call> tracker = new ArrayList<>();
        Map<String, Object> fetcher = new HashMap<>();
        fetcher.put("observeLocation", fixes);
        // A behaviour processor replays OFF_DUTY to each subscriber, so the capture sees off duty
        // as soon as it subscribes.
        BehaviorProcessor<ProfileStatus> duty = BehaviorProcessor.createDefault(ProfileStatus.OFF_DUTY);
        Map<String, Object> profile = new HashMap<>();
        profile.put("observeStatus", duty);
        // getStatus is kept in line with observeStatus; both change together later in the test.
        profile.put("getStatus", ProfileStatus.OFF_DUTY);
        LocationConfigSource source = Recorders.recording(LocationConfigSource.class, new ArrayList<>());
        // A real lifecycle observer whose onStart the test calls to bring the app to the front.
        ActivityLifeCycleObserver activity = new ActivityLifeCycleObserver();
        // The capture config turns capture on; its 20 becomes the 20,000 ms frequency interval
        // checked below, while 15 and 60 are not checked here.
        LocationSyncPostLogin capture = new LocationSyncPostLogin(
                Recorders.recording(LocationFetcher.class, tracker, fetcher), Recorders.trampoline(),
                Backend.deliveryService(server), () -> source, Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        java.util.Collections.singletonMap("getLocationCapturePostLoginConfig", new LocationCaptureConfig(true, 20, 15, 60))),
                new TrueTimeSource() {
                    // A fixed 1,000 for the current time.
                    @Override public long currentTime() { return 1_000L; }
                    @Override public Long now() { return null; }
                },
                Recorders.recording(ProfileConfig.class, new ArrayList<>(), profile), activity);

        // onCreate comes before the activity start, and the fix is pushed only after both.
        capture.onCreate();
        // The lifecycle owner passed here returns null; only the call itself is needed.
        activity.onStart(() -> null);
        Location fix = new Location("gps");
        fix.setLatitude(12.9);
        fixes.onNext(fix);

        // Blocks until the post arrives.
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("passiveLocationSyncWhileOffDuty", body.getString("configOverrideReason"));
        assertEquals(12.9, body.getJSONArray("locations").getJSONObject(0).getDouble("lat"), 1e-9);
        LocationFetchConfig fetch = (LocationFetchConfig) Recorders.named(tracker, "setListener").get(0).args[0];
        // 20 seconds from the capture config, in milliseconds.
        assertEquals(20_000L, fetch.getFrequencyIntervalMillis());

        // isFetching now answers true, so the fetcher reports that it is already running.
        fetcher.put("isFetching", true);
        profile.put("getStatus", ProfileStatus.ON_DUTY);
        // Going on duty with the fetcher already running must leave it alone: no refresh call
        // follows.
        duty.onNext(ProfileStatus.ON_DUTY);
        assertTrue(Recorders.named(tracker, "refresh").isEmpty());
        // Stops the capture at the end; the server is shut down in tearDown.
        capture.onDestroy();
    }
}
