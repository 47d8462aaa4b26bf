package com.renrirel.knownuggetssdk.views.course.coursedetail;

import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;

import java.util.ArrayList;

/**
 * Told when a nugget of a course is tapped, with the course's nuggets and the tapped position.
 */
public interface CourseNuggetClickListener {

    void onCourseNuggetClicked(ArrayList<CourseDetailNugget> list, int position, String courseType);
}
