/*
 * Drives TripPollingService on a TestScheduler with a recorder as the sync service, so every trip
 * sync is a recorded call that can be counted. Time moves only when the tests call advanceTimeBy.
 * The service syncs as soon as it is created and then repeats at the order config's cadence, which
 * is two minutes unless JS writes a new value. A cadence change replaces the pending timer.
 * Destroying the service stops all further syncs.
 */
package in.swiggy.deliveryapp.core.services.trip;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import in.swiggy.deliveryapp.core.configs.order.OrderConfigImpl;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Flowable;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripPollingServiceTest {

    /** The service with a recording sync service and vitals that never report, on the given clock. */
    private static TripPollingService pollingService(List<Recorders.Call> syncs, OrderConfigImpl orderConfig,
            TestScheduler clock) {
        // Vitals never emit, so only the timer and config changes trigger syncs; the given clock
        // backs the schedulers.
        return new TripPollingService(
                Recorders.recording(JobSyncService.class, syncs),
                orderConfig,
                Recorders.recording(VitalsTracker.class, new ArrayList<>(),
                        Collections.singletonMap("observeVitals", Flowable.never())),
                Recorders.schedulers(clock));
    }

    @Test
    public void syncsAtOnceThenAtTheCadenceTheOrderConfigSets() throws Exception {
        TestScheduler clock = new TestScheduler();
        List<Recorders.Call> syncs = new ArrayList<>();
        OrderConfigImpl orderConfig = new OrderConfigImpl(RuntimeEnvironment.getApplication()
                .getSharedPreferences("orders", Context.MODE_PRIVATE));
        // A fresh OrderConfigImpl on the "orders" preferences starts at the default two-minute
        // cadence.
        TripPollingService service = pollingService(syncs, orderConfig, clock);

        service.onCreated();
        // onCreated syncs once right away, before any time passes.
        assertEquals(1, Recorders.named(syncs, "syncTrips").size());

        // JS writes a faster cadence: the pending two-minute timer is replaced by a 30 s one.
        orderConfig.setConfig(new JSONObject().put("orderFast", 30));
        // Thirty seconds on the test clock fires the new 30 s timer, bringing the count to two.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(2, Recorders.named(syncs, "syncTrips").size());

        // After onDestroyed, ten more minutes add no syncs, so the timer is gone.
        service.onDestroyed();
        clock.advanceTimeBy(10, TimeUnit.MINUTES);
        assertEquals(2, Recorders.named(syncs, "syncTrips").size());
    }

    @Test
    public void keepsSyncingAtEveryInterval() throws Exception {
        TestScheduler clock = new TestScheduler();
        List<Recorders.Call> syncs = new ArrayList<>();
        TripPollingService service = pollingService(syncs,
                new OrderConfigImpl(RuntimeEnvironment.getApplication().getSharedPreferences("orders", Context.MODE_PRIVATE)),
                clock);

        service.onCreated();
        // the default two-minute cadence: one sync at once, then one every two minutes
        clock.advanceTimeBy(6, TimeUnit.MINUTES);
        // Worked out: one sync at 0 min, then at 2, 4 and 6 min, for 4 calls in all.
        assertEquals(4, Recorders.named(syncs, "syncTrips").size());
        service.onDestroyed();
    }
}
