/*
 * Results the my-courses view receives: the full course list, the list after one entry changes or
 * is removed with its index, a failure, or no courses.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.view;

import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;

import java.util.ArrayList;

/**
 * Callbacks the my-courses presenter delivers to its view.
 */
public interface MyCoursesViewContract {

    void onMyCoursesSuccess(ArrayList<CourseDetail> courseDetails);

    void onMyCoursesModified(ArrayList<CourseDetail> courseDetails, int position);

    void onMyCoursesRemoved(ArrayList<CourseDetail> courseDetails, int index);

    void onMyCoursesFailed();

    void onNoCourses();
}
