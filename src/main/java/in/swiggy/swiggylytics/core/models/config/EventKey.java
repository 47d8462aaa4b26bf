package in.swiggy.swiggylytics.core.models.config;

import com.google.gson.annotations.SerializedName;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.utils.StringUtils;

/**
 * Identifies an event by its type and object name. Events are dropped or flushed
 * in real-time based on these tokens.
 */
public class EventKey {
    @SerializedName("event_type")
    public String eventType;

    @SerializedName("object_name")
    public String objectName;

    /**
     * @param event Event to be compared
     * @return Returns true if event token matches the keys
     */
    public boolean matches(Event event) {
        // False for a null event or when either token is null or empty, so a malformed key never
        // matches any event.
        return event != null && isValid() && getKey().equals(event.getEventKey());
    }

    public String getKey() {
        // Null fields print as "null", e.g. eventType null and objectName "cart" give "null,cart";
        // matches() rejects such keys first.
        return eventType + "," + objectName;
    }

    /**
     * @return Returns if event key is well formed
     */
    public final boolean isValid() {
        return !StringUtils.isNullOrEmpty(eventType) && !StringUtils.isNullOrEmpty(objectName);
    }
}
