/*
 * Holds a list of nuggets and a list of User authors for a feed. The two-argument constructor
 * keeps the caller's list references, so later changes to those lists show here. The no-arg
 * constructor starts both lists empty, nuggets through its field initializer.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.ArrayList;
import java.util.List;

public class FeedProvider {
    private List<Nugget> nuggets = new ArrayList<>();
    private List<User> authors;

    public FeedProvider(List<Nugget> nuggets, List<User> authors) {
        this.nuggets = nuggets;
        this.authors = authors;
    }

    public FeedProvider() {
        this.authors = new ArrayList<>();
    }

    public List<User> getAuthors() {
        return authors;
    }

    public List<Nugget> getNuggets() {
        return nuggets;
    }

    public void setAuthors(List<User> authors) {
        this.authors = authors;
    }

    public void setNuggets(List<Nugget> nuggets) {
        this.nuggets = nuggets;
    }
}
