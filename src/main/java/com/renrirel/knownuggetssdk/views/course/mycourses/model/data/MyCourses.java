/*
 * Holds the user's enrolment record for a course: classification, timestamps, thumbnails, a
 * completion flag and a progress map with one inner map per entry key. The presenter reads
 * createdAt to order the course list, counts progress entries whose status is "completed", and
 * copies each entry into a typed Progress. It is Serializable, so the objects stored in the
 * progress maps must also be serializable for the whole record to serialize.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.model.data;

import java.io.Serializable;
import java.util.HashMap;

public class MyCourses implements Serializable {

    public String key;
    public String classificationType;
    public long createdAt;
    public String miniThumbnail;
    public long refreshedAt;
    public String thumbnail;
    /**
     * Defaults to false in both constructors, since the full constructor takes no value for it.
     */
    public boolean isCompleted;
    /**
     * Each inner map is expected to hold "status" (String), "startedAt" (Long) and "skipped"
     * (Boolean); countCompletedSubCourses requires "status" in every entry.
     */
    public HashMap<String, HashMap<String, Object>> progress;

    public MyCourses() {
        this.key = "";
        this.classificationType = "";
        this.createdAt = 0;
        this.miniThumbnail = "";
        this.refreshedAt = 0;
        this.thumbnail = "";
        this.isCompleted = false;
        this.progress = new HashMap<>();
    }

    /**
     * The fresh map assigned first is replaced by the argument, so the record keeps the caller's
     * own map instance, and passing null leaves progress null.
     */
    public MyCourses(String key, String classificationType, long createdAt, String miniThumbnail, long refreshedAt, String thumbnail, HashMap<String, HashMap<String, Object>> progress) {
        this.progress = new HashMap<>();
        this.key = key;
        this.classificationType = classificationType;
        this.createdAt = createdAt;
        this.miniThumbnail = miniThumbnail;
        this.refreshedAt = refreshedAt;
        this.thumbnail = thumbnail;
        this.progress = progress;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getClassificationType() {
        return classificationType;
    }

    public void setClassificationType(String classificationType) {
        this.classificationType = classificationType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getMiniThumbnail() {
        return miniThumbnail;
    }

    public void setMiniThumbnail(String miniThumbnail) {
        this.miniThumbnail = miniThumbnail;
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }

    public void setRefreshedAt(long refreshedAt) {
        this.refreshedAt = refreshedAt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public HashMap<String, HashMap<String, Object>> getProgress() {
        return progress;
    }

    public void setProgress(HashMap<String, HashMap<String, Object>> progress) {
        this.progress = progress;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean completed) {
        isCompleted = completed;
    }
}
