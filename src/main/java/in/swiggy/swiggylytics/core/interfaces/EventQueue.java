package in.swiggy.swiggylytics.core.interfaces;

import io.reactivex.o_2;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Queue of events waiting to be batched. The deques it returns are LinkedBlockingDeque, which is
 * thread-safe, so other threads may read and change them while the queue runs.
 */
public interface EventQueue {

    o_2<EventBatch> observeQueue();

    void setPaused(boolean isPaused);

    int size();

    LinkedBlockingDeque<Event> getPendingEvents();

    void enqueueAll(List<Event> events);

    void enqueue(Event event);

    void removeAll(List<Event> batch);

    int getDroppedCount();

    o_2<Event> observeEvents();

    LinkedBlockingDeque<Event> getRealTimeEvents();

    void clear();

    o_2<EventBatch> observeBatchedBatches();

    o_2<Event> observeOrphans();

    o_2<EventBatch> observeNonConfigBatches();

    LinkedBlockingDeque<Event> getBatchedEvents();

    void flushAll();

    int getMaxSize();

    void restore(List<Event> events);

    void setFlushing(boolean isFlushing);

    void removeEvent(Event event);

    o_2<EventBatch> observeAll();

    void flush();

    void setAutoFlush(boolean autoFlush);

    void reset();

    o_2<EventBatch> observeAllBatches();
}
