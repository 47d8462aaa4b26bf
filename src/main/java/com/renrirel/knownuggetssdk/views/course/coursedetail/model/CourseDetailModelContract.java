/*
 * Declares the model operations the course-detail presenter calls: attach, detach, fetch one
 * nugget, and listen for course progress.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.model;

import android.content.Context;

import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.coursedetail.presenter.CourseDetailPresenter;

public interface CourseDetailModelContract {

    void attachPresenter(CourseDetailPresenter presenter);

    void detachPresenter();

    void getNugget(CourseDetailNugget courseNugget, Context context);

    /**
     * A later call replaces any earlier progress listener, so only one course is watched at a
     * time.
     */
    void addCourseProgressListener(Context context, String key);
}
