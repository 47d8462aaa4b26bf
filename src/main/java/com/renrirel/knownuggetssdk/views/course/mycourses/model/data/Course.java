/*
 * Holds one course's descriptive fields, a map of its nuggets and a link to the user's MyCourses
 * record, and is the input MyCoursesPresenter turns into a CourseDetail for display. Both
 * constructors give nuggets a fresh empty map, and the no-arg one also gives every string field a
 * non-null default, but neither sets myCourses, so it stays null until setMyCourses is called.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.model.data;

import java.util.HashMap;

public class Course {

    public String author;
    public String authorName;
    public String classifcationType;
    /**
     * The presenter sorts and reports courses by MyCourses.createdAt, not by this value.
     */
    public long createdAt;
    public String description;
    public String key;
    public String miniThumbnail;
    public String name;
    public String organization;
    public String thumbnail;
    public String type;
    public long refreshedAt;
    /**
     * Null until setMyCourses is called, yet every presenter callback reads
     * getMyCourses().getCreatedAt() and its progress map, so it must be set before a Course
     * reaches the presenter.
     */
    public MyCourses myCourses;

    /**
     * Outer key is the nugget key and the inner map holds that nugget's fields; the presenter
     * reads classificationType as a String, createdAt and order as Long, and mandatory as Boolean,
     * and the map's size is the course's total sub-course count.
     */
    public HashMap<String,HashMap<String,Object>> nuggets;

    public Course() {
        this.key = "";
        this.author = "";
        this.authorName = "";
        this.classifcationType = "";
        this.createdAt = 0;
        this.description = "";
        this.miniThumbnail = "";
        this.name = "";
        this.organization = "";
        this.thumbnail = "";
        this.type = "";
        this.refreshedAt = 0;
        this.nuggets = new HashMap<>();
    }

    /**
     * Fills every field from the arguments except nuggets, which starts empty, and myCourses,
     * which stays null.
     */
    public Course(String key, String author, String authorName, String classifcationType, long createdAt, String description, String miniThumbnail, String name, String organization, String thumbnail, String type, long refreshedAt) {
        this.nuggets = new HashMap<>();
        this.key = key;
        this.author = author;
        this.authorName = authorName;
        this.classifcationType = classifcationType;
        this.createdAt = createdAt;
        this.description = description;
        this.miniThumbnail = miniThumbnail;
        this.name = name;
        this.organization = organization;
        this.thumbnail = thumbnail;
        this.type = type;
        this.refreshedAt = refreshedAt;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getClassifcationType() {
        return classifcationType;
    }

    public void setClassifcationType(String classifcationType) {
        this.classifcationType = classifcationType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMiniThumbnail() {
        return miniThumbnail;
    }

    public void setMiniThumbnail(String miniThumbnail) {
        this.miniThumbnail = miniThumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }

    public void setRefreshedAt(long refreshedAt) {
        this.refreshedAt = refreshedAt;
    }

    public HashMap<String, HashMap<String, Object>> getNuggets() {
        return nuggets;
    }

    /**
     * Stores the given map as is; it must not be null, because countNuggets and buildNuggetList
     * call methods on it directly.
     */
    public void setNuggets(HashMap<String, HashMap<String, Object>> nuggets) {
        this.nuggets = nuggets;
    }

    public MyCourses getMyCourses() {
        return myCourses;
    }

    public void setMyCourses(MyCourses myCourses) {
        this.myCourses = myCourses;
    }
}
