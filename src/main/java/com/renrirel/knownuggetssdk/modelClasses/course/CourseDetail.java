/*
 * Holds one course's display data, its sub-course counts and its lists of nuggets and progress
 * entries. It is filled either through the no-argument constructor plus setters or through the
 * five-argument constructor. Identity rests on courseId alone: equals and hashCode both read only
 * that field, so two details with the same id but different titles or lists count as one course in
 * a HashSet or HashMap. The class is Serializable, but serialization succeeds only if every object
 * in the nugget and progress lists is serializable too.
 */
package com.renrirel.knownuggetssdk.modelClasses.course;

import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Progress;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseDetail implements Serializable {
    /**
     * The strings start non-null, so getters return a value before any setter runs; the setters
     * accept null and overwrite that value.
     */
    String courseId = "";
    String title = "";
    String description = "";
    String imageUrl = "";
    String miniThumbnail="";
    String thumbnail="";
    int totalSubCourse = 0;
    int completedSubCourse = 0;
    long createdAt=0;

    /**
     * Both lists start empty rather than null; the getters hand back these same list objects, so a
     * caller's changes through them change this detail.
     */
    ArrayList<CourseDetailNugget> nuggets = new ArrayList<CourseDetailNugget>();
    ArrayList<Progress> progressList=new ArrayList<Progress>();


    public CourseDetail() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // CourseDetail, even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        CourseDetail courseDetail = (CourseDetail) o;

        // a detail without an id never equals another instance
        if (courseId == null || !courseId.equals(courseDetail.courseId))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; equal details share a non-null id, so they hash alike as HashMap
        // requires.
        return courseId != null ? courseId.hashCode() : 0;
    }

    public int getCompletedSubCourse() {
        return completedSubCourse;
    }

    public String getCourseId() {
        return courseId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMiniThumbnail() {
        return miniThumbnail;
    }

    public ArrayList<CourseDetailNugget> getNuggets() {
        return nuggets;
    }

    public ArrayList<Progress> getProgressList() {
        return progressList;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalSubCourse() {
        return totalSubCourse;
    }

    public void setCompletedSubCourse(int completedSubCourse) {
        this.completedSubCourse = completedSubCourse;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMiniThumbnail(String miniThumbnail) {
        this.miniThumbnail = miniThumbnail;
    }

    public void setNuggets(ArrayList<CourseDetailNugget> nuggets) {
        this.nuggets = nuggets;
    }

    public void setProgressList(ArrayList<Progress> progressList) {
        this.progressList = progressList;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalSubCourse(int totalSubCourse) {
        this.totalSubCourse = totalSubCourse;
    }

    /**
     * Leaves courseId, both thumbnails, createdAt and both lists at their initial values, so set
     * the id afterwards before relying on equals or hashCode.
     */
    public CourseDetail(String title, String description, String imageUrl, int totalSubCourse, int completedSubCourse) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.totalSubCourse = totalSubCourse;
        this.completedSubCourse = completedSubCourse;
    }
}
