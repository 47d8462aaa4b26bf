/*
 * Declares the batch-level layer over stored events. It saves, updates and deletes EventBatch
 * objects, fetches the current, latest or pending batch and the next event, and observes batches
 * split into real-time, batched, non-config and orphan groups.
 */
package in.swiggy.swiggylytics.core.interfaces;

import io.reactivex.Observable;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;

public interface EventRepository {
    Observable<EventBatch> observeBatches();
    void saveBatch(EventBatch eventBatch);

    Observable<Event> observeEvents();

    void deleteBatch(EventBatch eventBatch);

    Observable<EventBatch> observeRealTimeBatches();

    Observable<EventBatch> observeBatchedBatches();

    EventBatch getCurrentBatch();
    EventBatch getLatestBatch();

    void updateBatch(EventBatch batch);

    Event getNextEvent();

    Observable<EventBatch> observeNonConfigBatches();

    EventBatch getPendingBatch();

    Observable<EventBatch> observeOrphanBatches();
}
