/*
 * Builds the notification service the way NotificationModule provides it, on an in-memory Room
 * table, with a recorder standing in for the React event emitter. One helper makes notifications
 * that differ only in id and generation time. The tests check that each store and removal emits
 * the same event to both the app stream and JS. They also check offset paging without a limit, and
 * that clearing drops rows older than thirty days.
 */
package in.swiggy.deliveryapp.core.services.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.room.Room;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationModule;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.room.NotificationRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.subscribers.TestSubscriber;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification store as NotificationModule builds it on the app's Room table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationStoreTest {
    /**
     * Records calls made on the React event emitter, so events forwarded to JS can be counted and
     * compared.
     */
    private final List<Recorders.Call> js = new ArrayList<>();
    private RoomAppDatabase db;
    private NotificationSyncService store;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class)
                .allowMainThreadQueries().build();
        // The module's provider wires the real service to the emitter recorder, a Room adapter
        // with its own processor, and the test scheduler.
        store = new NotificationModule().provideNotificationSyncService(Recorders.recording(ReactEventEmitter.class, js),
                new NotificationRoomAdapter(db.getNotificationDao(), io.reactivex.processors.PublishProcessor.create()),
                Recorders.trampoline());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Only the id and the generation time change, so paging and age-based clearing depend on those
     * two alone.
     */
    private static NotificationData notification(long id, long generatedAt) {
        NotificationData n = new NotificationData();
        n.setNotificationId(id);
        n.setDeepLinkUrl("GENERAL_MESSAGE");
        n.setTitle("Meeting");
        n.setMessage("At the hub");
        n.setGeneratedAt(generatedAt);
        return n;
    }

    @Test
    public void storedNotificationIsAnnouncedToTheAppAndJsAndPullsAnnounceARemoval() {
        TestSubscriber<EventMessage<Object>> app = new TestSubscriber<>();
        // Subscribing before any update lets the first emitted event be captured.
        store.observeEvents().subscribe(app);

        store.updateNotification(notification(5L, System.currentTimeMillis()), null);
        // The filter {id: 5} matches the one stored row.
        assertEquals(1, store.getNotifications(Collections.singletonMap("id", 5L), Collections.emptyList()).size());
        assertEquals("UPDATE", app.values().get(0).getEventType());
        // Data stored this way is emitted with the source "database".
        assertEquals("database", ((NotificationData) app.values().get(0).getData()).getSource());
        // JS receives the same EventMessage object that the app stream sees.
        assertEquals(app.values().get(0), Recorders.named(js, "onEvent").get(0).args[0]);

        // A null filter with no extra arguments removes the rows and emits REMOVED.
        store.removeNotifications(null, Collections.emptyList());
        assertEquals("REMOVED", app.values().get(1).getEventType());
        // Two onEvent calls in all: one for the update and one for the removal.
        assertEquals(2, js.size());
    }

    @Test
    public void aPageFromAnOffsetWithoutALimitHoldsTheOlderNotifications() {
        NotificationData newer = notification(2L, System.currentTimeMillis());
        // shouldUpdate false does not keep the row out of the table: with only one row stored,
        // offset 1 would return an empty page.
        newer.setShouldUpdate(false);
        store.updateNotification(notification(1L, System.currentTimeMillis()), null);
        store.updateNotification(newer, null);
        // Offset 1 with no limit skips one row and returns the rest, here the row with id 1.
        List<NotificationData> page = store.getNotifications(Collections.singletonMap("offset", 1), Collections.emptyList());
        assertEquals(1, page.size());
        assertEquals(Long.valueOf(1L), page.get(0).getNotificationId());
    }

    @Test
    public void clearingDropsNotificationsOlderThanThirtyDays() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // One notification is 31 days old and one is 29, on either side of the thirty-day cutoff.
        store.updateNotification(notification(1L, System.currentTimeMillis() - 31 * day), null);
        store.updateNotification(notification(2L, System.currentTimeMillis() - 29 * day), null);
        store.clearNotifications();
        // A null filter returns every row that is left.
        List<NotificationData> left = store.getNotifications(null, Collections.emptyList());
        assertEquals(1, left.size());
        assertEquals(Long.valueOf(2L), left.get(0).getNotificationId());
    }
}
