/*
 * Drives AutoRejectManager on a TestScheduler, so seconds pass only when a test moves the clock.
 * setUp builds it with a real profile store on Robolectric preferences, an in-memory Trips tracker
 * over the trips list and legEvents, and recorded analytics, and calls init() before any test
 * body. Each test adds a job, subscribes through observeRejections, then goes on duty to start the
 * countdown; statuses() turns emitted values into STATUS:remaining strings. After a countdown ends
 * or is cancelled, no more values arrive however far the clock moves.
 */
package in.swiggy.deliveryapp.core.services.autoReject;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.data.entities.core.JobEntity;
import in.swiggy.deliveryapp.core.data.entities.core.TaskEntity;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.JobLegStatusUpdatedEventData;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TaskStatusUpdatedEventData;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subscribers.TestSubscriber;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The per-job-leg reject countdown: scheduled on duty, ticking each second, then reject or cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoRejectManagerTest {
    /**
     * advanceTimeBy moves virtual time and fires due ticks; triggerActions runs only work already
     * due at the current time.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Read by Trips; tests add jobs before going on duty so the manager finds them then.
     */
    private final List<JobEntity> trips = new ArrayList<>();
    /**
     * Job-leg events as the sync stream would emit them; tests push ASSIGNED and COMPLETED here.
     */
    private final PublishProcessor<EventMessage<JobLegStatusUpdatedEventData>> legEvents = PublishProcessor.create();
    private final List<Recorders.Call> analytics = new ArrayList<>();
    /**
     * A real store, so setConfig and clear produce the on-duty and logout changes the manager
     * reacts to.
     */
    private ProfileConfigStore profile;
    private AutoRejectManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        profile = new ProfileConfigStore(context.getSharedPreferences("profile", 0), context.getSharedPreferences("persist", 0));
        manager = new AutoRejectManager(Recorders.recording(JobSyncService.class, new ArrayList<>()), profile,
                new Trips(), Recorders.recording(AnalyticsManager.class, analytics), Recorders.schedulers(clock));
        // Runs before any test goes on duty.
        manager.init();
    }

    /**
     * An ASSIGNED food job with a reject timer; canReject is left out of the data when null, so
     * its absence can be tested.
     */
    private static JobEntity job(long id, int timerSecs, Boolean canReject) {
        Map<String, Object> data = new HashMap<>();
        data.put("rejectTimerInSec", timerSecs);
        if (canReject != null) data.put("canReject", canReject);
        return new JobEntity(id, "ASSIGNED", "FOOD", data, null, null, null, null, null, System.currentTimeMillis(), null);
    }

    private void goOnDuty() throws Exception {
        // An onDuty true config is what starts countdowns for the assigned jobs.
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", true));
    }

    private static List<String> statuses(TestSubscriber<AutoRejectionData> s) {
        List<String> out = new ArrayList<>();
        // Remaining time prints as null where a status carries none, as in
        // ATTEMPTING_TO_REJECT:null.
        for (AutoRejectionData d : s.values()) out.add(d.getStatus() + ":" + d.getRemainingTimeInSeconds());
        return out;
    }

    @Test
    public void countdownOnDutyEndsInRejectAttempt() throws Exception {
        trips.add(job(7L, 3, true));
        // Subscribing before going on duty catches the first SCHEDULED value.
        TestSubscriber<AutoRejectionData> s = manager.observeRejections(7L).test();
        goOnDuty();
        // Timer 3: SCHEDULED:3 on going on duty, then 2 and 1 on the next ticks, then the attempt
        // when time runs out; four seconds covers all four values.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertEquals(java.util.Arrays.asList("SCHEDULED:3", "SCHEDULED:2", "SCHEDULED:1", "ATTEMPTING_TO_REJECT:null"), statuses(s));
        // scheduled and attempting impressions were recorded
        assertEquals(2, Recorders.named(analytics, "recordEvent").size());
        // Five more seconds add nothing after the attempt.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertEquals(4, s.values().size());
    }

    @Test
    public void legThatCannotBeRejectedIsCancelledWhenTimeRunsOut() throws Exception {
        // One-second timer with canReject absent.
        trips.add(job(8L, 1, null));
        TestSubscriber<AutoRejectionData> s = manager.observeRejections(8L).test();
        goOnDuty();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        // Without canReject, running out of time gives CANCELLED instead of an attempt, and the
        // stream completes.
        assertEquals(java.util.Arrays.asList("SCHEDULED:1", "CANCELLED:null"), statuses(s));
        s.assertComplete();
    }

    @Test
    public void logoutAndTerminalEventsCancelRunningCountdowns() throws Exception {
        trips.add(job(9L, 30, true));
        TestSubscriber<AutoRejectionData> s9 = manager.observeRejections(9L).test();
        goOnDuty();
        // Runs job 9's scheduling without moving the clock, so it stays at SCHEDULED:30.
        clock.triggerActions();
        // a leg assigned later through the sync stream is scheduled too; its completion cancels it
        JobEntity late = job(10L, 30, true);
        TestSubscriber<AutoRejectionData> s10 = manager.observeRejections(10L).test();
        legEvents.onNext(new EventMessage<>("ASSIGNED", new JobLegStatusUpdatedEventData(10L, late)));
        clock.triggerActions();
        // A COMPLETED event for leg 10 cancels its running countdown.
        legEvents.onNext(new EventMessage<>("COMPLETED", new JobLegStatusUpdatedEventData(10L, late)));
        clock.triggerActions();
        assertEquals(java.util.Arrays.asList("SCHEDULED:30", "CANCELLED:null"), statuses(s10));
        // Clearing the profile is the logout that cancels job 9's countdown.
        profile.clear();
        assertEquals(java.util.Arrays.asList("SCHEDULED:30", "CANCELLED:null"), statuses(s9));
        // Sixty seconds is past the 30-second timer, yet nothing follows the cancel.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals(2, s9.values().size());
    }

    /**
     * A TripStatusTracker over the test's list and processor; only getTrips, getTripById and
     * observeEvents carry data, the rest return null, "busy" or empty streams.
     */
    private class Trips implements TripStatusTracker {
        @Override public List<JobEntity> getTrips() { return trips; }
        @Override public JobEntity getTripById(long tripId) {
            // Linear search by job id; null when no job matches.
            for (JobEntity j : trips) if (j.getJobId() == tripId) return j;
            return null;
        }
        @Override public TaskEntity getOrderById(long orderId) { return null; }
        @Override public String getStatus() { return "busy"; }
        @Override public Flowable<EventMessage<JobLegStatusUpdatedEventData>> observeEvents() { return legEvents; }
        @Override public Flowable<EventMessage<TaskStatusUpdatedEventData>> observeTrips() { return Flowable.empty(); }
        @Override public Flowable<String> observeStatus() { return Flowable.empty(); }
    }
}
