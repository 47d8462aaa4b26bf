/*
 * Data source for the my-courses screen: it takes a presenter, and starts or removes a listener
 * for one page of courses under a filter.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.model;

import android.content.Context;

import com.renrirel.knownuggetssdk.views.course.mycourses.presenter.MyCoursesPresenterContract;

/**
 * The my-courses data source the presenter drives.
 */
public interface MyCoursesModelContract {

    void attachPresenter(MyCoursesPresenterContract contract);

    void detachPresenter();

    void addListenerForMyCourses(Context context, int page, String filter);

    void removeMyCoursesListener();
}
