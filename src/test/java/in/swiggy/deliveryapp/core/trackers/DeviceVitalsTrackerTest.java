/*
 * Checks that DeviceVitalsTracker folds its network, airplane-mode and battery streams into vitals
 * updates, and that changes arriving close together come out as one update. Each dependency comes
 * from Recorders.recording, built from an interface, a call list and, where given, answers keyed
 * by method name. Three PublishProcessors let the test choose when each source emits, while the
 * quality and location-setting streams never emit. The test subscribes, calls refresh, pushes
 * three changes back to back and then waits past the window, so a second, late update would still
 * be counted.
 */
package in.swiggy.deliveryapp.core.trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.network.connectionclass.ConnectionQuality;

import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals;
import in.swiggy.deliveryapp.core.trackers.vitals.extensions.VitalsExtensionsKtKt;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Device vitals: changes arriving within one 200 ms window go out as a single update. */
public class DeviceVitalsTrackerTest {

    @Test
    public void changesWithinAWindowCollapseIntoOneUpdate() throws Exception {
        // Processors rather than fixed values, so the test decides when each source emits; all
        // three emit together below.
        PublishProcessor<String> network = PublishProcessor.create();
        PublishProcessor<String> airplane = PublishProcessor.create();
        PublishProcessor<String> battery = PublishProcessor.create();
        // Fixed answers for the sampler's plain getters. Network status starts as connected, so
        // the later "disconnected" event is the change the update must show.
        Map<String, Object> sampler = new HashMap<>();
        sampler.put("getConnectivityStream", network);
        sampler.put("getAirplaneModeStream", airplane);
        sampler.put("getNetworkStatus", "connected");
        sampler.put("isMobileDataOn", true);
        Map<String, Object> quality = new HashMap<>();
        // Flowable.never keeps the quality stream silent, so GOOD from getBandwidthQuality is the
        // only quality the update can carry.
        quality.put("getQualityStream", Flowable.never());
        quality.put("getBandwidthQuality", ConnectionQuality.GOOD);
        Map<String, Object> batteryAnswers = new HashMap<>();
        batteryAnswers.put("getBatteryStatusStream", battery);
        batteryAnswers.put("getCurrentBatteryStatus", "OK");
        DeviceVitalsTracker tracker = new DeviceVitalsTracker(
                Recorders.recording(NetworkSampler.class, new ArrayList<>(), sampler),
                Recorders.recording(ConnectionQualitySampler.class, new ArrayList<>(), quality),
                Recorders.recording(BatteryMonitor.class, new ArrayList<>(), batteryAnswers),
                Recorders.recording(LocationSettingMonitor.class, new ArrayList<>(), java.util.Collections.singletonMap("observeStatus", Flowable.never())),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(LocationDataSource.class, new ArrayList<>()),
                Recorders.trampoline(),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
        TestSubscriber<DeviceVitals> vitals = new TestSubscriber<>();
        tracker.observeVitals().subscribe(vitals);
        // refresh runs before the pushes; because exactly one value is asserted, anything it
        // triggers must fall into that same single update.
        tracker.refresh();

        battery.onNext("LOW");
        network.onNext("disconnected");
        airplane.onNext("airplaneModeOn");
        // awaitCount returns once the first update arrives. The 300 ms sleep then outlasts the 200
        // ms window, so a split update would show up as a second value.
        vitals.awaitCount(1);
        Thread.sleep(300);

        assertEquals(1, vitals.valueCount());
        // The one update carries all three changes together, plus the GOOD quality answer, and
        // getVitals reflects the same airplane-mode state afterwards.
        DeviceVitals update = vitals.values().get(0);
        assertEquals("LOW", update.getBatteryVitalInfo().getBatteryHealth());
        assertEquals(ConnectionQuality.GOOD, update.getNetworkVitalInfo().getNetworkConnectionQuality());
        assertTrue(VitalsExtensionsKtKt.isNetworkDisconnected(update));
        assertTrue(VitalsExtensionsKtKt.isAirplaneModeOn(update));
        assertTrue(VitalsExtensionsKtKt.isAirplaneModeOn(tracker.getVitals()));
    }
}
