/*
 * A serializable bean: the no-argument constructor and getter/setter pairs let it be created empty
 * and filled field by field. Being Serializable, it can be carried in an Intent or Bundle.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A check-in or check-out of the user, with the project, the place and any beacon near by. */
public class AttendanceEvent implements Serializable {

    private String key;
    private String event;
    /**
     * Stays 0 until set.
     */
    private long createdAt;
    private String project;
    /**
     * Typed Object, so whatever value is set is kept without conversion.
     */
    private Object beaconNearMe;
    private Location location;

    public AttendanceEvent() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public Object getBeaconNearMe() {
        return beaconNearMe;
    }

    public void setBeaconNearMe(Object beaconNearMe) {
        this.beaconNearMe = beaconNearMe;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
