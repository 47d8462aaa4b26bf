/*
 * Serializable place record: latitude and longitude as doubles plus an optional address string,
 * each set separately after the empty constructor.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A place as the database keeps it with a nugget or an attendance event. */
public class Location implements Serializable {

    /**
     * Both coordinates default to 0.0, so an unset location reads as the real point (0, 0) rather
     * than as absent.
     */
    private double latitude;
    private double longitude;
    private String address;

    public Location() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
