/*
 * Shows one course's detail screen: a header with title, description and thumbnail, and a
 * scrolling list of the course's nuggets. Construction inflates the layout, binds the child views,
 * installs the toolbar as the host activity's action bar, and attaches a new presenter.
 * initializeWithData then fills the header from the launching Intent and asks the presenter for
 * the nugget list and for progress updates. The list appears when onNuggetListSuccess is called.
 * Tapping a nugget builds a playlist of every nugget in the list and starts PlaylistActivity with
 * the tapped position.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.PlaylistResponse;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.views.course.coursedetail.CourseDetailAdapter;
import com.renrirel.knownuggetssdk.views.course.coursedetail.CourseNuggetClickListener;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.coursedetail.presenter.CourseDetailPresenter;
import com.renrirel.knownuggetssdk.views.course.coursedetail.presenter.CourseDetailPresenterContract;

import java.util.ArrayList;

public class CourseDetailView extends LinearLayout implements CourseDetailViewContract, CourseNuggetClickListener {

    public SimpleDraweeView thumbnail;

    public TextView titleView;
    public TextView descriptionView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    public CourseDetailPresenterContract presenter;
    public CourseDetailAdapter adapter;

    /**
     * Empty until initializeWithData copies the course ID from the Intent's CourseDetail; after
     * that it is used for the progress listener and as the playlist's course ID.
     */
    public String courseId = "";
    /**
     * Read from the Intent's courseType string extra, so it is null when that extra is absent; it
     * is handed to the adapter when the adapter is first built.
     */
    public String courseType = "";

    public CourseDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public CourseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CourseDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void navigateBack() {
        finishActivity();
    }

    /**
     * The context is cast to AppCompatActivity; if that cast or finish throws, the exception is
     * only printed and the screen stays open.
     */
    public final void finishActivity() {
        try {
            getAppCompactActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private AppCompatActivity getAppCompactActivity() {
        return (AppCompatActivity) getContext();
    }

    /**
     * The context must be an Activity, because it is cast for the theme call before inflation.
     * Inflating with attachToRoot true returns this view itself, so bindViews searches this
     * layout.
     */
    public final void init(Context context, AttributeSet attributeSet) {
        KnowNuggetsSDK.getInstance().setTheme((Activity) context);
        View view = LayoutInflater.from(context).inflate(LayoutIds.view_coursedetail, this, true);
        bindViews(view);
    }

    public final void bindViews(View view) {
        thumbnail = view.findViewById(ViewIds.course_detail_thumbnail);
        titleView = view.findViewById(ViewIds.course_detail_title);
        descriptionView = view.findViewById(ViewIds.course_detail_description);
        progressBar = view.findViewById(ViewIds.course_detail_progress);
        recyclerView = view.findViewById(ViewIds.course_detail_recycler_view);
        toolbar = view.findViewById(ViewIds.toolbar);
        setupToolbar();

        // A new presenter is created on each bind; attachView gives it this view as its callback
        // target.
        presenter = new CourseDetailPresenter();

        if (getPresenter() != null)
            getPresenter().attachView(this);

    }


    /**
     * Every exception here, such as one from a context that is not an AppCompatActivity, is
     * swallowed, so construction continues without an action bar.
     */
    public final void setupToolbar() {
        try {
            // The title is blanked because the course title is shown in titleView.
            if (toolbar != null)
                toolbar.setTitle("");
            getAppCompactActivity().setSupportActionBar(toolbar);
            if (getAppCompactActivity().getSupportActionBar() != null) {
                getAppCompactActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getAppCompactActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
                // The up arrow finishes the activity instead of navigating through a parent
                // hierarchy.
                toolbar.setNavigationOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateBack();
                    }
                });
            }
            // Keeps the soft keyboard hidden when the screen opens.
            if (getAppCompactActivity().getWindow() != null)
                getAppCompactActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the presenter's link to this view once the view leaves the window.
        if (getPresenter() != null)
            getPresenter().detachView();
    }

    private CourseDetailPresenterContract getPresenter() {
        return presenter;
    }

    /**
     * A Serializable CourseDetail must be stored under "courseDetail", since its fields are read
     * directly with no null check.
     */
    public void initializeWithData(Intent intent) {
        CourseDetail courseDetail = (CourseDetail) intent.getSerializableExtra("courseDetail");
        titleView.setText(courseDetail.getTitle());
        descriptionView.setText(courseDetail.getDescription());
        courseId = courseDetail.getCourseId();
        courseType = intent.getStringExtra("courseType");

        // Uses the first usable image. For example, if miniThumbnail is "" and thumbnail is set,
        // the second branch loads thumbnail; if both are null or empty, the placeholder is shown.
        if (courseDetail.getMiniThumbnail() != null && !courseDetail.getMiniThumbnail().isEmpty())
            FrescoImageLoader.loadImageWithCallback(thumbnail, courseDetail.getMiniThumbnail());
        else if (courseDetail.getThumbnail() != null && !courseDetail.getThumbnail().equals(""))
            FrescoImageLoader.loadImageWithCallback(thumbnail, courseDetail.getThumbnail());
        else
            FrescoImageLoader.setPlaceholderImage(thumbnail);

        if (getPresenter() != null) {
            // Gives the presenter the stored progress list and nugget list to build the display
            // list, then starts listening for progress changes on this course.
            getPresenter().getNuggets(courseDetail.getProgressList(), courseDetail.getNuggets(), getContext());
            getPresenter().addProgressListener(getContext(), courseId);
        }
    }

    /**
     * The adapter is built once and keeps the courseType it was built with. The layout manager and
     * adapter are set on the recycler view only when it does not already hold this adapter.
     */
    @Override
    public void onNuggetListSuccess(ArrayList<CourseDetailNugget> list) {
        progressBar.setVisibility(GONE);
        if (adapter == null)
            adapter = new CourseDetailAdapter(getContext(), this, courseType);
        adapter.setCourseDetailNuggetList(list);
        if (recyclerView.getAdapter() != adapter) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
        // Runs on every success, whether or not the adapter was just attached, so a reused adapter
        // redraws with the new list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNuggetListFailed() {

    }

    @Override
    public void onCourseNuggetClicked(ArrayList<CourseDetailNugget> list, int position, String courseType) {
        ArrayList<Nugget> nuggets = new ArrayList<>();
        // List order is kept, so position points at the same nugget in nuggets. For example, with
        // three entries and the second tapped, count is 3 and position is 1.
        for (int i = 0; i < list.size(); i++) {
            nuggets.add(list.get(i).getNugget());
        }
        PlaylistResponse playlistResponse = new PlaylistResponse();
        playlistResponse.setNuggets(nuggets);
        playlistResponse.setCount(nuggets.size());
        playlistResponse.setCourseId(courseId);
        // The response is filled in by hand like a loaded playlist, and the isFromCourse extra
        // below is sent with it.
        playlistResponse.setStatus(200);

        Intent intent = new Intent(getContext(), PlaylistActivity.class);
        intent.putExtra("isFromCourse", true);
        intent.putExtra("coursesResponse", playlistResponse);
        intent.putExtra("position", position);
        intent.putExtra("courseType", courseType);
        getContext().startActivity(intent);
    }
}
