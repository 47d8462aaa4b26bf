/*
 * Connects the my-courses view to MyCoursesModel and keeps the list of CourseDetail rows the view
 * shows. attachView must come first: it stores the view and context, creates a new model and
 * registers this presenter with it; addListenerForMyCourses then asks the model to listen. The
 * model reports results through the onMyCourse* callbacks. Each course callback converts a Course
 * and its MyCourses record into a CourseDetail, updates courseDetails and hands the whole list to
 * the view, together with the affected index for removals and modifications. After detachView the
 * view is null, so late callbacks are ignored.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.presenter;

import android.content.Context;

import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.MyCoursesModel;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.MyCoursesModelContract;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Course;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.MyCourses;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Progress;
import com.renrirel.knownuggetssdk.views.course.mycourses.view.MyCoursesView;
import com.renrirel.knownuggetssdk.views.course.mycourses.view.MyCoursesViewContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCoursesPresenter implements MyCoursesPresenterContract {

    public MyCoursesViewContract view;
    public MyCoursesModelContract model;
    public Context context;


    /**
     * Shared by every callback; entries are found by courseId, and adds keep the list in
     * descending MyCourses createdAt order.
     */
    public ArrayList<CourseDetail> courseDetails = new ArrayList<>();

    @Override
    public void attachView(MyCoursesView view, Context context) {
        this.view = view;
        this.context = context;
        model = new MyCoursesModel();
        model.attachPresenter(this);
    }

    @Override
    public void detachView() {
        model.detachPresenter();
        view = null;
        model = null;
    }

    @Override
    public void addListenerForMyCourses(int type, String key) {
        if (getModel() != null) {
            getModel().addListenerForMyCourses(context, type, key);
        }
    }

    @Override
    public void onMyCoursesAdded(Course course) {
        if (getView() != null) {
            CourseDetail courseDetail = new CourseDetail();
            // The mini thumbnail takes precedence; the full thumbnail is copied only when the mini
            // one is null or empty, and when both are empty neither is set.
            if (course.getMiniThumbnail() != null && !course.getMiniThumbnail().isEmpty()) {
                courseDetail.setMiniThumbnail(course.getMiniThumbnail());
            } else if (course.getThumbnail() != null && !course.getThumbnail().isEmpty()) {
                courseDetail.setThumbnail(course.getThumbnail());
            }
            courseDetail.setTitle(course.getName());
            courseDetail.setDescription(course.getDescription());
            courseDetail.setTotalSubCourse(countNuggets(course));
            courseDetail.setCompletedSubCourse(countCompletedSubCourses(course.getMyCourses()));
            courseDetail.setProgressList(buildProgressList(course.getMyCourses()));
            courseDetail.setNuggets(buildNuggetList(course));
            courseDetail.setCourseId(course.getKey());
            // This record's createdAt drives the newest-first ordering below.
            courseDetail.setCreatedAt(course.getMyCourses().getCreatedAt());

            // The duplicate test uses CourseDetail's own equality; when an equal entry already
            // exists, nothing is added and the view is not notified.
            if (!courseDetails.contains(courseDetail)) {

                courseDetails.add(courseDetail);
                // newest first
                Collections.sort(courseDetails, new Comparator<CourseDetail>() {
                    @Override
                    public int compare(CourseDetail courseDetail, CourseDetail t1) {
                        return Long.compare(t1.getCreatedAt(), courseDetail.getCreatedAt());
                    }
                });
                getView().onMyCoursesSuccess(courseDetails);
            }
        }
    }

    @Override
    public void onMyCoursesFailed() {
        if (getView() != null) {
            getView().onMyCoursesFailed();
        }
    }

    @Override
    public void onNoCourses() {
        if (getView() != null) {
            getView().onNoCourses();
        }
    }

    @Override
    public void removeMyCoursesListener() {
        if (getModel() != null) {
            getModel().removeMyCoursesListener();
        }
    }

    @Override
    public void onMyCourseRemoved(Course course) {
        if (getView() != null) {
            CourseDetail courseDetail = new CourseDetail();
            if (course.getMiniThumbnail() != null && !course.getMiniThumbnail().isEmpty()) {
                courseDetail.setMiniThumbnail(course.getMiniThumbnail());
            } else if (course.getThumbnail() != null && !course.getThumbnail().isEmpty()) {
                courseDetail.setThumbnail(course.getThumbnail());
            }
            courseDetail.setTitle(course.getName());
            courseDetail.setDescription(course.getDescription());
            courseDetail.setTotalSubCourse(countNuggets(course));
            courseDetail.setCompletedSubCourse(countCompletedSubCourses(course.getMyCourses()));
            courseDetail.setProgressList(buildProgressList(course.getMyCourses()));
            courseDetail.setNuggets(buildNuggetList(course));
            courseDetail.setCourseId(course.getKey());
            courseDetail.setCreatedAt(course.getMyCourses().getCreatedAt());

            int index = findCourseIndex(courseDetail);
            if (index != -1) {
                courseDetails.remove(index);
                getView().onMyCoursesRemoved(courseDetails, index);
            }
        }
    }

    @Override
    public void onMyCourseModified(Course course) {
        if (getView() != null) {
            CourseDetail courseDetail = new CourseDetail();
            if (course.getMiniThumbnail() != null && !course.getMiniThumbnail().isEmpty()) {
                courseDetail.setMiniThumbnail(course.getMiniThumbnail());
            } else if (course.getThumbnail() != null && !course.getThumbnail().isEmpty()) {
                courseDetail.setThumbnail(course.getThumbnail());
            }
            courseDetail.setTitle(course.getName());
            courseDetail.setDescription(course.getDescription());
            courseDetail.setTotalSubCourse(countNuggets(course));
            courseDetail.setCompletedSubCourse(countCompletedSubCourses(course.getMyCourses()));
            courseDetail.setProgressList(buildProgressList(course.getMyCourses()));
            courseDetail.setNuggets(buildNuggetList(course));
            courseDetail.setCourseId(course.getKey());
            courseDetail.setCreatedAt(course.getMyCourses().getCreatedAt());

            int index = findCourseIndex(courseDetail);
            if (index != -1) {
                courseDetails.set(index, courseDetail);
                getView().onMyCoursesModified(courseDetails, index);
            }
        }
    }

    /**
     * Counts progress entries whose "status" is exactly "completed"; for example, statuses
     * completed, started and completed give 2. Every entry must carry a status, since equals is
     * called on it without a null check.
     */
    public final int countCompletedSubCourses(MyCourses myCourses) {
        int i = 0;
        for (String key : myCourses.getProgress().keySet()) {
            if (myCourses.getProgress().get(key).get("status").equals("completed")) {
                i++;
            }
        }
        return i;
    }

    /**
     * The total is every nugget in the course, whether or not it has a progress entry.
     */
    public final int countNuggets(Course course) {
        return course.getNuggets().size();
    }

    /**
     * Creates one CourseDetailNugget per nugget key, in HashMap iteration order, with no sorting
     * by order. Each field is copied in its own try, so a missing or mistyped value only skips
     * that one field; the numeric casts expect Long, so a value stored as Integer throws
     * ClassCastException and is skipped.
     */
    public final ArrayList<CourseDetailNugget> buildNuggetList(Course course) {
        ArrayList<CourseDetailNugget> courseDetailNuggets = new ArrayList<>();
        for (String key : course.getNuggets().keySet()) {
            CourseDetailNugget nugget = new CourseDetailNugget();
            nugget.setKey(key);
            try {
                nugget.setClassificationType((String) course.getNuggets().get(key).get("classificationType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nugget.setCreatedAt((Long) course.getNuggets().get(key).get("createdAt"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nugget.setMandatory((Boolean) course.getNuggets().get(key).get("mandatory"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nugget.setOrder((Long) course.getNuggets().get(key).get("order"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            courseDetailNuggets.add(nugget);
        }
        return courseDetailNuggets;
    }

    /**
     * Works like buildNuggetList: a missing status is set as null because casting null to String
     * succeeds, while a missing startedAt or skipped fails on unboxing and keeps the Progress
     * default.
     */
    public final ArrayList<Progress> buildProgressList(MyCourses myCourses) {
        ArrayList<Progress> progressArrayList = new ArrayList<>();
        for (String key : myCourses.getProgress().keySet()) {
            Progress progress = new Progress();
            progress.setKey(key);
            try {
                progress.setStatus((String) myCourses.getProgress().get(key).get("status"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                progress.setStartedAt((Long) myCourses.getProgress().get(key).get("startedAt"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                progress.setSkipped((Boolean) myCourses.getProgress().get(key).get("skipped"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressArrayList.add(progress);
        }
        return progressArrayList;
    }

    /**
     * Linear scan that returns the first entry with an equal courseId, or -1 when there is none;
     * the argument's courseId must not be null.
     */
    public final int findCourseIndex(CourseDetail courseDetail) {
        int index = -1;
        for (int i = 0; i < courseDetails.size(); i++) {
            if (courseDetail.getCourseId().equals(courseDetails.get(i).getCourseId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The callbacks read the view through this accessor and skip all work when it is null, which
     * it is before attach and after detach.
     */
    public final MyCoursesViewContract getView() {
        return view;
    }

    public final MyCoursesModelContract getModel() {
        return model;
    }
}
