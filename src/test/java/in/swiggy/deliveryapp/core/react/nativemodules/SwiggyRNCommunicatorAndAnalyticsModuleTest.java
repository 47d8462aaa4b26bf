/*
 * Covers two native modules. The communicator module runs over a real AlertManager and
 * OrderCommunicatorImpl whose lowest layer, the commons alert manager, is a recording proxy, so
 * the checks read which alerts were paused or queued. The analytics module runs over an
 * ExecutorAnalyticsModule with a recording AnalyticsTracker and a direct executor. Robolectric's
 * clock is advanced by hand, so the interaction duration comes out exact. Each test builds its own
 * call lists, so no recorded state is shared between them.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.android.commons.alerts.Alert;
import in.swiggy.deliveryapp.R;
import in.swiggy.deliveryapp.analytics.AnalyticsTracker;
import in.swiggy.deliveryapp.analytics.ValueMetric;
import in.swiggy.deliveryapp.analytics.manager.ExecutorAnalyticsModule;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.notification.communicator.AlertNotificationCommunicator;
import in.swiggy.deliveryapp.core.services.alert.AlertManager;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.communicators.OrderCommunicatorImpl;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Flowable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The duty, slot and alert calls and the interaction timings that JS sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwiggyRNCommunicatorAndAnalyticsModuleTest {
    /**
     * A single context is shared by both tests; neither test changes it.
     */
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    @Test
    public void stopAlertPausesTheSoundingAlertForTheDurationAndDutyAndSlotEndsPlayTheirAlerts() {
        List<Recorders.Call> queue = new ArrayList<>();
        // The observe methods return Flowable.never(), streams that never emit, so nothing the
        // AlertManager subscribes to fires during the test.
        AlertManager alerts = new AlertManager(
                Recorders.recording(in.swiggy.android.commons.alerts.AlertManager.class, queue,
                        Collections.singletonMap("observeAlertUpdates", Flowable.never())),
                Recorders.recording(AlertSettings.class, new ArrayList<>()),
                Recorders.recording(ProfileConfig.class, new ArrayList<>(), Collections.singletonMap("observeStatus", Flowable.never())),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()),
                Recorders.recording(TripStatusTracker.class, new ArrayList<>()),
                Recorders.trampoline());
        OrderCommunicatorImpl orders = new OrderCommunicatorImpl(alerts, Recorders.trampoline(),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
        // The module takes providers, given here as lambdas, for both communicators.
        SwiggyRNCommunicatorModule module = new SwiggyRNCommunicatorModule(context,
                () -> new AlertNotificationCommunicator(alerts), () -> orders);

        module.stopAlert(1500.9);
        // The duration passes as a long with the fraction dropped: 1500.9 becomes 1500L.
        assertEquals(1500L, Recorders.named(queue, "pauseSoundingAlert").get(0).args[0]);
        // Stopping an alert only pauses it and queues nothing.
        assertTrue(Recorders.named(queue, "queueAlert").isEmpty());

        module.communicateDutyStopped();
        module.communicateSlotEnded();
        // Duty stop queues R.raw.stop_duty and slot end queues R.raw.slot_ended, in call order,
        // each identified by its media link.
        assertEquals(Arrays.asList(R.raw.stop_duty, R.raw.slot_ended), Recorders.named(queue, "queueAlert").stream()
                .map(c -> ((Alert) c.args[0]).getMediaPlayer().getMediaLink()).collect(Collectors.toList()));
    }

    @Test
    public void anInteractionRecordsItsDurationAndOneNeverStartedRecordsNothing() throws Exception {
        List<Recorders.Call> calls = new ArrayList<>();
        ExecutorAnalyticsModule analytics = new ExecutorAnalyticsModule(RuntimeEnvironment.getApplication(),
                Recorders.recording(AnalyticsTracker.class, calls), Runnable::run);
        SwiggyReactNativeAnalyticsModule module = new SwiggyReactNativeAnalyticsModule(context, analytics);

        module.startInteraction("orderAccept");
        // Advancing the shadow clock by 250 ms sets the time that passes between start and end.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        module.endInteraction("orderAccept");
        // A second end for the same name records nothing, so the interaction is cleared once its
        // end is recorded.
        module.endInteraction("orderAccept");
        module.endInteraction("neverStarted");

        List<Recorders.Call> metrics = Recorders.named(calls, "recordMetric");
        assertEquals(1, metrics.size());
        // ValueMetric's value field is not public, so it is read through reflection.
        Field value = ValueMetric.class.getDeclaredField("value");
        value.setAccessible(true);
        // The metric holds exactly the 250 ms advanced, with zero tolerance.
        assertEquals(250.0, (double) value.get(metrics.get(0).args[0]), 0.0);
    }
}
