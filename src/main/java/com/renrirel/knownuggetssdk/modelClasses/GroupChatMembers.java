/*
 * Pairs a member key with a createdAt time as a serializable record. The no-arg constructor sets
 * them to "" and 0. The fields are package-private, so classes in this package can set them
 * without the setters.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class GroupChatMembers implements Serializable {
    String key;
    long createdAt;

    public GroupChatMembers() {
        this.key = "";
        this.createdAt = 0;
    }

    public GroupChatMembers(String key, long createdAt) {
        this.key = key;
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getKey() {
        return key;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
