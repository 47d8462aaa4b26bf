/*
 * Serializable record of one comment: its key, its author's user id, its text and its creation
 * time, each filled through its own setter after the empty constructor.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A comment on a nugget or a question, by the user with userId. */
public class Comment implements Serializable {

    private String key;
    private String userId;
    private String comment;
    /**
     * Stays 0 until setCreatedAt runs; if it is passed to TimeAgo.getTimeAgo, a value of 0 yields
     * an empty label.
     */
    private long createdAt;

    public Comment() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
