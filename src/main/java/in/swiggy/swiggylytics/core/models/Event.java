/*
 * Represents one analytics event as a header map and an event-data map, converted to and from JSON
 * through GsonProvider's Gson via GsonInstrumentation. An event is either built fresh, with the
 * current time and row id -1, or rebuilt by fromTable from a stored EventTable row. fromTable
 * restores the stored timestamp and uid and picks a delivery mode. The orphan flag is written to
 * JSON under "f" and the row id under "g".
 */
package in.swiggy.swiggylytics.core.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import in.swiggy.swiggylytics.core.store.EventTable;
import in.swiggy.swiggylytics.core.models.enums.DeliveryMode;
import in.swiggy.swiggylytics.core.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@Instrumented
public class Event {

    @SerializedName("header")
    public Map<String, Object> header = new HashMap<>();

    @SerializedName("event")
    public Map<String, Object> eventData;

    /**
     * The value -1 marks an event not yet stored; fromTable replaces it with the table row's uid.
     */
    @SerializedName("g")
    public int rowId;

    /**
     * The constructor sets this to the creation time, and fromTable overwrites it with the row's
     * stored timestamp.
     */
    public transient long timestampMillis;

    public transient DeliveryMode eventMode;

    @SerializedName("f")
    public boolean orphan;
    /**
     * It is boxed, so it stays null for events built by the constructor and becomes true only
     * through fromTable.
     */
    public transient Boolean loadedFromStore;

    public Event(Map<String, Object> headerData, Map<String, Object> eventData) {
        rowId = -1;
        this.header = headerData;
        this.eventData = eventData;
        this.timestampMillis = System.currentTimeMillis();
    }

    public static Event fromTable(EventTable table, boolean isNonConfigEvent) {
        Event event = GsonInstrumentation.fromJson(GsonProvider.getGson(), table.getPostableData(), Event.class);
        event.timestampMillis = table.getTimeStamp();
        event.loadedFromStore = true;

        // The non-config flag outranks the row's real-time flag: a real-time row loaded with
        // isNonConfigEvent true becomes NonConfig, other real-time rows become RealTime, and all
        // remaining rows become Batched.
        if (isNonConfigEvent) {
            event.eventMode = DeliveryMode.NonConfig;
        } else if (table.isRealTime()) {
            event.eventMode = DeliveryMode.RealTime;
        } else {
            event.eventMode = DeliveryMode.Batched;
        }
        event.rowId = table.getUid();
        return event;
    }

    public Map<String, Object> getEventData() {
        return eventData;
    }

    /**
     * For eventData {e: "click", on: "home"} this gives "click,home"; a missing key shows as
     * "null", and a null eventData map throws NullPointerException.
     */
    public String getEventKey() {
        return eventData.get("e") + "," + eventData.get("on");
    }

    public Map<String, Object> getHeaderData() {
        return header;
    }


    public boolean isOrphan() {
        return orphan;
    }

    public String toJson() throws JSONException {
        // This passes an explicit Event type token, while toString lets Gson use the runtime
        // class.
        return GsonInstrumentation.toJson(GsonProvider.getGson(), this, new TypeToken<Event>() {}.getType());
    }

    public String serialize() throws JSONException {
        return toJson();
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public int getRowId() {
        return rowId;
    }

    /**
     * Extends the event key with eno and the timestamp, for example "click,home,3,1700000000000",
     * so otherwise equal events created in different milliseconds get different keys.
     */
    public String getUniqueKey() {
        return "" + eventData.get("e") + "," + eventData.get("on") + "," + eventData.get("eno") + "," + timestampMillis;
    }

    public boolean isStored() {
        return rowId != -1;
    }

    public void setEventData(Map<String, Object> newEventdata) {
        this.eventData = newEventdata;
    }

    public void setHeaderData(Map<String, Object> newHeader) {
        this.header = newHeader;
    }

    public void setOrphan(boolean b) {
        this.orphan = b;
    }

    @Override
    public String toString() {
        return GsonInstrumentation.toJson(GsonProvider.getGson(), this);
    }
}
