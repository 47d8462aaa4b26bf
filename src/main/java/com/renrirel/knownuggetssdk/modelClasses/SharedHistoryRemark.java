/*
 * Serializable entry of a task list's shared history: the remark text, a progress string, the
 * author as a plain string rather than a User, and a creation time.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A remark in the shared history of a task list. */
public class SharedHistoryRemark implements Serializable {

    private String remark;
    /**
     * Progress is kept as text, not a number, so whatever format the writer chose passes through
     * unchanged.
     */
    private String progress;
    private String author;
    private long createdAt;

    public SharedHistoryRemark() {
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
