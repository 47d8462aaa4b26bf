/*
 * Holds a playlist reply as a serializable bean: a status code, a count, lists of Nugget and User
 * authors, and a course id, each a public field that also has a getter and setter.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;
import java.util.List;

public class PlaylistResponse implements Serializable {
    public int status = 0;
    /**
     * Stored as given; nothing here ties it to the size of nuggets.
     */
    public int count = 0;
    public List<Nugget> nuggets;
    public List<User> authors;
    /**
     * Defaults to an empty string and is not set by the four-argument constructor, so only
     * setCourseId or direct field access changes it.
     */
    public String courseId = "";

    public PlaylistResponse(int status, int count, List<Nugget> nuggets, List<User> authors) {
        this.status = status;
        this.count = count;
        this.nuggets = nuggets;
        this.authors = authors;
    }

    public PlaylistResponse() {
    }

    public List<User> getAuthors() {
        return authors;
    }

    public int getCount() {
        return count;
    }

    public String getCourseId() {
        return courseId;
    }

    public List<Nugget> getNuggets() {
        return nuggets;
    }

    public int getStatus() {
        return status;
    }

    public void setAuthors(List<User> authors) {
        this.authors = authors;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setNuggets(List<Nugget> nuggets) {
        this.nuggets = nuggets;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
