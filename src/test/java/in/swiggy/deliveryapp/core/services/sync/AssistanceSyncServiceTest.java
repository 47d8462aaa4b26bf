/*
 * Runs the assistance store on an in-memory Room database and records every event it sends to JS
 * in a list. Messages for two orders are inserted in two calls. The test then reads one order,
 * deletes it, and checks that the other order is untouched. The event order is checked as one
 * UPDATE per insert call and one REMOVED per delete.
 */
package in.swiggy.deliveryapp.core.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.room.AssistanceDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.react.eventemitter.EventMessage;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Assistance messages kept per order in Room, each change announced to JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistanceSyncServiceTest {

    @Test
    public void keepsMessagesPerOrderAndAnnouncesEachChange() {
        // A fresh in-memory database per run; main-thread queries are allowed because the store is
        // called straight from the test thread.
        RoomAppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class)
                .allowMainThreadQueries().build();
        // Passed in as js::add, so each event the service emits for JS lands here in the order it
        // was sent.
        List<EventMessage<Object>> js = new ArrayList<>();
        AssistanceStore store = new AssistanceSyncService(new Gson(),
                new AssistanceDaoImpl(db.getAssistanceDao(), PublishProcessor.create()), js::add,
                Recorders.recording(NotificationSyncService.class, new ArrayList<>()), Recorders.trampoline());

        // One batch with one message each for o-1 and o-2.
        store.insertAssistances(Arrays.asList(new OrderStatusMessage(1L, true, "Reached", "o-1", "ARRIVED"),
                new OrderStatusMessage(2L, true, "Other", "o-2", "ARRIVED")));
        store.insertAssistance(new OrderStatusMessage(3L, false, "Picked up", "o-1", "PICKED_UP"));

        // o-1 holds messages 1 and 3, so two rows come back.
        List<OrderStatusMessage> forOrder = store.fetchAssistances("o-1");
        assertEquals(2, forOrder.size());
        // No row order is assumed, so "Reached" may sit at either index.
        assertTrue(forOrder.get(0).getMessage().equals("Reached") || forOrder.get(1).getMessage().equals("Reached"));

        store.deleteAssistances("o-1");

        assertTrue(store.fetchAssistances("o-1").isEmpty());
        // Deleting o-1 leaves o-2's single message in place.
        assertEquals(1, store.fetchAssistances("o-2").size());
        // Worked out: the two-message batch and the single insert give two UPDATEs, and the delete
        // gives REMOVED. If the batch sent one event per message, the third event would be an
        // UPDATE.
        assertEquals(Arrays.asList("UPDATE", "UPDATE", "REMOVED"),
                Arrays.asList(js.get(0).getEventType(), js.get(1).getEventType(), js.get(2).getEventType()));
        db.close();
    }
}
