/*
 * A serializable bean with a no-argument constructor and a getter and setter for each field, so it
 * can be created empty and filled later.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A chat message between two users or in a group. */
public class ChatMessage implements Serializable {

    private String key;
    private String from;
    private String to;
    private String message;
    /**
     * Typed Object, so the timestamp is kept in whatever form it was set.
     */
    private Object timestamp;

    public ChatMessage() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }
}
