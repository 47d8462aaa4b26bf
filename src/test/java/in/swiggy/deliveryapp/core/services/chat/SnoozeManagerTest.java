/*
 * Tests SnoozeManager on a TestScheduler, so snooze time passes only when a test advances the
 * clock. Remote config returns 60 seconds for the snooze duration, and analytics calls are
 * recorded into analytics. types() reduces the envelopes a subscriber received to their event-type
 * names, so each test can compare the whole sequence of snooze events.
 */
package in.swiggy.deliveryapp.core.services.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.data.storage.updates.EventEnvelope;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Chat snooze: starts, ends by itself after the configured time, and a cancel ends it quietly. */
public class SnoozeManagerTest {
    /**
     * A virtual clock that the snooze timer runs on; it moves only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private final List<Recorders.Call> analytics = new ArrayList<>();
    /**
     * Each test gets a new manager whose configured duration is 60 seconds.
     */
    private final SnoozeManager snooze = new SnoozeManager(
            Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                    Collections.singletonMap("getDeCxSnoozeTimerDurationSeconds", 60L)),
            Recorders.recording(AnalyticsManager.class, analytics), Recorders.schedulers(clock));

    private static List<String> types(TestSubscriber<EventEnvelope<Object>> s) {
        List<String> out = new ArrayList<>();
        for (EventEnvelope<Object> e : s.values()) out.add(e.getEventType().name());
        return out;
    }

    @Test
    public void snoozeEndsAfterTheConfiguredTime() {
        // Subscribing before startSnooze captures the SNOOZE_STARTED event.
        TestSubscriber<EventEnvelope<Object>> s = snooze.getSnoozeUpdates().test();
        snooze.startSnooze();
        assertTrue(snooze.isSnoozing());
        assertEquals(1, Recorders.named(analytics, "trackChatSnoozeStarted").size());
        // At 59 seconds the snooze is still on; one more second reaches exactly the configured 60,
        // and it ends.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertTrue(snooze.isSnoozing());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertFalse(snooze.isSnoozing());
        assertEquals(java.util.Arrays.asList("SNOOZE_STARTED", "SNOOZE_ENDED"), types(s));
    }

    @Test
    public void cancelledSnoozeNeverReportsAnEnd() {
        TestSubscriber<EventEnvelope<Object>> s = snooze.getSnoozeUpdates().test();
        snooze.startSnooze();
        snooze.cancelSnooze();
        // Two minutes is well past the 60 seconds, so the absence of SNOOZE_ENDED shows that the
        // cancel also stopped the timer.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertFalse(snooze.isSnoozing());
        assertEquals(Collections.singletonList("SNOOZE_STARTED"), types(s));
    }
}
