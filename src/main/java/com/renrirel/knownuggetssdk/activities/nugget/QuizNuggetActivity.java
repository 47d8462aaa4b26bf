/*
 * Shows a single quiz nugget as one page of a playlist run by the shared
 * PlaylistActivity.instance. It reads the nugget, its parent playlist, the page position and the
 * page count from the intent extras. Position and count decide which footer buttons appear and
 * what they say. Next and Previous ask the playlist host to open the neighbouring index and then
 * finish this page. At the end of a course playlist it also posts a ConsumptionEvent and reloads
 * course data by the playlist key.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.AnimRes;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.course.CourseFbHelper;
import com.renrirel.knownuggetssdk.views.quiz.QuizView;

import org.greenrobot.eventbus.EventBus;

import events.ConsumptionEvent;

public class QuizNuggetActivity extends BaseActivity {

    /**
     * The nugget rendered on this page; playlistNugget is the enclosing playlist, and its key is
     * what the course refresh uses.
     */
    public Nugget nugget;
    public Nugget playlistNugget;
    /**
     * Zero-based index of this page within count pages, so the last page is the one where position
     * equals count - 1.
     */
    public int position;
    public int count;
    public FrameLayout frameLayout;
    public boolean isFromPlaylist;
    public boolean isFromCourse;
    public boolean isLastItem;
    public LinearLayout footer;
    public TextView nextButton;
    public TextView previousButton;

    public String courseType = "";
    /**
     * Becomes false only when courseType matches "completed" ignoring case, and it is passed on to
     * QuizView.
     */
    public boolean isNotCompleted = true;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set and reads the host's direction flags; with no host, the
        // default animation is kept.
        applyTransition();
        applyStatusBarColor();
        setContentView(LayoutIds.activity_quiz_nugget);
        // Must come before the extras block, which changes the footer and buttons; when there are
        // no extras at all, the page stays empty.
        bindViews();
        extras = getIntent().getExtras();
        if (extras != null) {
            nugget = (Nugget) extras.getSerializable("nugget");
            playlistNugget = (Nugget) extras.getSerializable("pl_nugget");
            isFromPlaylist = extras.getBoolean("is_from_playlist", false);
            isFromCourse = extras.getBoolean("is_from_course", false);
            courseType = extras.getString("courseType", "");
            count = extras.getInt("Count");
            position = extras.getInt("Pos");
            if (courseType.equalsIgnoreCase("completed")) {
                isNotCompleted = false;
            }


            //checking lastItem

            if (position == count - 1) {
                isLastItem = true;
            } else {
                isLastItem = false;
            }
            //-----------------------


            if (count == 1) {
                footer.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.done);
            } else if (position == 0 && count > 1) {

                // if first nugget is either video-only or Youtube,hide all buttons in footer

                if (nugget.getType().equalsIgnoreCase("video-only") || nugget.getType().equalsIgnoreCase("youtube")) {
                    footer.setVisibility(View.GONE);
                } else {
                    footer.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText(StringResources.kn_next);
                    previousButton.setVisibility(View.VISIBLE);
                    previousButton.setText(StringResources.back);
                }
            } else if (position == (count - 1)) {
                footer.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                previousButton.setText(StringResources.previous);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.done);
            } else {
                footer.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.kn_next);
                previousButton.setVisibility(View.VISIBLE);
                previousButton.setText(StringResources.previous);
            }


            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are disabled at once so that a second tap cannot start another
                    // navigation before finish takes effect.
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);

                    //check if course playlist has reached last item
                    if (position == count - 1 && isFromCourse) {
                        // Runs only on the last page of a course, for example position 4 of count
                        // 5.
                        EventBus.getDefault().post(new ConsumptionEvent());
                        CourseFbHelper.getCourses(getApplicationContext(), playlistNugget.getKey());
                    }

                    if (position <= count) {
                        // Asks the playlist host to open the following index with the forward flag
                        // set; this page then closes.
                        PlaylistActivity.instance.navigateTo(position + 1, true, false);
                    }

                    finish();


                }
            });


            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    // Position 0 has no earlier page, so the playlist is left instead; -1 is the
                    // value of Activity.RESULT_OK.
                    if (position == 0) {
                        //First nugget: leave the playlist with result -1
                        setResult(-1);
                        finish();
                    } else if (position <= count) {
                        // Opens the preceding index with the backward flag set.
                        PlaylistActivity.instance.navigateTo(position - 1, false, true);
                        finish();
                    }
                }
            });

            QuizView quizView = new QuizView(this);
            quizView.initialize(nugget, this);

            // Gives the quiz its playlist context: parent nugget, position, count, course origin
            // and completion state.
            quizView.setInPlayList(playlistNugget, true, position, count, isFromCourse, isNotCompleted);

            frameLayout.addView(quizView);
        }
    }

    public final void bindViews() {
        frameLayout = findViewById(ViewIds.quizFrameLayout);
        nextButton = findViewById(ViewIds.ivNext);
        previousButton = findViewById(ViewIds.ivPrevious);
        footer = findViewById(ViewIds.quizFooter);
    }

    /**
     * Any exception while reading the host's state is swallowed, which leaves the default
     * transition.
     */
    public final void applyTransition() {
        try {
            if (PlaylistActivity.instance != null) {
                if (PlaylistActivity.instance.getMovingForward()) {
                    overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
                } else if (PlaylistActivity.instance.getMovingBackward()) {
                    overridePendingTransition(AnimRes.slide_from_left, AnimRes.slide_to_right);
                }
            }
        } catch (Exception e) {
            // ignored: no transition
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this page and also the playlist host if one exists, so the user leaves the
        // whole playlist.
        super.onBackPressed();
        if (PlaylistActivity.instance != null) {
            PlaylistActivity.instance.finish();
        }
    }
}
