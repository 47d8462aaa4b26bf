/*
 * Holds one notification: who sent it, its text, creation time, read flag, type, and a
 * NuggetPayload naming the nugget it concerns. Every field starts empty, zero or false, so a
 * default instance has no nulls until a setter or the full constructor passes one. equals and
 * hashCode read the same seven fields, so notifications with matching values collapse to one entry
 * in hash-based collections.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class Notification implements Serializable {
    private String key = "";
    private String from = "";
    private String message = "";
    private long createdAt = 0;
    private boolean read = false;
    private String type = "";
    /**
     * Starts as an empty payload rather than null, so getNuggetPayload on a fresh instance returns
     * an object whose two ids are empty strings.
     */
    private NuggetPayload nuggetPayload = new NuggetPayload();

    public Notification() {
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getFrom() {
        return from;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public NuggetPayload getNuggetPayload() {
        return nuggetPayload;
    }

    public String getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNuggetPayload(NuggetPayload nuggetPayload) {
        this.nuggetPayload = nuggetPayload;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores each argument as given, nulls included; equals and hashCode both accept null fields.
     */
    public Notification(String key, String from, String message, long createdAt, boolean read, String type, NuggetPayload nuggetPayload) {
        this.key = key;
        this.from = from;
        this.message = message;
        this.createdAt = createdAt;
        this.read = read;
        this.type = type;
        this.nuggetPayload = nuggetPayload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a Notification.
        if (o == null || getClass() != o.getClass()) return false;

        Notification that = (Notification) o;

        if (createdAt != that.createdAt) return false;
        if (read != that.read) return false;
        // Null-safe comparison: two null keys match, a null against a non-null key does not; the
        // following lines repeat this for each reference field.
        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        // Delegates to NuggetPayload.equals, which compares its nugget id and author id.
        return nuggetPayload != null ? nuggetPayload.equals(that.nuggetPayload) : that.nuggetPayload == null;

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        // XORs the high and low 32 bits of the time before the cast keeps the low half; createdAt
        // 0x100000002 gives 0x100000003, which truncates to 3.
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (read ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (nuggetPayload != null ? nuggetPayload.hashCode() : 0);
        return result;
    }
}
