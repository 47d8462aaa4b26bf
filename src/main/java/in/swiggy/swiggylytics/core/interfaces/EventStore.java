/*
 * Declares persistent storage of events as EventTable rows. It inserts single events or lists,
 * saves batches and checks whether one is saved, and loads rows as Observables by recency, id
 * range, client id, pending or orphan status. Housekeeping runs through clearOld, vacuum,
 * deleteAll and close.
 */
package in.swiggy.swiggylytics.core.interfaces;

import io.reactivex.Observable;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.store.EventTable;

import java.util.List;

public interface EventStore {

    Observable<List<EventTable>> loadRecent(int limit);

    void deleteAll();
    Observable<List<EventTable>> loadAll();

    Observable<List<EventTable>> loadPending();

    Observable<List<EventTable>> loadRange(int minId, int maxId);

    void vacuum();

    void close();

    Observable<List<EventTable>> loadBatch(int clientId);

    void insert(Event event);

    Observable<Boolean> existsBatch(int batchId);

    void clearOld();

    void insertAll(List<Event> events);

    Observable<List<EventTable>> loadOrphans(int clientId);

    void saveBatch(EventBatch eventBatch);

    Observable<Boolean> isBatchSaved(EventBatch eventBatch);
}
