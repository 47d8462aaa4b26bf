/*
 * Shows a course's detail view, filled from the launching intent, and closes itself when a
 * CourseDoneEvent is posted. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy, so it receives the event only while it is alive.
 */
package com.renrirel.knownuggetssdk.activities.course;

import android.os.Bundle;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.views.course.coursedetail.view.CourseDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CourseDoneEvent;

public class CourseDetailActivity extends BaseActivity {
    public CourseDetailView detailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_course_detail);
        EventBus.getDefault().register(this);
        detailView = findViewById(ViewIds.course_detail_view);
        // The view reads its own data from the intent, so whatever launches this activity must put
        // the course data into the intent's extras.
        detailView.initializeWithData(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseDoneEventTriggered(CourseDoneEvent event) {
        finish();
    }
}
