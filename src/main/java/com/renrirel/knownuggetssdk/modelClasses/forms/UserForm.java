/*
 * A serializable bean for one form entry listed under a user, with its node key, name, creation
 * time, and read and received flags. Until their setters run, the text fields are null, the time
 * is 0 and both flags are false.
 */
package com.renrirel.knownuggetssdk.modelClasses.forms;

import java.io.Serializable;

/** A form shared with the user, as listed under the user's forms, with the key of its node. */
public class UserForm implements Serializable {

    private String key;
    private String name;
    private long createdAt;
    private boolean isRead;
    private boolean isReceived;

    public UserForm() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Because the getter is named isIsRead, bean introspection derives a property called isRead,
     * which matches the field name; isIsReceived works the same way.
     */
    public boolean isIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isIsReceived() {
        return isReceived;
    }

    public void setIsReceived(boolean isReceived) {
        this.isReceived = isReceived;
    }
}
