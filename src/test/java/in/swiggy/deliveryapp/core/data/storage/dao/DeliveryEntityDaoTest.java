/*
 * Wires DeliveryEntityDao over a file-backed Room database with its migrations, the trip, task and
 * job-leg adapters, an async storage and an analytics proxy. The test subscribes to the store's
 * update stream and inserts one job leg holding one task. It then waits for the first event and
 * reads the leg and the task back through the store.
 */
package in.swiggy.deliveryapp.core.data.storage.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.Room;

import in.swiggy.deliveryapp.commons.rx.SchedulerProviderImpl;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.tasks.room.TaskRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.room.TripDaoAdapter;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAsyncStorage;
import in.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent;
import in.swiggy.deliveryapp.core.data.storage.updates.UpdateType;
import in.swiggy.deliveryapp.network.api.response.JobLegData;
import in.swiggy.deliveryapp.network.api.response.TaskData;

import io.reactivex.subscribers.TestSubscriber;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Synced job legs stored through the delivery store, which then announces the change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeliveryEntityDaoTest {

    @Test
    public void storesJobLegsWithTheirTasksAndEmitsASequencedUpdate() throws Exception {
        // Main-thread queries are allowed because the reads run on the test's own thread.
        RoomAppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class, "app-database")
                .addMigrations(RoomAppDatabase.Companion.getMigrations()).allowMainThreadQueries().build();
        AnalyticsManager analytics = (AnalyticsManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AnalyticsManager.class}, (proxy, method, args) -> null);
        DeliveryEntityDao store = new DeliveryEntityDao(new TripDaoAdapter(db.getTripsDao()), new TaskRoomAdapter(db.getTasksDao()),
                new JobLegDaoImpl(db.getJobLegsDao()), new RoomAsyncStorage(new SchedulerProviderImpl()), analytics);
        TestSubscriber<SequencedEvent<Object>> updates = new TestSubscriber<>();
        // Subscribed before the insert so the first update is not missed.
        store.observeUpdates().subscribe(updates);

        TaskData task = new TaskData(11L, "PICKUP", "CREATED", null, null, 5L, Collections.emptyMap(), 3L, "CONFIRMED", 5L, "FOOD");
        // The task carries job-leg id 3, matching the leg it is nested in.
        store.insertJobLegs(Collections.singletonList(new JobLegData(3L, "FOOD", "CONFIRMED", 5L, 1L, 1L,
                Collections.singletonList(task), Collections.singletonMap("orderId", "o-1"), Collections.emptyMap())));
        // Up to 100 rounds of 20 ms plus a main-looper drain, about 2 s, stopping at the first
        // event.
        for (int i = 0; i < 100 && updates.values().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(UpdateType.UPDATE, updates.values().get(0).getEventType());
        // The first event seen by this fresh subscription carries sequence id 1.
        assertEquals(Long.valueOf(1L), updates.values().get(0).getSequenceId());
        assertEquals("CONFIRMED", store.getJobLegById(3L).getStatus());
        assertEquals(3L, store.getAllTasks().get(0).getJobLegId());
        db.close();
    }
}
