package com.renrirel.knownuggetssdk.modelClasses;

import java.util.List;

import java.io.Serializable;

/** The ids of the task nuggets the user completed, with each one's author (same order). */
public class CompletedTaskIds implements Serializable {

    private List<String> nuggetIds;
    private List<String> authorIds;

    public CompletedTaskIds() {
    }

    public List<String> getNuggetIds() {
        return nuggetIds;
    }

    public void setNuggetIds(List<String> nuggetIds) {
        this.nuggetIds = nuggetIds;
    }

    public List<String> getAuthorIds() {
        return authorIds;
    }

    public void setAuthorIds(List<String> authorIds) {
        this.authorIds = authorIds;
    }
}
