package com.calveria.android.event;

import java.util.Collections;
import java.util.Map;

/**
 * Something the app reports to the SDK (a screen shown, a login), with when it happened and its
 * attributes.
 */
public final class ListenerEvent {
    public final String name;
    public final long timestamp;
    public final Map<String, String> attributes;

    public ListenerEvent(String name, long timestamp, Map<String, String> attributes) {
        this.name = name;
        this.timestamp = timestamp;
        this.attributes = attributes == null ? Collections.emptyMap() : attributes;
    }
}
