/*
 * Binds one course row: title, description and thumbnail, plus a completed-of-total status and
 * progress bar for the "myCourses" type, which are hidden for any other type. Each "myCourses"
 * bind also checks whether a reception event exists for the course and records one if not. Taps on
 * the image card go to the OnCourseClickListener stored by the last bind, together with the course
 * stored alongside it. Every view lookup is null-checked, so layouts missing some of these views
 * still bind.
 */
package com.renrirel.knownuggetssdk.views.course;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

public class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public SimpleDraweeView thumbnail;

    public TextView statusView;

    public TextView titleView;

    public TextView descriptionView;

    public ProgressBar progressBar;

    public OnCourseClickListener clickListener;

    public CourseDetail course;

    public CardView imageLayout;


    public CourseViewHolder(@NonNull View itemView) {
        super(itemView);

        thumbnail = itemView.findViewById(ViewIds.course_thumbnail);

        statusView = itemView.findViewById(ViewIds.course_status);

        titleView = itemView.findViewById(ViewIds.course_title);

        descriptionView = itemView.findViewById(ViewIds.course_description);

        progressBar = itemView.findViewById(ViewIds.course_progress);

        imageLayout = itemView.findViewById(ViewIds.course_image_layout);

        // Only the image card is clickable; the holder is its own listener, and onClick checks the
        // id.
        if (imageLayout != null) {
            imageLayout.setOnClickListener(this);
        }
    }

    public void setCourse(String courseType, final CourseDetail course, OnCourseClickListener clickListener) {
        // Runs on every bind, including rebinds while scrolling, so the same course is checked
        // repeatedly; a reception is recorded only when the lookup reports none.
        recordFeedReception(courseType, itemView.getContext(), course.getCourseId());

        this.course = course;

        this.clickListener = clickListener;

        if (titleView != null) {
            titleView.setText(course.getTitle());
        }

        if (descriptionView != null) {
            descriptionView.setText(course.getDescription());
        }


        // Case is ignored, so "MyCourses" also matches; any other type, such as "completed", hides
        // the status and progress.
        if (courseType.equalsIgnoreCase("myCourses")) {
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(course.getCompletedSubCourse() + " of " + course.getTotalSubCourse() + " completed");
            }

            // Truncated to an int: 2 of 3 gives 66.67 and shows 66. With a zero total, 0/0 gives
            // NaN, which the cast turns into 0, and n/0 gives infinity, which becomes
            // Integer.MAX_VALUE and is clamped by the progress bar.
            int progress = (int) ((double) course.getCompletedSubCourse() / (double) course.getTotalSubCourse() * 100);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        } else {
            if (statusView != null) {
                // INVISIBLE keeps the views' space, so rows of both types keep the same layout.
                statusView.setVisibility(View.INVISIBLE);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        bindThumbnail(course);
    }

    public final void bindThumbnail(final CourseDetail course) {
        if (thumbnail != null) {
            // The mini thumbnail is preferred, then the full thumbnail, then a placeholder; null
            // and empty strings both count as missing.
            if (course.getMiniThumbnail() != null && !course.getMiniThumbnail().isEmpty()) {
                FrescoImageLoader.loadImageWithCallback(thumbnail, course.getMiniThumbnail());
            } else if (course.getThumbnail() != null && !course.getThumbnail().equals("")) {
                FrescoImageLoader.loadImageWithCallback(thumbnail, course.getThumbnail());
            } else {
                FrescoImageLoader.setPlaceholderImage(thumbnail);
            }
        }
    }

    public final void recordFeedReception(String courseType, final Context context, String coursId) {
        final Nugget nugget = new Nugget();
        nugget.setKey(coursId);
        nugget.setClassificationType("course");
        if (!courseType.isEmpty() && courseType.equalsIgnoreCase("myCourses")) {
            Helper.isFeedReceived(context, nugget).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) {
                    // Runs after the lookup completes; only a false result leads to recording.
                    Boolean received = task.getResult();
                    if (!received) {
                        // record feed reception
                        Helper.recordReceptionEventForFeed(context, nugget);
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The id check keeps the callback tied to the image card only.
        if (view.getId() == ViewIds.course_image_layout) {
            if (clickListener != null) {
                clickListener.onCourseClicked(course);
            }
        }
    }
}
