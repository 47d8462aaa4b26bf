/*
 * Holds a related-nuggets reply: a count plus lists of Nugget and User authors, as public fields
 * with matching getters and setters; unlike PlaylistResponse it is not Serializable.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.List;

public class RelatedNuggetsResponse {
    public int count = 0;
    /**
     * nuggets and authors stay null in a no-argument instance, and count, defaulting to 0, is
     * stored independently of the list sizes.
     */
    public List<Nugget> nuggets;
    public List<User> authors;

    public RelatedNuggetsResponse(int count, List<Nugget> nuggets, List<User> authors) {
        this.count = count;
        this.nuggets = nuggets;
        this.authors = authors;
    }

    public RelatedNuggetsResponse() {
    }

    public List<User> getAuthors() {
        return authors;
    }

    public int getCount() {
        return count;
    }


    public List<Nugget> getNuggets() {
        return nuggets;
    }

    public void setAuthors(List<User> authors) {
        this.authors = authors;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public void setNuggets(List<Nugget> nuggets) {
        this.nuggets = nuggets;
    }

}
