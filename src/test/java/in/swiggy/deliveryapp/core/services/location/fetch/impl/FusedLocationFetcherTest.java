/*
 * Checks that a fix handed to the fused provider's callback comes out of the fetcher's location
 * stream. The provider client is a dynamic proxy that keeps each callback passed to
 * requestLocationUpdates and answers any Task-returning method with an already completed task.
 * Every constraint check answers true, so the fix is not filtered out, and a test scheduler stands
 * behind the fetcher's schedulers. The order matters: subscribe, then setListener to register the
 * callback, then deliver a result to it.
 */
package in.swiggy.deliveryapp.core.services.location.fetch.impl;

import android.app.Application;
import android.location.Location;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.LocationFetchConfig;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;
import in.swiggy.deliveryapp.commons.location.LocationSettingInfo;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FusedLocationFetcherTest {

    @Test
    public void fusedUpdatesReachTheLocationStream() {
        List<LocationCallback> callbacks = new ArrayList<>();
        FusedLocationProviderClient client = (FusedLocationProviderClient) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class}, (p, m, args) -> {
                    // Keeps the callback, taken as the second argument, so the test can deliver a
                    // result to it later.
                    if (m.getName().equals("requestLocationUpdates")) callbacks.add((LocationCallback) args[1]);
                    // Task-returning methods get a successfully completed task; every other method
                    // returns null.
                    return m.getReturnType() == com.google.android.gms.tasks.Task.class ? Tasks.forResult(null) : null;
                });
        // The test never advances this clock, so anything scheduled on it does not run.
        TestScheduler clock = new TestScheduler();
        List<Recorders.Call> analytics = new ArrayList<>();
        FusedLocationFetcher fetcher = new FusedLocationFetcher(RuntimeEnvironment.getApplication(),
                Recorders.recording(ConstraintTypeChecker.class, new ArrayList<>(),
                        Collections.singletonMap("checkConstraintType", true)),
                Recorders.recording(LocationSettingMonitor.class, new ArrayList<>(),
                        Collections.singletonMap("currentStatus", new LocationSettingInfo(true, 3))),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        Collections.singletonMap("getLocationFallbackMaxWaitSecs", 30L)),
                Recorders.recording(AnalyticsManager.class, analytics),
                client, Recorders.schedulers(clock));
        // Subscribed before setListener so the first fix cannot be missed.
        TestSubscriber<Location> locations = fetcher.observeLocation().test();

        // Requesting updates here registers the callback that the next lines use.
        fetcher.setListener(new LocationFetchConfig(10_000L, 5_000L, 0f, 100, 20_000L));
        Location fix = new Location("fused");
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        // The first registered callback gets a result holding one fix.
        callbacks.get(0).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        // The same Location object arrives as the only value.
        locations.assertValue(fix);
    }
}
