package in.swiggy.swiggylytics.core.interfaces;

import io.reactivex.o_2;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;

/**
 * Stores event batches and streams them back, with separate streams for real-time, batched,
 * non-config and orphan batches.
 */
public interface EventRepository {
    o_2<EventBatch> observeBatches();
    void saveBatch(EventBatch eventBatch);

    o_2<Event> observeEvents();

    void deleteBatch(EventBatch eventBatch);

    o_2<EventBatch> observeRealTimeBatches();

    o_2<EventBatch> observeBatchedBatches();

    EventBatch getCurrentBatch();
    EventBatch getLatestBatch();

    void updateBatch(EventBatch batch);

    Event getNextEvent();

    o_2<EventBatch> observeNonConfigBatches();

    EventBatch getPendingBatch();

    o_2<EventBatch> observeOrphanBatches();
}
