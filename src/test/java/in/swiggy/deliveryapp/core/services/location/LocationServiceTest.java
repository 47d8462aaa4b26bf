/*
 * Builds the location service through the same module methods the app uses, with a real distance
 * aggregator and constraint manager but recorded fetcher, sync, analytics and setting monitor. Two
 * publish processors let the test push fetch configs and location fixes by hand. The single test
 * walks the whole lifecycle: onCreated starts the sync, a config reaches the fetcher, two real
 * fixes and one mock fix arrive, and onDestroyed resets the distance, refreshes the fetcher and
 * stops the sync. Each assertion follows an emission directly, so the work must have finished by
 * then.
 */
package in.swiggy.deliveryapp.core.services.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigSource;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.core.dagger.modules.ForegroundModule;
import in.swiggy.deliveryapp.core.dagger.modules.LocationCaptureModule;
import in.swiggy.deliveryapp.core.dagger.modules.SyncModule;
import in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.core.services.location.sync.LocationSync;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The location pipeline as the foreground service hosts it: fetched fixes that are real go to the
 * sync and add to the distance travelled; a mock fix is only recorded; stopping resets it all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {

    /**
     * A fused-provider fix at a fixed longitude with 10 m accuracy and the current time, so only
     * latitude and the mock flag vary; 10 m stays within the 50 m accuracy limit below.
     */
    private static Location at(double lat, boolean mock) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(77.5946);
        l.setAccuracy(10f);
        l.setTime(System.currentTimeMillis());
        l.setMock(mock);
        return l;
    }

    @Test
    public void realFixesAreSyncedAndAddUpWhileAMockFixIsOnlyRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        PublishProcessor<LocationFetchConfig> configs = PublishProcessor.create();
        PublishProcessor<Location> fixes = PublishProcessor.create();
        List<Recorders.Call> fetcherCalls = new ArrayList<>();
        List<Recorders.Call> synced = new ArrayList<>();
        List<Recorders.Call> analytics = new ArrayList<>();
        Map<String, Object> fetcher = new HashMap<>();
        fetcher.put("observeLocation", fixes);
        LocationConfigSource source = Recorders.recording(LocationConfigSource.class, new ArrayList<>(),
                Collections.singletonMap("observeLocationConfig", configs));
        LocationSync sync = Recorders.recording(LocationSync.class, synced);
        // Sync config for the constraint manager: the interval never emits, the accuracy limit is
        // 50 m and the minimum distance 10 m.
        LocationSyncConfig syncConfig = new LocationSyncConfig() {
            @Override public Flowable<Integer> observeInterval() { return Flowable.never(); }
            @Override public float getAccuracy() { return 50f; }
            @Override public double getDistance() { return 10.0; }
        };
        // Stored in its own preference file; onDestroyed must bring it back to zero.
        LocationAggregator distance = new SyncModule().provideDistanceAggregator(app.getSharedPreferences("distance", 0));
        // The config source and the sync are passed as suppliers, the fetcher and the other parts
        // directly.
        LocationServiceContract service = new ForegroundModule().provideLocationService(() -> source,
                Recorders.recording(LocationFetcher.class, fetcherCalls, fetcher), () -> sync,
                new LocationCaptureModule().provideLocationConstraintManager(syncConfig,
                        Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()), Recorders.trampoline()),
                distance, Recorders.recording(AnalyticsManager.class, analytics),
                Recorders.recording(LocationSettingMonitor.class, new ArrayList<>(),
                        Collections.singletonMap("observeStatus", Flowable.never())),
                Recorders.trampoline());

        // Starting the service starts the sync once, before any config or fix exists.
        service.onCreated();
        assertEquals(1, Recorders.named(synced, "start").size());
        LocationFetchConfig config = new LocationFetchConfig(10_000L, 5_000L, 10f, 100, 20_000L);
        // The pushed config must reach the fetcher's setListener unchanged.
        configs.onNext(config);
        assertEquals(config, Recorders.named(fetcherCalls, "setListener").get(0).args[0]);

        fixes.onNext(at(12.9716, false));
        // 0.001 degrees of latitude north is about 111 m, well over the 10 m minimum, so both real
        // fixes sync and the distance grows by that step.
        fixes.onNext(at(12.9726, false));
        // The mock fix is tracked in analytics but neither synced nor added to the distance;
        // otherwise its further 0.0074 degrees, about 820 m, would push the total far past 120.
        fixes.onNext(at(12.9800, true));
        assertEquals(2, Recorders.named(synced, "syncLocation").size());
        assertEquals(1, Recorders.named(analytics, "trackMockedLocation").size());
        // The message shows the actual distance when the range check fails.
        assertTrue(String.valueOf(distance.getDistance()), distance.getDistance() > 100f && distance.getDistance() < 120f);

        // Stopping clears the stored distance, calls refresh on the fetcher once and stops the
        // sync once.
        service.onDestroyed();
        assertEquals(0f, distance.getDistance(), 0f);
        assertEquals(1, Recorders.named(fetcherCalls, "refresh").size());
        assertEquals(1, Recorders.named(synced, "onStop").size());
    }
}
