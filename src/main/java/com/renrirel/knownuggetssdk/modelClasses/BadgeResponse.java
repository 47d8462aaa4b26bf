package com.renrirel.knownuggetssdk.modelClasses;

import java.util.List;

import java.io.Serializable;

/** The answer to a badge request: the organisation's badges. */
public class BadgeResponse implements Serializable {

    private List<Badge> results;

    public BadgeResponse() {
    }

    public List<Badge> getResults() {
        return results;
    }

    public void setResults(List<Badge> results) {
        this.results = results;
    }
}
