/*
 * Holds one nugget entry of a course, with its ordering and mandatory flag, plus the fetched
 * Nugget and the user's Progress attached after loading.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.model.data;

import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Progress;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CourseDetailNugget implements Serializable {

    /**
     * Defaults to empty strings and zero rather than null for values never set.
     */
    public String classificationType = "";
    public long createdAt = 0;
    public String key = "";
    public boolean mandatory;
    /**
     * Used by the presenter to sort the displayed list in ascending order.
     */
    public long order;

    /**
     * Null until the model's fetch succeeds and sets it.
     */
    public Nugget nugget; //the nugget referenced by key
    /**
     * Null when the user has no progress record for this nugget; the adapter then shows "start".
     */
    public Progress progress;

    public CourseDetailNugget() {
    }

    /**
     * The key is not set here and stays the empty default until setKey is called.
     */
    public CourseDetailNugget(String classificationType, long createdAt, boolean mandatory, long order) {
        this.classificationType = classificationType;
        this.createdAt = createdAt;
        this.mandatory = mandatory;
        this.order = order;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public Nugget getNugget() {
        return nugget;
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
