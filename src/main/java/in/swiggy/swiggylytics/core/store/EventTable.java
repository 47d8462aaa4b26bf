/*
 * Maps one analytics event to a row of the Room event table. A public no-argument constructor and
 * getter/setter pairs for every column let Room create and fill instances. fromEvent builds a row
 * from an Event, and the DAO then inserts, updates, deletes and reads rows of this shape.
 */
package in.swiggy.swiggylytics.core.store;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.enums.DeliveryMode;

import org.json.JSONException;

/**
 * The table name must match the literal event used in every query string of NonConfigEventDaoImpl.
 */
@Entity(tableName = "event")
public class EventTable {
    /**
     * Zero means not yet stored: the DAO's insert turns 0 into NULL so SQLite assigns the next
     * key, and rows read back carry that assigned key.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    @ColumnInfo(name = "postable_data")
    public String postableData;

    @ColumnInfo(name = "event_type")
    public String eventType;

    @ColumnInfo(name = "screen_name")
    public String screenName;

    @ColumnInfo(name = "object_name")
    public String objectName;

    @ColumnInfo(name = "is_real_time")
    public boolean realTime;

    @ColumnInfo(name = "time_stamp")
    public long timeStamp;

    @ColumnInfo(name = "is_orphan")
    public boolean orphan;

    @ColumnInfo(name = "is_in_memory")
    public boolean inMemory;

    public EventTable() {
    }

    /**
     * Fills only postable data, the real-time and orphan flags and the timestamp. Event type,
     * screen name and object name stay null, inMemory stays false and uid stays 0, so inserting
     * the result always gets a fresh key.
     */
    public static EventTable fromEvent(Event event) {
        EventTable eventTable = new EventTable();
        // Set before serializing so that a JSONException, which is only printed, leaves an empty
        // string in the row rather than null.
        eventTable.setPostableData("");
        try {
            eventTable.setPostableData(event.serialize());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // RealTime and NonConfig modes both store 1 here; any other mode stores 0.
        eventTable.setRealTime(event.eventMode == DeliveryMode.RealTime || event.eventMode == DeliveryMode.NonConfig);
        eventTable.setOrphan(event.isOrphan());
        eventTable.setTimeStamp(event.getTimestampMillis());
        return eventTable;
    }

    public String getEventType() {
        return eventType;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public boolean isOrphan() {
        return orphan;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPostableData() {
        return postableData;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getUid() {
        return uid;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setInMemory(boolean inMemory) {
        this.inMemory = inMemory;
    }

    public void setOrphan(boolean orphan) {
        this.orphan = orphan;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setPostableData(String postableData) {
        this.postableData = postableData;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
