/*
 * Serializable summary of one chat: the other party's user id, the latest message text, the
 * sender's display name, a status string and a creation time, filled field by field through
 * setters.
 */
package com.renrirel.knownuggetssdk.modelClasses.chat;

import java.io.Serializable;

/** The latest message of a chat with one user; userId is the key of its node. */
public class RecentChat implements Serializable {

    private String userId;
    private String message;
    private String senderName;
    /**
     * status is free text; nothing in this class limits its values.
     */
    private String status;
    /**
     * Stays 0 until setCreatedAt runs; if it is passed to TimeAgo.getTimeAgo, a value of 0 yields
     * an empty label.
     */
    private long createdAt;

    public RecentChat() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
