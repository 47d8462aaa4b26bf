/*
 * Joins two trackers in a CompositeAnalytics behind an ExecutorAnalyticsModule, with Runnable::run
 * as the executor so every call runs on the test thread before the assertions. The first tracker
 * is a dynamic proxy that throws on any method, so anything recorded by the second shows that the
 * composite keeps going past a failing module.
 */
package in.swiggy.deliveryapp.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import in.swiggy.deliveryapp.analytics.manager.ExecutorAnalyticsModule;
import in.swiggy.deliveryapp.testing.Recorders;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The analytics fan-out as the app's component joins it: calls go through the executor module to
 * every analytics module, and one module that fails does not keep the event from the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CompositeAnalyticsTest {

    @Test
    public void eventsReachEveryModulePastOneThatFailsAndInteractionsBecomeMetrics() {
        Context ctx = RuntimeEnvironment.getApplication();
        AnalyticsTracker failing = (AnalyticsTracker) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsTracker.class}, (p, m, a) -> { throw new IllegalStateException("not set up"); });
        List<Recorders.Call> second = new ArrayList<>();
        ExecutorAnalyticsModule analytics = new ExecutorAnalyticsModule(ctx,
                new CompositeAnalytics(ctx, Arrays.asList(failing, Recorders.recording(AnalyticsTracker.class, second))),
                Runnable::run);

        analytics.trackEvent("impression", "home", Collections.singletonMap("sn", "home"));
        // Ending an interaction that was never started must produce nothing. Only login's start
        // and end pair yields a metric.
        analytics.endInteraction("never-started");
        analytics.startInteraction("login");
        analytics.endInteraction("login");

        // The order is the impression's trackEvent, then login's recordMetric. The exact count of
        // 2 proves the unmatched end added no call.
        assertEquals(Arrays.asList("trackEvent", "recordMetric"), Arrays.asList(second.get(0).name, second.get(1).name));
        assertEquals("impression", second.get(0).args[0]);
        assertEquals("Interaction", ((Metric) second.get(1).args[0]).getCategory$deliveryapp());
        assertEquals(2, second.size());
    }
}
