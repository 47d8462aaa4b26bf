/*
 * Defines the presenter side of the my-courses screen: attaching and detaching the view, starting
 * and stopping the model's listener, and the callbacks the model uses to report added, removed or
 * modified courses, a failure, or an empty list.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.presenter;

import android.content.Context;

import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Course;
import com.renrirel.knownuggetssdk.views.course.mycourses.view.MyCoursesView;

public interface MyCoursesPresenterContract {

    void attachView(MyCoursesView view, Context context);

    void detachView();

    void addListenerForMyCourses(int type, String key);

    void onMyCoursesAdded(Course course);

    void onMyCoursesFailed();

    void onNoCourses();

    void removeMyCoursesListener();

    void onMyCourseRemoved(Course course);

    void onMyCourseModified(Course course);
}
