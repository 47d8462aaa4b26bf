/*
 * Turns a nugget into its display. For most types it starts a dedicated Activity, passing the
 * nugget and flags in a Bundle, then calls onBackPressed on the given Activity and removes the
 * inflated layout. Quiz and task-list nuggets are instead shown inline in child views of that
 * layout. Construction applies the SDK theme to the Context cast to Activity; callers then use one
 * of the two initialize overloads, each of which inflates the layout, binds quizView,
 * taskDetailView and surveyView, and returns whether the type was handled. destroy, onBackPressed
 * and onActivityResult act on those child views, so destroy needs initialize to have run first.
 */
package com.renrirel.knownuggetssdk.views.nugget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VerticalNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VerticalVideoNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VideoNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.NuggetDetailResponse;
import com.renrirel.knownuggetssdk.views.quiz.QuizView;
import com.renrirel.knownuggetssdk.views.survey.SurveyNewView;
import com.renrirel.knownuggetssdk.views.task.TaskDetailView;
import com.renrirel.knownuggetssdk.views.task.TaskView;

public class NuggetView extends LinearLayout {

    /**
     * Set by initialize; used for the back call after launching another Activity and passed on to
     * the inline child views.
     */
    public Activity activity;
    public QuizView quizView;
    public SurveyNewView surveyView;
    public TaskDetailView taskDetailView;
    /**
     * Handed to surveyView during initialize, so setNuggetDetailResponseListener must be called
     * before initialize to reach the survey.
     */
    public NuggetDetailResponseListener detailResponseListener;

    public interface NuggetDetailResponseListener{
        void onSurveyResponse(NuggetDetailResponse response);
    }

    public NuggetView(Context context) {
        // Both constructors run init, so the theme is applied however the view is created.
        super(context, null);
        init(context, null);
    }

