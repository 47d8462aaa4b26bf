/*
 * Displays a user's courses of one type as a two-column, searchable grid and serves as the view
 * side of MyCoursesPresenter. setCourse drives the setup in order: it stores the type and replaces
 * the presenter. It then asks the presenter for the first 10 courses, shows the loading status,
 * and wires the search box and the adapter. The presenter answers through the contract callbacks,
 * which swap the adapter's list and then show the grid, a changed or removed item, or an empty
 * message. Reaching the end of a full page bumps page and asks for a larger count, with a
 * one-second "load more" card shown meanwhile.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.course.CourseDetailActivity;
import com.renrirel.knownuggetssdk.customViews.CardButton;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.views.course.CourseAdapter;
import com.renrirel.knownuggetssdk.views.course.OnCourseClickListener;
import com.renrirel.knownuggetssdk.views.course.mycourses.presenter.MyCoursesPresenter;

import java.util.ArrayList;

public class MyCoursesView extends LinearLayout implements MyCoursesViewContract, OnCourseClickListener {

    public RecyclerView recyclerView;
    public CardView searchCardView,statusCardView,loadMoreCardView;
    public EditText searchEditText;
    public ImageView clearImageView;
    public MyCoursesPresenter presenter ;
    public  CourseAdapter adapter;
    public String courseType;
    /**
     * One-based page counter. Every request passes page*10, so page 1 asks for 10 and page 3 asks
     * for 30.
     */
    public int page=1;
    public ArrayList<CourseDetail> courseDetails=new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the view. It queues the delayed one-second
     * hides of loadMoreCardView, and cancelPendingCallbacks clears everything queued on it.
     */
    public Handler handler = new Handler();
    public TextView statusTextView;
    public ProgressBar progressBar;
    public CardButton retryButton;

    public MyCoursesView(Context context) {
        super(context);
        initView(context, null);
    }
    
    public MyCoursesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MyCoursesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    public final void initView(Context context, AttributeSet attributeSet) {
        // The context is cast to Activity, so the view must be created with an Activity context.
        // Any other Context type fails here with ClassCastException, before the layout is
        // inflated.
        KnowNuggetsSDK.getInstance().setTheme((Activity) context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the returned view is this LinearLayout itself and bindViews
        // searches its newly added children.
        View view = layoutInflater.inflate(LayoutIds.view_mycourses, this, true);
        bindViews(view);
    }

    public final void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.course_recyclerview);
        searchEditText = view.findViewById(ViewIds.my_course_et_search);
        clearImageView = view.findViewById(ViewIds.ivClear);
        searchCardView = view.findViewById(ViewIds.my_course_search);
        statusCardView =view.findViewById(ViewIds.statusCardView);
        statusTextView=view.findViewById(ViewIds.statusTextView);
        progressBar=view.findViewById(ViewIds.courseProgressBar);
        retryButton=view.findViewById(ViewIds.courseRetryButton);
        loadMoreCardView = view.findViewById(ViewIds.loadMoreCardView);
    }


    public final void hideLoadMoreCard(){
        // Cancelling first drops any hide already queued by displayLoadMore, so the card goes one
        // second after the latest call. The else branch runs only when the public handler field
        // has been set to null, and it then hides the card at once.
        if(handler != null) {
            cancelPendingCallbacks();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreCardView.setVisibility(GONE);
                }
            }, 1000);
        } else {
            loadMoreCardView.setVisibility(GONE);
        }
    }


    public final void hideStatus(){
        statusCardView.setVisibility(GONE);
        statusTextView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    public final void cancelPendingCallbacks(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public final void setupRecyclerView(){
        // Reuses an adapter that a presenter callback may already have created. Either way, the
        // adapter is then bound to courseDetails, the view's own list, which starts empty.
        if(adapter==null) {
            adapter = new CourseAdapter(getContext(),MyCoursesView.this,courseType);
        }
        adapter.setCourseDetailList(courseDetails);
        adapter.setBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {

                // Courses are loaded in pages of 10; request the next page at the end of a full one
                if(position%10==0&& position!=0) {
                    page++;
                    displayLoadMore();
                    presenter.addListenerForMyCourses(page*10,courseType);
                }
            }
        });
        // Two columns, so a page of 10 courses fills five rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void setupListeners(){

       searchEditText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                    }
             @Override
             public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 // Whitespace-only text counts as empty here and hides the clear icon.
                 if (charSequence.toString().trim().isEmpty()) {
                     clearImageView.setVisibility(View.GONE); }
                 else {
                     clearImageView.setVisibility(View.VISIBLE);
                 }
             }
             @Override
             public void afterTextChanged(Editable editable) {
                 // Filters on lower-cased text. Blank but non-empty text such as "  " triggers no
                 // filter call, while fully cleared text filters on the empty string.
                 if (adapter != null) {
                     if (editable.toString().length() > 0) {
                         if (!editable.toString().trim().isEmpty()){
                             adapter.getFilter().filter(editable.toString().toLowerCase());
                         }
                     } else {
                         adapter.getFilter().filter(editable.toString().toLowerCase());
                     }
                 }
             }
         });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the search action, and any other action falls through to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (adapter != null) {
                        if (!searchEditText.getText().toString().trim().isEmpty()){
                            adapter.getFilter().filter(searchEditText.getText().toString().toLowerCase());
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        clearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty text reaches afterTextChanged, which runs the empty filter, and
                // onTextChanged, which hides this icon.
                searchEditText.setText("");
            }
        });

    }

    public final void displayLoadMore() {
        loadMoreCardView.setVisibility(View.VISIBLE);
        // Each call queues its own one-second hide without clearing earlier ones; hideLoadMoreCard
        // later cancels and replaces them all.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreCardView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public final void showStatus(){
        statusCardView.setVisibility(VISIBLE);
        statusTextView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public final void showEmptyMessage() {
        progressBar.setVisibility(GONE);
        statusTextView.setVisibility(VISIBLE);
        // courseType must already be set by setCourse, or this call throws. The match ignores
        // case, so "Completed" also gets the completed-course message.
        if (courseType.equalsIgnoreCase("completed")){
            statusTextView.setText(getContext().getString(StringResources.no_completed_course));
        }else {
            statusTextView.setText(getContext().getString(StringResources.no_course));
        }
    }


    @Override
    public void onCourseClicked(CourseDetail courseDetail) {
        Intent intent = new Intent(getContext(), CourseDetailActivity.class);
        // CourseDetailActivity receives the chosen course and the current type under these two
        // keys.
        intent.putExtra("courseDetail", courseDetail);
        intent.putExtra("courseType", courseType);
        getContext().startActivity(intent);
    }


    @Override
    public void onMyCoursesFailed() {
        showEmptyMessage();
    }

    @Override
    public void onMyCoursesModified(ArrayList<CourseDetail> courseDetails,int position) {
        // If this callback arrives before setupRecyclerView, the adapter is created here but is
        // not yet attached to recyclerView.
        if (adapter == null) {
            adapter = new CourseAdapter(getContext(), MyCoursesView.this,courseType);
        }
        adapter.setCourseDetailList(courseDetails);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onMyCoursesRemoved(ArrayList<CourseDetail> courseDetails, int index) {
        if (adapter == null) {
            adapter = new CourseAdapter(getContext(), MyCoursesView.this, courseType);
        }
        adapter.setCourseDetailList(courseDetails);
        // An emptied list hides the search box and the grid. It then brings back the status card,
        // which hideStatus had hidden, and shows the empty message in it.
        adapter.notifyItemRemoved(index);
        if (courseDetails.size() == 0) {
            searchCardView.setVisibility(GONE);
            recyclerView.setVisibility(GONE);
            statusCardView.setVisibility(VISIBLE);
            showEmptyMessage();
        }
    }

    @Override
    public void onMyCoursesSuccess(ArrayList<CourseDetail> courseDetails) {
        // Requires the adapter that setupRecyclerView creates, because it is used here without a
        // null check. The whole list is replaced and redrawn rather than updated item by item.
        hideStatus();
        hideLoadMoreCard();
        searchCardView.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        adapter.setCourseDetailList(courseDetails);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoCourses() {
        showEmptyMessage();
    }

    /**
     * The order matters: courseType is set first because the presenter request, the adapter and
     * the empty message all read it. Each call detaches the previous presenter, creates a new one
     * and adds another TextWatcher.
     */
    public void setCourse(String courseType){
        this.courseType=courseType;
        if (presenter != null) {
            // Switching type tears down the previous presenter's listener and view binding before
            // the new presenter is attached.
            presenter.removeMyCoursesListener();
            presenter.detachView();
        }
        presenter = new MyCoursesPresenter();
        presenter.attachView(MyCoursesView.this,getContext());
        // Uses the current page, so a type switch after scrolling asks for page*10 courses rather
        // than 10.
        presenter.addListenerForMyCourses(page*10,courseType);
        showStatus();
        setupListeners();
        setupRecyclerView();
    }


    /**
     * Set on the adapter in setupRecyclerView. Its handler receives the position reached and
     * applies the paging rule.
     */
    public interface OnBottomReachedListener {
        public void onBottomReached(int position);
    }
}
