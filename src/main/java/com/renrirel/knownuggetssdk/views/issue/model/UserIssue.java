/*
 * Describes one user issue: a timestamp, identifying strings, a list of payload maps and two form
 * flags. Equality and hashing depend only on key, so two instances with the same key are treated
 * as the same issue whatever their other fields hold.
 */
package com.renrirel.knownuggetssdk.views.issue.model;

import java.util.ArrayList;
import java.util.HashMap;

public class UserIssue {

    public long timestamp;
    public String key,name,type,userID;
    /**
     * Left null by the no-arg constructor; only the six-argument constructor or setPayload assigns
     * it.
     */
    public ArrayList<HashMap<String,Object>> payload;
    /**
     * Neither flag is set by either constructor; both start false.
     */
    public boolean closeForm =false;
    public boolean openForm = false;

    public UserIssue() {
        timestamp = 0;
        key = "";
        name = "";
        type = "";
        userID = "";
    }

    public UserIssue(long timestamp, String key, String name, String type, String userID, ArrayList<HashMap<String,Object>> payload) {
        this.timestamp = timestamp;
        this.key = key;
        this.name = name;
        this.type = type;
        this.userID = userID;
        this.payload = payload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserIssue rowItem = (UserIssue) o;
        // Two null keys count as equal; e.g. issues with key "a" but different names compare
        // equal.
        return key != null ? key.equals(rowItem.key) : rowItem.key == null;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public ArrayList<HashMap<String,Object>> getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null key hashes to 0, and changing key via setKey on an instance held
        // in a hash-based set or map leaves it in the wrong bucket.
        return key != null ? key.hashCode() : 0;
    }

    public boolean isCloseForm() {
        return closeForm;
    }

    public boolean isOpenForm() {
        return openForm;
    }

    public void setCloseForm(boolean closeForm) {
        this.closeForm = closeForm;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenForm(boolean openForm) {
        this.openForm = openForm;
    }

    public void setPayload(ArrayList<HashMap<String,Object>> payload) {
        this.payload = payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
