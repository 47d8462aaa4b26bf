package com.cashfree.pg.cf_analytics;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Keeps events until an {@link EventSink} is available and then hands them to it.
 */
public class DeferredEventLog {

    private static final int BREADCRUMB_CACHE_SIZE = 24;

    public final ArrayList<PendingEvent> pending = new ArrayList<>();
    /**
     * The weak reference keeps the pending queue from holding the sink alive. Once the sink is
     * collected, events queue again.
     */
    public WeakReference<EventSink> sinkRef = new WeakReference<>(null);

    /**
     * Replays events in the order they were logged, then empties the queue. Nothing happens while
     * no sink is set.
     */
    public final void flush() {
        // Only flush once a sink is set.
        if (sinkRef.get() == null) {
            return;
        }
        if (pending.size() <= 0){
            return;
        }
        for (PendingEvent event : pending) {
            if (sinkRef.get() != null){
                sinkRef.get().record(event.name, event.params);
            }
        }
        pending.clear();

    }

    /** Queues an event, dropping the oldest one when the queue is full, then tries to flush. */
    public void log(@NonNull String message, Map<String, String> params ) {
        // The size check runs before the add, so the queue peaks at 25 events. At 25 the oldest is
        // dropped and the new one added, staying at 25.
        if (pending.size() > BREADCRUMB_CACHE_SIZE ) {
            pending.remove(0);
        }
        pending.add(new PendingEvent(message, params));
        flush();
    }

    /**
     * Holder for an event waiting to be recorded.
     */
    public static class PendingEvent {

        public String name;
        public Map<String, String> params;

        public PendingEvent(String name, Map<String, String>params) {
            this.name = name;
            // Null params become an empty map, so the sink never receives null.
            if (params != null){
                this.params = params;
            }else{
                this.params = Collections.emptyMap();
            }
        }
    }
}
