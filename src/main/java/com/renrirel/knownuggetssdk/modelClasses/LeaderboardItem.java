package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** One row of a leaderboard: a user, the user's score and, on a badge board, the badge. */
public class LeaderboardItem implements Serializable {

    private User user;
    private long score;
    private Badge _badge;

    public LeaderboardItem() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public Badge get_badge() {
        return _badge;
    }

    public void set_badge(Badge _badge) {
        this._badge = _badge;
    }
}
