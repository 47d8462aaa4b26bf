/*
 * Builds a LocationConfigFetcher on a real remote-config manager and scheduler provider, with
 * proxies for vitals tracking and analytics, then feeds it location-sync replies made by sync. It
 * checks how the collect interval and the priority string become a LocationFetchConfig. It also
 * checks how the push and collect intervals combine into a push frequency.
 */
package in.swiggy.deliveryapp.core.configs.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.android.gms.location.LocationRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProviderImpl;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigManager;
import in.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigFetcher;
import in.swiggy.deliveryapp.core.services.location.LocationFetchConfig;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.network.api.response.location.LocationSyncConfigResp;
import in.swiggy.deliveryapp.network.api.response.location.LocationSyncResponseData;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Location request settings derived from the location-sync reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationConfigFetcherTest {

    /**
     * pushSecs and collectSecs are seconds; the version string is always v1.
     */
    private static LocationSyncResponseData sync(long pushSecs, long collectSecs, String priority) {
        return new LocationSyncResponseData("v1", new LocationSyncConfigResp(pushSecs, collectSecs, priority));
    }

    @Test
    public void syncReplySetsIntervalsPriorityAndPushFrequency() {
        Application context = RuntimeEnvironment.getApplication();
        // A second initializeApp for the default app would throw, hence the check before setting
        // one up.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build());
        }
        // Its one slot is null, so every method called on either proxy returns null.
        Object[] none = new Object[1];
        LocationConfigFetcher fetcher = new LocationConfigFetcher(new FirebaseRemoteConfigManager(),
                (VitalsTracker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VitalsTracker.class}, (p, m, a) -> none[0]),
                new SchedulerProviderImpl(),
                (AnalyticsManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AnalyticsManager.class}, (p, m, a) -> none[0]));

        LocationFetchConfig medium = fetcher.buildFetchConfig(sync(30, 10, "MEDIUM"));
        // A collect interval of 10 s becomes 10,000 ms, and MEDIUM maps to the balanced-power
        // priority.
        assertEquals(10_000L, medium.getFrequencyIntervalMillis());
        assertEquals(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, medium.getPriority());
        // Push 30 is not below collect 10, so the push frequency stays 30.
        assertEquals(30, fetcher.computePushFrequency(sync(30, 10, "MEDIUM")));

        // Pushing more often than collecting is not allowed, and a collection under 2 s falls back to the default.
        assertEquals(10, fetcher.computePushFrequency(sync(5, 10, "LOW")));
        // Collect 1 s is under 2 s, so the interval comes out as 15,000 ms rather than 1,000 ms.
        assertEquals(15_000L, fetcher.buildFetchConfig(sync(30, 1, "HIGH")).getFrequencyIntervalMillis());
    }
}
