/*
 * Tests the device vitals service that AppModule builds. Vitals arrive through a PublishProcessor,
 * and remote config enables both alerts with a 30-second airplane interval and a 120-second
 * network-off threshold. A TestScheduler provides time, and alert calls on the
 * NotificationCommunicator are recorded. setUp calls init and runs the scheduler once, so the
 * service is subscribed before a test pushes vitals. Each test then pushes vitals, advances the
 * virtual clock and counts the recorded show and dismiss calls.
 */
package in.swiggy.deliveryapp.core.services.deviceVitals;

import static org.junit.Assert.assertEquals;

import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.dagger.modules.AppModule;
import in.swiggy.deliveryapp.core.notification.communicator.NotificationCommunicator;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.data.AirplaneModeState;
import in.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals;
import in.swiggy.deliveryapp.core.trackers.vitals.data.NetworkVitalInfo;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Airplane-mode and network-off alerts repeat on their configured clock until the device recovers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceVitalsServiceTest {
    /**
     * Each onNext delivers a DeviceVitals reading to the service's subscription.
     */
    private final PublishProcessor<DeviceVitals> vitals = PublishProcessor.create();
    private final List<Recorders.Call> alerts = new ArrayList<>();
    /**
     * A virtual clock; timers fire only when the test triggers or advances it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Remote config values keyed by method name: both alerts on, airplane alerts every 30 s,
        // network-off threshold 120 s.
        Map<String, Object> config = new HashMap<>();
        config.put("isEnableAirplaneModeOnAlert", true);
        config.put("getAirplaneModeOnWarningIntervalSecs", 30L);
        config.put("isEnableNetworkOffAlert", true);
        config.put("getNetworkOffWarningThresholdSecs", 120L);
        NotificationCommunicator communicator = Recorders.recording(NotificationCommunicator.class, alerts);
        new AppModule(RuntimeEnvironment.getApplication()).provideDeviceVitalsService(
                Recorders.recording(VitalsTracker.class, new ArrayList<>(), java.util.Collections.singletonMap("observeVitals", vitals)),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(), config),
                Recorders.schedulers(clock), () -> communicator).init();
        // Runs the work queued at time zero so the service's subscription is in place before any
        // test pushes.
        clock.triggerActions();
    }

    /**
     * Only the airplane-mode field is set.
     */
    private static DeviceVitals airplane(String state) {
        return new DeviceVitals(null, null, null, new AirplaneModeState(state), null);
    }

    /**
     * Only the network field is set, with the given status.
     */
    private static DeviceVitals network(String status) {
        return new DeviceVitals(new NetworkVitalInfo(status, null, true), null, null, null, null);
    }

    @Test
    public void airplaneModeAlertsAfterTenSecondsThenOnItsIntervalUntilTurnedOff() {
        vitals.onNext(airplane("airplaneModeOn"));
        // The repeated ON reading still gives one alert after 10 s, so a repeated state does not
        // start a second alert.
        vitals.onNext(airplane("airplaneModeOn"));
        clock.triggerActions();
        // The first airplane alert comes 10 seconds after mode-on.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(1, Recorders.named(alerts, "showAirplaneModeAlert").size());
        // At 40 s, 10 plus the 30 s interval, the second alert arrives.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(2, Recorders.named(alerts, "showAirplaneModeAlert").size());

        // Turning airplane mode off dismisses once, and five more minutes add no alerts.
        vitals.onNext(airplane("airplaneModeOff"));
        clock.triggerActions();
        assertEquals(1, Recorders.named(alerts, "dismissAirplaneModeAlert").size());
        clock.advanceTimeBy(5, TimeUnit.MINUTES);
        assertEquals(2, Recorders.named(alerts, "showAirplaneModeAlert").size());
    }

    @Test
    public void networkOffAlertsAfterTheThresholdAtMostFiveTimesAndStopsWhenConnected() {
        vitals.onNext(network("disconnected"));
        clock.triggerActions();
        // At 119 s, one second short of the 120 s threshold, nothing is shown; at 120 s the first
        // alert comes.
        clock.advanceTimeBy(119, TimeUnit.SECONDS);
        assertEquals(0, Recorders.named(alerts, "showNetworkOffAlert").size());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(1, Recorders.named(alerts, "showNetworkOffAlert").size());
        // Ten more minutes bring the count to 5, the cap, and no further alerts.
        clock.advanceTimeBy(10, TimeUnit.MINUTES);
        assertEquals(5, Recorders.named(alerts, "showNetworkOffAlert").size());

        // A repeated disconnected reading followed by connected dismisses once, and the count
        // stays at 5 for ten more minutes.
        vitals.onNext(network("disconnected"));
        clock.triggerActions();
        vitals.onNext(network("connected"));
        clock.triggerActions();
        assertEquals(1, Recorders.named(alerts, "dismissNetworkOffAlert").size());
        clock.advanceTimeBy(10, TimeUnit.MINUTES);
        assertEquals(5, Recorders.named(alerts, "showNetworkOffAlert").size());
    }
}
