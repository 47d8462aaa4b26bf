/*
 * Connects the course-detail view to its model and keeps the list of loaded nuggets the view
 * displays. attachView creates a fresh model and registers itself with it; detachView releases
 * both. getNuggets first attaches any matching Progress to each course nugget, then asks the model
 * to fetch each nugget. Each fetched nugget, and each later progress update, is merged into the
 * shared nuggets list, which is then passed whole to the view.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.presenter;

import android.content.Context;

import com.renrirel.knownuggetssdk.views.course.coursedetail.model.CourseDetailModel;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.CourseDetailModelContract;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.coursedetail.view.CourseDetailView;
import com.renrirel.knownuggetssdk.views.course.coursedetail.view.CourseDetailViewContract;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CourseDetailPresenter implements CourseDetailPresenterContract {

    public CourseDetailViewContract view;
    public CourseDetailModelContract model;

    // A list of course detail nuggets
    public ArrayList<CourseDetailNugget> nuggets = new ArrayList<>();

    @Override
    public void attachView(CourseDetailView view) {
        this.view = view;
        // A new model is created on every attach, so a model from an earlier attach is not reused.
        model = new CourseDetailModel();
        model.attachPresenter(this);
    }

    public final CourseDetailViewContract getView() {
        return view;
    }

    @Override
    public void detachView() {
        view = null;
        // Safe to call again after a detach: the model is released only once.
        if (model != null) {
            model.detachPresenter();
            model = null;
        }
    }

    public final CourseDetailModelContract getModel() {
        return model;
    }

    @Override
    public void addProgressListener(Context context, String key) {
        if (getModel() != null)
            getModel().addCourseProgressListener(context, key);
    }


    //call the model to fetch the nuggets of the course
    @Override
    public void getNuggets(ArrayList<Progress> progressList, ArrayList<CourseDetailNugget> courseNuggetList, Context context) {
        if (getModel() != null) {
            // Matches course-nugget keys to progress keys exactly and case-sensitively; if several
            // progress entries share a key, the last one in progressList wins.
            for (int i = 0; i < courseNuggetList.size(); i++) {
                for (int j = 0; j < progressList.size(); j++) {
                    if (progressList.get(j).getKey().equals(courseNuggetList.get(i).getKey())) {
                        courseNuggetList.get(i).setProgress(progressList.get(j));
                    }
                }
            }
            for (int i = 0; i < courseNuggetList.size(); i++) {
                // One asynchronous fetch per nugget; results come back through onNuggetSuccess in
                // whatever order the reads complete.
                getModel().getNugget(courseNuggetList.get(i), context);
            }
        }
    }

    @Override
    public void onNuggetSuccess(CourseDetailNugget courseDetailNugget) {
        if (getView() != null) {
            // CourseDetailNugget does not override equals, so this check is by object identity,
            // and a refetch of the same object is not added twice.
            if (!nuggets.contains(courseDetailNugget)) {
                nuggets.add(courseDetailNugget);
                // The list is re-sorted on every insert, so the view always gets ascending order:
                // nuggets with orders 3, then 1 arriving give [1, 3].
                Collections.sort(nuggets, new Comparator<CourseDetailNugget>() {
                    @Override
                    public int compare(CourseDetailNugget courseDetailNugget, CourseDetailNugget courseDetailNugget1) {
                        return (int) (courseDetailNugget.getOrder() - courseDetailNugget1.getOrder());
                    }
                });
            }
            // The view receives the same list instance each time, so it sees later in-place
            // changes too.
            getView().onNuggetListSuccess(nuggets);
        }
    }

    @Override
    public void onNuggetFailed() {

    }

    @Override
    public void onProgressChanged(ArrayList<Progress> progressList) {
        if (getView() != null) {
            for (int i = 0; i < progressList.size(); i++) {
                for (int j = 0; j < nuggets.size(); j++) {
                    // Nuggets whose fetch has not completed have no Nugget yet and are skipped,
                    // keeping any Progress set in getNuggets; the match here is case-insensitive,
                    // and only the first matching nugget is updated.
                    if (nuggets.get(j).getNugget() != null && nuggets.get(j).getNugget().getKey().equalsIgnoreCase(progressList.get(i).getKey())) {
                        nuggets.get(j).setProgress(progressList.get(i));
                        break;
                    }
                }
            }
            getView().onNuggetListSuccess(nuggets);
        }
    }
}
