/*
 * Carries a creation time and a list of LeaderboardItem results. The two-argument constructor
 * keeps the caller's list reference. The no-arg constructor replaces the initializer's list with
 * another empty list, so results starts non-null.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardResponse {
    private long createdAt;
    private List<LeaderboardItem> results = new ArrayList<>();

    public LeaderboardResponse(long createdAt, List<LeaderboardItem> results) {
        this.createdAt = createdAt;
        this.results = results;
    }

    public LeaderboardResponse() {
        this.createdAt = 0;
        this.results = new ArrayList<>();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public List<LeaderboardItem> getResults() {
        return results;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setResults(List<LeaderboardItem> results) {
        this.results = results;
    }
}
