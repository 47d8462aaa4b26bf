package com.calveria.android.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds what one collector gathered. Entries with a null key or value are skipped.
 */
public abstract class BaseCollector {

    private final ConcurrentMap<String, String> data;

    protected BaseCollector() {
        this(new ConcurrentHashMap<>());
    }

    /** Collects into the given map, which others may share. */
    protected BaseCollector(ConcurrentMap<String, String> data) {
        this.data = data;
    }

    public void put(String key, String value) {
        if (key != null && value != null) data.put(key, value);
    }

    public void putAll(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) put(e.getKey(), e.getValue());
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void putData(String key, String value) {
        put(key, value);
    }

    public ConcurrentMap<String, String> getValues() {
        return data;
    }

    public ConcurrentMap<String, String> getData() {
        return data;
    }
}
