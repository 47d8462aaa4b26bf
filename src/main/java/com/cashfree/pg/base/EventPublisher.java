/*
 * Delivers each published input to every subscribed callback on the supplied executor, after a
 * subclass converts it to the output type with transformResponse. Subscribe, unsubscribe and clear
 * all lock the callback set, and delivery works from a copy taken under that same lock.
 */
package com.cashfree.pg.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

public abstract class EventPublisher<I, O> {

    /**
     * A LinkedHashSet delivers in subscription order and ignores a second subscription of the same
     * callback.
     */
    protected final LinkedHashSet<EventCallback<O>> cfEventCallbacks;
    protected final ExecutorService executorService;

    public EventPublisher(ExecutorService executorService) {
        this.executorService = executorService;
        this.cfEventCallbacks = new LinkedHashSet<>();
    }

    public synchronized void publishEvent(I response) {

        // The transform runs once per event on the executor thread, and that single output object
        // goes to every subscriber.
        executorService.execute(() -> {
            O output = transformResponse(response);
            final ArrayList<EventCallback<O>> snapshot;
            // Copying under the lock lets callbacks subscribe or unsubscribe during delivery
            // without disturbing this iteration. It also means callbacks run without holding the
            // lock.
            synchronized (cfEventCallbacks) {
                snapshot = new ArrayList<>(cfEventCallbacks);
            }
            Iterator<EventCallback<O>> iterator = snapshot.iterator();

            while (iterator.hasNext()) {
                EventCallback<O> callback = iterator.next();
                callback.onEvent(output);
            }
        });
    }

    public void removeAllSubscribers() {
        synchronized (cfEventCallbacks) {
            cfEventCallbacks.clear();
        }
    }

    public void subscribe(EventCallback<O> eventCallback) {
        synchronized (cfEventCallbacks) {
            cfEventCallbacks.add(eventCallback);
        }
    }

    public void unSubscribe(EventCallback<O> eventCallback) {
        synchronized (cfEventCallbacks) {
            cfEventCallbacks.remove(eventCallback);
        }
    }

    public abstract O transformResponse(I response);

    public interface EventCallback<T> {
        void onEvent(T event);
    }
}