    public NuggetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public final void init(Context context, AttributeSet attributeSet) {
        // Casts the Context to Activity, so the view must be created with an Activity context; any
        // other context fails here with ClassCastException.
        KnowNuggetsSDK.getInstance().setTheme((Activity) context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void destroy() {
        quizView.setVisibility(View.GONE);
        taskDetailView.setVisibility(View.GONE);
        surveyView.setVisibility(View.GONE);
    }

    public TaskView getTaskView(){
       return null;
    }

    public TaskDetailView getTaskDetailView(){
        return taskDetailView;
    }

    /**
     * Dispatches on nugget.getType(). It returns true for each listed type and false for any
     * other, and in both cases the layout has already been inflated. classificationType is read
     * only by the quiz case.
     */
    public boolean initialize(final Nugget nugget,final boolean isFav, boolean isLiked, Activity activity) {
        String classificationType = nugget.getClassificationType();
        this.activity = activity;
        // With attachToRoot true this returns this view, and the three lookups below search its
        // new children.
        final View view = LayoutInflater.from(getContext()).inflate(LayoutIds.view_nugget, this, true);
        quizView = view.findViewById(ViewIds.quizContainer);
        taskDetailView = view.findViewById(ViewIds.taskDetailView);
        surveyView = view.findViewById(ViewIds.surveyView);

        // Extras read by the launched Activities: the serialized nugget plus the favourite and
        // like flags; most cases add a short "type" code below.
        Bundle bundle = new Bundle();
        bundle.putSerializable("nugget", nugget);
        bundle.putBoolean("isFav", isFav);
        bundle.putBoolean("isLiked", isLiked);

        // update based on nugget type
        switch (nugget.getType()) {
            case "video-only": {
                bundle.putString("type", "VID");

                // Full-screen playback picks the vertical video Activity; apart from that, both
                // branches do the same thing.
                if (nugget.isPlayVideoInFullScreen()){
                    view.getContext().startActivity(new Intent(getContext(), VerticalVideoNuggetActivity.class).putExtras(bundle));
                    // Calls the host Activity's back handling right after launching, so the new
                    // Activity takes over from the host screen.
                    this.activity.onBackPressed();
                    removeView(view);
                } else {
                    view.getContext().startActivity(new Intent(getContext(), VideoNuggetActivity.class).putExtras(bundle));
                    this.activity.onBackPressed();
                    removeView(view);
                }
                return true;

            }
            // image-text, text-only, audio-only and image-audio all open MediaNuggetActivity and
            // differ only in the "type" extra: IMGTXT, TXT, AUD or AI.
            case "image-text": {

                bundle.putString("type", "IMGTXT");

                view.getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;

            }
            case "text-only": {
                bundle.putString("type", "TXT");
                view.getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;
            }
            case "audio-only": {
                bundle.putString("type", "AUD");
                view.getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;
            }
            // No "type" extra here; the orientation is passed as the isVertical boolean instead.
            case "youtube": {

                if (nugget.isPlayVideoInFullScreen()) {
                    view.getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(bundle).putExtra("isVertical",true));
                    this.activity.onBackPressed();
                    removeView(view);
                } else {
                    view.getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(bundle).putExtra("isVertical",false));
                    this.activity.onBackPressed();
                    removeView(view);
                }

                return true;
            }
            case "image-audio": {
                bundle.putString("type", "AI");
                view.getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;
            }
            //load quizzes
            case "quiz":{
                // A quiz without a classification backs out. "general" shows the survey view,
                // while "training" and "quiz" show the quiz view; any other value shows nothing
                // yet still returns true.
                if(classificationType!=null) {
                    if (classificationType.equalsIgnoreCase("general")) {
                        surveyView.setVisibility(VISIBLE);
                        surveyView.initialize(nugget, this.activity,detailResponseListener);
                    } else if (classificationType.equalsIgnoreCase("training")) {
                        quizView.setVisibility(VISIBLE);
                        quizView.initialize(nugget, this.activity);
                    } else if (classificationType.equalsIgnoreCase("quiz")) {
                        quizView.setVisibility(VISIBLE);
                        quizView.initialize(nugget, this.activity);
                    }
                }else {
                    this.activity.onBackPressed();
                }
                return true;
            }

            case "banner-image": {
                bundle.putString("type", "banner-image");
                view.getContext().startActivity(new Intent(getContext(), VerticalNuggetActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;
            }

            // Playlist nuggets carry no "type" extra.
            case "playlist": {

                view.getContext().startActivity(new Intent(getContext(), PlaylistActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;
            }
            // task lists are shown inline
            case "tasklist_shared":
            // Both task-list types stay in this view: the detail view is shown and filled, and
            // nothing is launched.
            case "tasklist": {
                taskDetailView.setVisibility(View.VISIBLE);
                taskDetailView.setTaskDetail(nugget,activity);
                return true;
            }

            default:
                return false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the survey view only when the result carries a selectedLangId extra; all
        // other results are dropped.
        if (data!=null)
        if (data.getStringExtra("selectedLangId")!=null)
        surveyView.onActivityResult(requestCode, resultCode, data);

    }

    public void onBackPressed() {
        // Null-checked because surveyView is bound only once an initialize overload has run.
        if (surveyView != null) {
            surveyView.onBackPressed();
        }
    }

     public void setNuggetDetailResponseListener(NuggetDetailResponseListener listener){
        this.detailResponseListener=listener;
    }


    /**
     * Opens the YouTube Activity with the nugget and author whatever the nugget's type, and
     * without the isVertical extra.
     */
    public void OnFeedSelected(Nugget nugget, User author) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nugget", nugget);
        bundle.putSerializable("author", author);
        getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(bundle));
    }

    /**
     * Handles only the four incident types, sending them to IssueActivity. It returns false for a
     * null nugget before inflating, and for any other type after the layout has been inflated and
     * the views bound.
     */
    public boolean initialize(final Nugget nugget, User author, final boolean isFav, boolean isLiked, boolean isOnline, boolean isFlagged, boolean isFromFeed, String pageType, boolean shouldShowMicroNot, boolean isConsumed, boolean isFromCompletedTask, Activity activity) {
        if(nugget==null){
            return false;
        }
        nugget.getClassificationType();
        this.activity = activity;
        final View view = LayoutInflater.from(getContext()).inflate(LayoutIds.view_nugget, this, true);
        quizView = view.findViewById(ViewIds.quizContainer);
        taskDetailView = view.findViewById(ViewIds.taskDetailView);
        surveyView = view.findViewById(ViewIds.surveyView);

        // Carries more extras than the shorter overload: the author, the feed origin, the
        // classification, the page type and the consumption and completed-task flags.
        Bundle bundle = new Bundle();
        bundle.putSerializable("nugget", nugget);
        bundle.putSerializable("author", author);
        bundle.putBoolean("isFav", isFav);
        bundle.putBoolean("isLiked", isLiked);
        bundle.putBoolean("isFromFeed", isFromFeed);
        bundle.putString("classificationType",nugget.getClassificationType());
        bundle.putString("pageType",pageType);
        bundle.putBoolean("shouldShowMicroNot",shouldShowMicroNot);
        bundle.putBoolean("isConsumed",isConsumed);
        bundle.putBoolean("isFromCompletedTask",isFromCompletedTask);

        // update based on nugget type
        switch (nugget.getType()) {
            // All four incident variants share one path, with "type" fixed to "issue".
            case "incident-video-only":
            case "incident-image-text":
            case "incident-text-only":
            case "incident-audio-only":
            {
                bundle.putString("type", "issue");
                getContext().startActivity(new Intent(getContext(), IssueActivity.class).putExtras(bundle));
                this.activity.onBackPressed();
                removeView(view);
                return true;
            }

            default:
                return false;



        }
    }
}
