/*
 * Opens the app database as a file named app-database with destructive fallback and the declared
 * migrations. One test then drives five adapters over it: trips, job legs, conversations, the
 * queued-work table and notifications. Each block writes through an adapter and reads back through
 * the same one, showing how list, map and nullable fields survive storage. The database is kept in
 * a field so the @After method closes it.
 */
package in.swiggy.deliveryapp.core.data.storage.engine.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import in.swiggy.deliveryapp.core.data.entities.core.ConversationEntity;
import in.swiggy.deliveryapp.core.data.entities.core.JobEntity;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.core.data.entities.core.TripEntity;
import in.swiggy.deliveryapp.core.data.entities.core.WorkEntity;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.room.NotificationRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.room.TripDaoAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app database on Robolectric's SQLite, opened the way RoomDatabaseModule opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomAppDatabaseTest {
    private RoomAppDatabase database;

    /**
     * Main-thread queries are allowed because every DAO call runs on the test thread.
     * fallbackToDestructiveMigration lets Room drop and recreate the tables when no migration path
     * fits the file already on disk.
     */
    private RoomAppDatabase open(Context context) {
        database = Room.databaseBuilder(context, RoomAppDatabase.class, "app-database")
                .fallbackToDestructiveMigration()
                .addMigrations(RoomAppDatabase.Companion.getMigrations())
                .allowMainThreadQueries()
                .build();
        return database;
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void storesTripsJobLegsConversationsQueuedWorkAndNotifications() {
        RoomAppDatabase db = open(RuntimeEnvironment.getApplication());

        TripDaoAdapter trips = new TripDaoAdapter(db.getTripsDao());
        trips.insertAll(Collections.singletonList(new TripEntity(7L, "ACTIVE", true, null, 10L, Arrays.asList(1L, 2L), null)));
        // Task ids 1 and 2 come back as the same list, while isBreakable reads null for this row.
        TripEntity trip = trips.getAll().get(0);
        assertEquals(Arrays.asList(1L, 2L), trip.getTasksList());
        assertNull(trip.isBreakable());

        Map<String, Object> extra = new HashMap<>();
        extra.put("serviceLineId", "food");
        JobLegDaoImpl jobLegs = new JobLegDaoImpl(db.getJobLegsDao());
        jobLegs.put(new JobEntity(3L, "CONFIRMED", "FOOD", null, null, null, null, 4L, extra, null, null));
        assertEquals("FOOD", jobLegs.getNameById(3L));
        // getStatusById answers with food, the serviceLineId in the extra map, not the CONFIRMED
        // given to the entity; getNameById gives FOOD.
        assertEquals("food", jobLegs.getStatusById(3L));

        Map<String, Object> metadata = new HashMap<>();
        metadata.put("orderId", "o-1");
        ConversationDaoImpl conversations = new ConversationDaoImpl(db.getChatDao(), io.reactivex.processors.PublishProcessor.create());
        conversations.put(new ConversationEntity(0L, "c-1", false, "ORDER", "Ravi", null, metadata, null, null, 1L, 2L));
        // The timestamp is passed as the string 1700 and read back as lastReadAt, the Long 1700.
        conversations.updateTimestamp("c-1", "1700");
        assertEquals(Long.valueOf(1700L), conversations.getConversation("c-1").getLastReadAt());
        // o-1 is the orderId in the stored conversation's metadata and finds it; o-2 finds
        // nothing.
        assertEquals(1, conversations.getByOrderId("o-1").size());
        assertTrue(conversations.getByOrderId("o-2").isEmpty());

        LazyStatusRoomAdapter queue = new LazyStatusRoomAdapter(db.getLazyStatusDao());
        WorkEntity work = new WorkEntity();
        work.setWorkStatus("PENDING");
        work.setEntityType("TASK");
        work.setDeId("de-9");
        // put returns the generated row id, which deleteByIds then uses; after that, no TASK row
        // remains.
        long workId = queue.put(work);
        assertTrue(queue.hasEntityType("TASK"));
        assertEquals(1, queue.getByDeId("de-9").size());
        queue.deleteByIds(workId);
        assertFalse(queue.hasEntityType("TASK"));

        // Each adapter gets its own PublishProcessor, and nothing here subscribes to either.
        NotificationRoomAdapter notifications = new NotificationRoomAdapter(db.getNotificationDao(), io.reactivex.processors.PublishProcessor.create());
        NotificationData notification = new NotificationData();
        notification.setTitle("New order");
        notification.setMessage("Pick up at 5");
        notification.setMeta("{}");
        // Only title, message and meta are set before the insert, after which count reports one
        // row.
        notifications.put(notification);
        assertEquals(1L, notifications.count());
        assertEquals("New order", notifications.getAll().get(0).getTitle());
    }
}
