/*
 * Declares an in-memory event queue that takes events singly or in lists, restores stored ones,
 * removes sent ones and exposes its contents as separate pending, real-time and batched
 * LinkedBlockingDeque views. Consumers subscribe through RxJava Observables that emit single
 * events or EventBatch groups, including orphan and non-config streams. Pause, flushing and
 * auto-flush flags are set from outside.
 */
package in.swiggy.swiggylytics.core.interfaces;

import io.reactivex.Observable;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public interface EventQueue {

    Observable<EventBatch> observeQueue();

    void setPaused(boolean isPaused);

    int size();

    LinkedBlockingDeque<Event> getPendingEvents();

    void enqueueAll(List<Event> events);

    void enqueue(Event event);

    void removeAll(List<Event> batch);

    int getDroppedCount();

    Observable<Event> observeEvents();

    LinkedBlockingDeque<Event> getRealTimeEvents();

    void clear();

    Observable<EventBatch> observeBatchedBatches();

    Observable<Event> observeOrphans();

    Observable<EventBatch> observeNonConfigBatches();

    LinkedBlockingDeque<Event> getBatchedEvents();

    void flushAll();

    int getMaxSize();

    void restore(List<Event> events);

    void setFlushing(boolean isFlushing);

    void removeEvent(Event event);

    Observable<EventBatch> observeAll();

    void flush();

    void setAutoFlush(boolean autoFlush);

    void reset();

    Observable<EventBatch> observeAllBatches();
}
