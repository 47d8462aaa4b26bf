package com.cashfree.pg.base;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

public abstract class EventPublisher<I, O> {

    /**
     * Insertion order is delivery order, and a callback subscribed twice is kept once.
     */
    protected final LinkedHashSet<EventCallback<O>> cfEventCallbacks;
    protected final ExecutorService executorService;

    public EventPublisher(ExecutorService executorService) {
        this.executorService = executorService;
        this.cfEventCallbacks = new LinkedHashSet<>();
    }

    /**
     * Transformation and delivery run on the executor, so this returns before any callback runs.
     * The lock covers only the hand-off, not the delivery.
     */
    public synchronized void publishEvent(I response) {

        executorService.execute(() -> {
            O output = transformResponse(response);
            Iterator<EventCallback<O>> iterator = cfEventCallbacks.iterator();

            while (iterator.hasNext()) {
                EventCallback<O> callback = iterator.next();
                callback.onEvent(output);
            }
        });
    }

    public void removeAllSubscribers() {
        cfEventCallbacks.clear();
    }

    public void subscribe(EventCallback<O> eventCallback) {
        cfEventCallbacks.add(eventCallback);
    }

    public void unSubscribe(EventCallback<O> eventCallback) {
        cfEventCallbacks.remove(eventCallback);
    }

    public abstract O transformResponse(I response);

    public interface EventCallback<T> {
        void onEvent(T event);
    }
}
