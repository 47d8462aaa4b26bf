/*
 * Holds an organization's city, country, creation time, name and Android user preferences as a
 * serializable bean. It is filled either by the five-argument constructor or by the no-argument
 * constructor followed by setters.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class Organization implements Serializable {

    /**
     * Starts as a fresh AndroidUserPreferences, so a no-argument instance returns a non-null value
     * here until a setter or the full constructor stores null.
     */
    private AndroidUserPreferences androidPreferences = new AndroidUserPreferences();
    private String city;
    private String country;
    /**
     * Stays 0 until the full constructor or setCreatedAt supplies a value.
     */
    private long createdAt = 0;
    private String name;

    public Organization(AndroidUserPreferences androidPreferences, String city, String country, long createdAt, String name) {
        this.androidPreferences = androidPreferences;
        this.city = city;
        this.country = country;
        this.createdAt = createdAt;
        this.name = name;
    }

    public Organization() {
    }

    public AndroidUserPreferences getAndroidPreferences() {
        return androidPreferences;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public void setAndroidPreferences(AndroidUserPreferences androidPreferences) {
        this.androidPreferences = androidPreferences;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }
}
