/*
 * Pairs a feed nugget with the user it belongs to as a serializable bean. Both fields stay null
 * until their setters run, and Java serialization of it also needs Nugget and User to be
 * serializable.
 */
package com.renrirel.knownuggetssdk.modelClasses.feed;

import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.io.Serializable;

/** A feed nugget with its author. */
public class FeedWrapper implements Serializable {

    private Nugget nugget;
    private User user;

    public FeedWrapper() {
    }

    public Nugget getNugget() {
        return nugget;
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
