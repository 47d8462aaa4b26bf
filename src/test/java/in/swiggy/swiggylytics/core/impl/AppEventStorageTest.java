/*
 * Checks that the Room-backed event store hands out stored events in batches and deletes them once
 * their batch is saved. Before each test the IO scheduler is swapped for a single thread. In
 * tearDown the database and store singletons are closed and cleared, so the next test builds new
 * ones.
 */
package in.swiggy.swiggylytics.core.impl;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.swiggy.swiggylytics.core.interfaces.EventStore;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.store.AppDatabase;
import in.swiggy.swiggylytics.core.store.EventTable;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Events stored through the Room store come back in batches and leave once their batch is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppEventStorageTest {

    @Before
    public void setUp() {
        // One background thread keeps the store's fire-and-forget writes ahead of later reads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void tearDown() {
        // The static instances are cleared, so getInstance builds a new store and database next
        // time.
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        AppEventStorage.instance = null;
        RxJavaPlugins.reset();
    }

    @Test
    public void storedEventsAreReadBackInBatchesAndDeletedOnceSent() {
        EventStore store = AppEventStorage.getInstance(RuntimeEnvironment.getApplication());
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Map<String, Object> data = new HashMap<>();
            data.put("e", "click");
            data.put("eno", i);
            // Five events, numbered 0 to 4 by eno.
            events.add(new Event(new HashMap<>(), data));
        }
        store.insertAll(events);

        // Three of the five rows go out in the first batch. The second call asks for 10 and gets
        // only the 2 left.
        List<EventTable> first = store.loadBatch(3).blockingFirst();
        List<EventTable> rest = store.loadBatch(10).blockingFirst();
        assertEquals(3, first.size());
        assertEquals("rows already handed out stay out of the next batch", 2, rest.size());

        List<Event> sent = new ArrayList<>();
        for (EventTable row : first) {
            sent.add(Event.fromTable(row, false));
        }
        // Saving the batch of the first three rows is what deletes them.
        store.isBatchSaved(new EventBatch(sent)).blockingFirst();
        // Counting on the io scheduler, now the single thread, queues the count behind the store's
        // delete: 5 minus 3 leaves 2.
        int left = Observable.fromCallable(() -> AppDatabase.instance.getEventDao().countEvents())
                .subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, left);
    }
}
