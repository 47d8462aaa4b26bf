package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.deliveryapp.analytics.AnalyticsTracker;
import in.swiggy.deliveryapp.analytics.ValueMetric;
import in.swiggy.deliveryapp.analytics.manager.ExecutorAnalyticsModule;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.notification.communicator.AlertNotificationCommunicator;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.communicators.OrderCommunicatorImpl;
import in.swiggy.deliveryapp.p02.Recorders;
import io.reactivex.schedulers.TestScheduler;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    @Test
    public void stopAlertPausesForTheDurationThenResumesAndDutyAndSlotEndsStopAlerts() {
        List<Recorders.Call> calls = new ArrayList<>();
        AlertService alerts = Recorders.recording(AlertService.class, calls);
        TestScheduler clock = new TestScheduler();
        OrderCommunicatorImpl orders = new OrderCommunicatorImpl(alerts, Recorders.schedulers(clock),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
        SwiggyRNCommunicatorModule module = new SwiggyRNCommunicatorModule(context,
                () -> new AlertNotificationCommunicator(alerts), () -> orders);

        module.stopAlert(1500.9);
        assertEquals(1, Recorders.named(calls, "pauseAlerts").size());
        clock.advanceTimeBy(1499, TimeUnit.MILLISECONDS);
        assertTrue(Recorders.named(calls, "resumeAlerts").isEmpty());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(1, Recorders.named(calls, "resumeAlerts").size());

        module.communicateDutyStopped();
        module.communicateSlotEnded();
        assertEquals(1, Recorders.named(calls, "clearAlerts").size());
        assertEquals(1, Recorders.named(calls, "stopAllAlerts").size());
    }

    @Test
    public void anInteractionRecordsItsDurationAndOneNeverStartedRecordsNothing() throws Exception {
        List<Recorders.Call> calls = new ArrayList<>();
        ExecutorAnalyticsModule analytics = new ExecutorAnalyticsModule(RuntimeEnvironment.getApplication(),
                Recorders.recording(AnalyticsTracker.class, calls), Runnable::run);
        SwiggyReactNativeAnalyticsModule module = new SwiggyReactNativeAnalyticsModule(context, analytics);

        module.startInteraction("orderAccept");
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        module.endInteraction("orderAccept");
        module.endInteraction("orderAccept");
        module.endInteraction("neverStarted");

        List<Recorders.Call> metrics = Recorders.named(calls, "recordMetric");
        assertEquals(1, metrics.size());
        Field value = ValueMetric.class.getDeclaredField("value");
        value.setAccessible(true);
        assertEquals(250.0, (double) value.get(metrics.get(0).args[0]), 0.0);
    }
}
