package in.swiggy.swiggylytics.core.interfaces;

import io.reactivex.o_2;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.store.EventTable;

import java.util.List;

/**
 * Persistent event storage. The load methods return EventTable rows, which Event.fromTable turns
 * back into events. The batch checks answer with a Boolean.
 */
public interface EventStore {

    o_2<List<EventTable>> loadRecent(int limit);

    void deleteAll();
    o_2<List<EventTable>> loadAll();

    o_2<List<EventTable>> loadPending();

    o_2<List<EventTable>> loadRange(int minId, int maxId);

    void vacuum();

    void close();

    o_2<List<EventTable>> loadBatch(int clientId);

    void insert(Event event);

    o_2<Boolean> existsBatch(int batchId);

    void clearOld();

    void insertAll(List<Event> events);

    o_2<List<EventTable>> loadOrphans(int clientId);

    void saveBatch(EventBatch eventBatch);

    o_2<Boolean> isBatchSaved(EventBatch eventBatch);
}
