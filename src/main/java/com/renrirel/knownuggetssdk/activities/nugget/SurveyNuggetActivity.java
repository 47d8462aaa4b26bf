/*
 * Shows a single survey nugget as one page of a playlist run by the shared
 * PlaylistActivity.instance, laying out the footer from position and count just as the quiz page
 * does. Next and Previous disable both buttons, ask the host to open the neighbouring index and
 * finish this page. The last page of a course also posts a ConsumptionEvent and reloads courses by
 * playlist key. When opened from onboarding, the footer is hidden and back is blocked while
 * onboarding is active. Activity results are passed to the SurveyNewView, so surveyView is kept as
 * a field.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirel.knownuggetssdk.AnimRes;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.NuggetDetailResponse;
import com.renrirel.knownuggetssdk.onboarding.OnBoardingTransitionActivity;
import com.renrirel.knownuggetssdk.views.course.CourseFbHelper;
import com.renrirel.knownuggetssdk.views.nugget.NuggetView;
import com.renrirel.knownuggetssdk.views.survey.SurveyNewView;

import org.greenrobot.eventbus.EventBus;

import events.ConsumptionEvent;

public class SurveyNuggetActivity extends BaseActivity {

    public Nugget nugget;
    public Nugget playlistNugget;
    public int position;
    public int count;
    public FrameLayout frameLayout;
    /**
     * isFromOnBoarding comes from the "is_from_OB" extra and defaults to false.
     */
    public boolean isFromPlaylist, isFromCourse, isFromOnBoarding;
    public boolean isLastItem;
    public LinearLayout footer;
    public TextView nextButton;
    public TextView previousButton;
    /**
     * Held so that onActivityResult can reach the view after onCreate.
     */
    public SurveyNewView surveyView;

    public String courseType = "";
    public boolean isNotCompleted = true;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransition();
        // Turns on the up arrow only when an action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        applyStatusBarColor();
        setContentView(LayoutIds.activity_survey_nugget);
        bindViews();
        extras = getIntent().getExtras();
        if (extras != null) {
            nugget = (Nugget) extras.getSerializable("nugget");
            playlistNugget = (Nugget) extras.getSerializable("pl_nugget");
            isFromPlaylist = extras.getBoolean("is_from_playlist", false);
            isFromCourse = extras.getBoolean("is_from_course", false);
            isFromOnBoarding = extras.getBoolean("is_from_OB", false);
            courseType = extras.getString("courseType", "");
            count = extras.getInt("Count");
            position = extras.getInt("Pos");
            // courseType defaults to "" when the extra is missing, so this comparison always has a
            // string to work with.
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
                    // Disabling both buttons first keeps repeated taps from starting a second
                    // navigation.
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);


                    // Runs only when this is the final page and the playlist belongs to a course.
                    if (position == count - 1 && isFromCourse) {
                        EventBus.getDefault().post(new ConsumptionEvent());
                        CourseFbHelper.getCourses(getApplicationContext(), playlistNugget.getKey());
                    }

                    // Asks the host to open the next index with the forward flag set, then this
                    // page finishes.
                    if (position <= count) {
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

                    // Position 0 cannot go back further, so the playlist is left with -1, the
                    // value of Activity.RESULT_OK.
                    if (position == 0) {
                        //First nugget: leave the playlist with result -1
                        setResult(-1);
                        finish();
                    } else if (position <= count) {
                        PlaylistActivity.instance.navigateTo(position - 1, false, true);
                        finish();
                    }

                }
            });


            surveyView = new SurveyNewView(this);
            // The onboarding flag is set before initialize, so the view already has it while it
            // sets itself up.
            surveyView.setFromOB(isFromOnBoarding);
            // The listener's callback body is empty, so survey responses are not handled on this
            // page.
            surveyView.initialize(nugget, this, new NuggetView.NuggetDetailResponseListener() {
                @Override
                public void onSurveyResponse(NuggetDetailResponse nuggetDetailResponse) {
                }
            });

            frameLayout.addView(surveyView);
            // Runs after the footer branch above, so onboarding hides the footer whatever position
            // and count chose.
            if (isFromOnBoarding) {
                footer.setVisibility(View.GONE);
            }

        }
    }

    public final void bindViews() {
        frameLayout = findViewById(ViewIds.surveyFrameLayout);
        nextButton = findViewById(ViewIds.ivNext);
        previousButton = findViewById(ViewIds.ivPrevious);
        footer = findViewById(ViewIds.surveyFooter);

    }

    /**
     * Any exception while reading the host's direction flags is swallowed, leaving the default
     * animation.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the survey view exists and a data intent came back;
        // results without data stop here.
        if (surveyView != null && data != null) {
            surveyView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Blocks leaving only when onboarding is active globally and this page was opened from it;
        // otherwise back just finishes this page.
        if (OnBoardingTransitionActivity.Companion.isOnBoardingActive() && isFromOnBoarding) {
            Toast.makeText(this, "Please complete the on-boarding", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }
        // This runs after either branch, so the playlist host is finished even when the onboarding
        // toast was shown.
        if (PlaylistActivity.instance != null) {
            PlaylistActivity.instance.finish();
        }
    }
}
