/*
 * Serializable wrapper pairing a Nugget with a User as its author and a refresh timestamp; the
 * three parts are set independently, so either object may still be null.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A nugget with its author, as the issue lists show it. */
public class NuggetData implements Serializable {

    private Nugget nugget;
    private User author;
    /**
     * Stays 0 until setRefreshedAt runs.
     */
    private long refreshedAt;

    public NuggetData() {
    }

    public Nugget getNugget() {
        return nugget;
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }

    public void setRefreshedAt(long refreshedAt) {
        this.refreshedAt = refreshedAt;
    }
}
