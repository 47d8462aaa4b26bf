/*
 * A serializable bean with a getter and setter for each of its five fields, filled after the
 * no-argument constructor.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A badge of the organisation's leaderboards, with the score that reaches it and the user's own. */
public class Badge implements Serializable {

    private String key;
    private String name;
    private String avatar;
    /**
     * Both scores are long and stay 0 until set; the class itself never compares them.
     */
    private long maxScore;
    private long myScore;

    public Badge() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(long maxScore) {
        this.maxScore = maxScore;
    }

    public long getMyScore() {
        return myScore;
    }

    public void setMyScore(long myScore) {
        this.myScore = myScore;
    }
}
