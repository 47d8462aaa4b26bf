/*
 * Declares what the course-detail view and model call on the presenter: view lifecycle, starting
 * loads, and the model's result callbacks.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.presenter;

import android.content.Context;

import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.coursedetail.view.CourseDetailView;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Progress;

import java.util.ArrayList;

public interface CourseDetailPresenterContract {

    void attachView(CourseDetailView view);

    void detachView();

    /**
     * Progress entries are matched to course nuggets by key before the fetches start.
     */
    void getNuggets(ArrayList<Progress> progressList, ArrayList<CourseDetailNugget> courseNuggetList, Context context);

    /**
     * Called once per successfully fetched nugget, in completion order.
     */
    void onNuggetSuccess(CourseDetailNugget courseDetailNugget);

    void onNuggetFailed();

    void addProgressListener(Context context, String key);

    /**
     * Receives the full progress list of the course on every change, not just the changed entries.
     */
    void onProgressChanged(ArrayList<Progress> progressList);
}
