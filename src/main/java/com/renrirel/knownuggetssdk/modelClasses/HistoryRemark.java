/*
 * Stores a progress string, a remarks string and a createdAt time for one history entry. The
 * no-arg constructor sets nothing, so progress and remarks stay null and createdAt stays 0 until
 * the setters run; the other constructor fills all three.
 */
package com.renrirel.knownuggetssdk.modelClasses;

public class HistoryRemark {

    private String progress;
    private String remarks;
    private long createdAt;

    public HistoryRemark(String progress, String remarks, long createdAt) {
        this.progress = progress;
        this.remarks = remarks;
        this.createdAt = createdAt;
    }

    public HistoryRemark() {

    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getProgress() {
        return progress;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
