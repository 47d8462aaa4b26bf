/*
 * Holds one progress entry in typed form, with its key, skipped flag, start time and status
 * string; MyCoursesPresenter.buildProgressList builds one per entry of a MyCourses progress map.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.model.data;

import java.io.Serializable;

public class Progress implements Serializable {

    public String key;
    public boolean skipped;
    public long startedAt;
    public String status;

    /**
     * These defaults survive when a source field is absent or mistyped: for startedAt and skipped,
     * unboxing a missing value throws, the presenter catches it, and 0 and false stay.
     */
    public Progress() {
        this.key = "";
        this.skipped = false;
        this.startedAt = 0;
        this.status = "";
    }

    public Progress(String key, boolean skipped, long startedAt, String status) {
        this.key = key;
        this.skipped = skipped;
        this.startedAt = startedAt;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
