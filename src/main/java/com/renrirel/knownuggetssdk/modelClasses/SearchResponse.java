package com.renrirel.knownuggetssdk.modelClasses;

import java.util.List;

import java.io.Serializable;

/** The answer to a search request: the total count and the hits. */
public class SearchResponse implements Serializable {

    private long total;
    private List<Hit> hits;

    public SearchResponse() {
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<Hit> getHits() {
        return hits;
    }

    public void setHits(List<Hit> hits) {
        this.hits = hits;
    }
}
