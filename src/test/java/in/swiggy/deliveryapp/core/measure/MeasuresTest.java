/*
 * Exercises three singletons: SegmentMeasure, which times named segments, BreadcrumbMeasure, which
 * collects completed breadcrumbs per tag, and SessionMeasure, which reports session start and end
 * from activity lifecycle events. Their state lives in INSTANCE objects and so outlasts a single
 * test. Each test therefore installs its own recording analytics manager, and the breadcrumb test
 * removes its tag at the end.
 */
package in.swiggy.deliveryapp.core.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleOwner;
import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.testing.Recorders;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

/** App-measure segments and breadcrumbs: what the start and the JS measure module time. */
public class MeasuresTest {

    /**
     * Ending an unstarted segment sends nothing. A second start of a running segment is ignored,
     * so the time runs from the first start and f2 still covers the 5 ms sleep. A second end also
     * sends nothing. The one completed segment yields two analytics events.
     */
    @Test
    public void endedSegmentIsSentInBothEventFormatsOnceAndItsRestartIgnored() throws Exception {
        // A copy-on-write list because events arrive from another thread, as the polling wait
        // below shows.
        List<Recorders.Call> events = new CopyOnWriteArrayList<>();
        SegmentMeasure.INSTANCE.setAnalyticsManager(Recorders.recording(AnalyticsManager.class, events));
        SegmentMeasure.INSTANCE.endSegment("notStarted");
        SegmentMeasure.INSTANCE.startSegment("rnJSLaunch");
        Thread.sleep(5);
        SegmentMeasure.INSTANCE.startSegment("rnJSLaunch");
        SegmentMeasure.INSTANCE.endSegment("rnJSLaunch");
        SegmentMeasure.INSTANCE.endSegment("rnJSLaunch");

        // Sending happens off the test thread, so this polls for up to five seconds for two
        // events, then waits a further 100 ms so that a stray third event would fail the size
        // check.
        long end = System.currentTimeMillis() + 5_000;
        while (events.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
        Thread.sleep(100);
        assertEquals(2, events.size());
        assertEquals("app_measure_metrics", events.get(0).args[0]);
        // args[2] of the second event holds the impression map: f1 is the segment name and f2 a
        // duration of at least the 5 ms slept.
        Map<?, ?> impression = (Map<?, ?>) events.get(1).args[2];
        assertEquals("rnJSLaunch", impression.get("f1"));
        assertTrue((Long) impression.get("f2") >= 5);
    }

    /**
     * Breadcrumbs are ended by name within a tag, and the react one, never ended, is not returned
     * as completed. Ending an unknown name passes silently, but starting a name containing #
     * throws IllegalStateException.
     */
    @Test
    public void breadcrumbsCompleteByTagAndNamesWithTheSeparatorAreRefused() {
        BreadcrumbMeasure.INSTANCE.startBreadcrumb("soLoader", "application", true);
        BreadcrumbMeasure.INSTANCE.startBreadcrumb("react", "application", false);
        BreadcrumbMeasure.INSTANCE.endBreadcrumb("soLoader", "application");
        List<Breadcrumb.Breadcrumb> done = BreadcrumbMeasure.INSTANCE.getCompletedBreadcrumbs("application");
        assertEquals(1, done.size());
        assertEquals("soLoader", done.get(0).getName());

        BreadcrumbMeasure.INSTANCE.endBreadcrumb("a#b", "application");
        try {
            BreadcrumbMeasure.INSTANCE.startBreadcrumb("a#b", "application", true);
            throw new AssertionError("accepted a name with #");
        } catch (IllegalStateException expected) {
            // refused
        }
        // Clears the tag so the singleton holds no leftover breadcrumbs for later tests.
        BreadcrumbMeasure.INSTANCE.removeByTag("application");
        assertTrue(BreadcrumbMeasure.INSTANCE.getCompletedBreadcrumbs("application").isEmpty());
    }

    /**
     * SessionMeasure follows the lifecycle observer: onCreate opens a session, onStart adds no
     * event, and onDestroy closes it. The matching ov value ties the end event to its start.
     */
    @Test
    public void activityCreateAndDestroyOpenAndCloseOneSession() {
        List<Recorders.Call> events = new CopyOnWriteArrayList<>();
        ActivityLifeCycleObserver lifecycle = new ActivityLifeCycleObserver();
        SessionMeasure.INSTANCE.init(Recorders.recording(AnalyticsManager.class, events), lifecycle);
        LifecycleOwner activity = Recorders.recording(LifecycleOwner.class, new CopyOnWriteArrayList<>());
        lifecycle.onCreate(activity);
        lifecycle.onStart(activity);
        lifecycle.onDestroy(activity);

        assertEquals(2, events.size());
        Map<?, ?> start = (Map<?, ?>) events.get(0).args[2];
        Map<?, ?> end = (Map<?, ?>) events.get(1).args[2];
        assertEquals("session_start", start.get("on"));
        assertEquals("session_end", end.get("on"));
        assertEquals(start.get("ov"), end.get("ov"));
    }
}
