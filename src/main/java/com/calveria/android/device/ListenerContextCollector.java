/*
 * Buffers app events until release and writes them on each collect as one JSON array, in the order
 * they were added, under a native key.
 */
package com.calveria.android.device;

import android.content.Context;

import com.calveria.android.event.ListenerEvent;
import com.calveria.android.internal.NativeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * The events the app reported since the last release(), oldest first, as one JSON list.
 */
public final class ListenerContextCollector extends BaseCollector {
    private final Context context;
    private final NativeUtils nativeUtils;
    /**
     * Guarded by its own lock; collect holds it while serializing, so addListener waits meanwhile.
     */
    private final List<ListenerEvent> events = new ArrayList<>();

    public ListenerContextCollector(Context context, NativeUtils nativeUtils) {
        this.context = context;
        this.nativeUtils = nativeUtils;
    }

    public void addListener(ListenerEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    public void release() {
        synchronized (events) {
            events.clear();
        }
    }

    public ConcurrentMap<String, String> collect() {
        if (nativeUtils.isLibraryLoaded()) {
            JSONArray list = new JSONArray();
            synchronized (events) {
                for (ListenerEvent event : events) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("name", event.name);
                        json.put("timestamp", event.timestamp);
                        // When a put fails the object keeps the fields set so far and is still
                        // appended.
                        json.put("attributes", new JSONObject(event.attributes));
                    } catch (Exception ignore) {
                    }
                    list.put(json);
                }
            }
            // Rewritten on every collect; with no events the entry is "[]".
            putData(nativeUtils.getKeyValue("dh"), list.toString());
        }
        return getData();
    }
}
