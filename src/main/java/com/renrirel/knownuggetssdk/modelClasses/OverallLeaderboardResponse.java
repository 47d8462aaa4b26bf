/*
 * Carries a leaderboard reply, a creation time and a list of User entries, with a getter and
 * setter for each.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.ArrayList;
import java.util.List;

public class OverallLeaderboardResponse {
    private long createdAt = 0;
    /**
     * Starts as an empty ArrayList, so the no-argument form yields an empty list rather than null;
     * the full constructor and setResults store the given reference, null included.
     */
    private List<User> results = new ArrayList<>();

    public OverallLeaderboardResponse(long createdAt, List<User> results) {
        this.createdAt = createdAt;
        this.results = results;
    }

    public OverallLeaderboardResponse() {
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public List<User> getResults() {
        return results;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setResults(List<User> results) {
        this.results = results;
    }
}
