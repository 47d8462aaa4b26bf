/*
 * Callbacks through which nugget-list loading reports to the course detail view: the built list on
 * success, nothing on failure.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.view;

import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;

import java.util.ArrayList;

public interface CourseDetailViewContract {

    void onNuggetListSuccess(ArrayList<CourseDetailNugget> list);

    void onNuggetListFailed();
}
