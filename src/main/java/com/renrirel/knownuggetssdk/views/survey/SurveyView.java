/*
 * Shows one survey nugget as a full-screen view: a header with author, age, thumbnail, notes,
 * like, bookmark and comment controls, above a ViewPager with one page per question. initialize
 * must run first; it binds the views and then loads either a sectioned survey, starting at the
 * nugget's initial section, or the payload's flat question list, and closes the survey if it has
 * neither. Question pages report back through the SurveyPageAdapter listener callbacks, which move
 * the pager forward and, in sectioned surveys, pick the next section from option-keyed entries in
 * the question data. On the last page the answers are checked and recorded, and then either the
 * next section loads or the quiz response is sent, consumption is recorded and a completion dialog
 * is shown. Closing hands the collected responses to the detail response listener once.
 */
package com.renrirel.knownuggetssdk.views.survey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.nugget.sdk.MapUtils;

import bolts.Continuation;
import bolts.Task;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.modelClasses.Comment;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.NuggetDetailResponse;
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.SurveyResponse;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.views.nugget.NuggetView;

import adapters.CommentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the pager adapter's listener, so each question page sends its proceed, MCQ and
 * rating events back to this view.
 */
public class SurveyView extends FrameLayout implements SurveyPageAdapter.SurveyItemSelectionListener {

    private boolean inPlaylist;
    private int playlistPosition;
    private View rootView;
    private Nugget nugget;
    private RelativeLayout notesArea, commentsArea, favArea;
    /**
     * Holds the server bookmark state. isBookmarked sets it, and so does each successful add or
     * remove task. It decides which of addBookmark or removeBookmark a tap on favArea calls.
     */
    private Boolean bookmarked = false;
    private ImageView favButton, commentButton;
    private Activity activity;

    private ImageView iv_back_icon, likeThumb;
    private RelativeLayout likeArea;
    private TextView likeCount;
    TextView bookmarkCount, commentCount;
    private String fontPath = "fonts/roboto_light.ttf";
    private SimpleDraweeView thumbnailView;
    /**
     * Set once a fetch returns fewer than 10 comments, which stops the scroll listener from paging
     * further; reset to false each time the comments dialog opens.
     */
    private boolean commentsEnd = false;
    /**
     * lastCommentClick is the elapsedRealtime of the last accepted send tap, used to drop taps
     * inside a 2000 ms window; commentTotal is the local comment count shown in commentCount.
     */
    private long lastCommentClick = 0, commentTotal = 0;
    private CommentAdapter commentsAdapter;
    private ListView commentsList;
    /**
     * Backing list shared with commentsAdapter; getComments clears and refills it, and
     * getMoreComments appends to it.
     */
    private ArrayList<CommentListItem> commentItems = new ArrayList<>();
    private ArrayList<QuestionItem> questions;
    /**
     * True once an MCQ or rating choice that carries branch data has been made in the current
     * section; while true, a later choice without branch data does not reset targetSectionId. Each
     * section load sets it back to false.
     */
    private boolean answered;
    /**
     * nextTarget is the current section's default destination, either a section key or "submit";
     * targetSectionId is where submitSurvey goes next, where a section key loads that section and
     * null or "submit" finishes the survey.
     */
    private String nextTarget, sectionId, sectionName, targetSectionId, nextSectionName;
    /**
     * Sections by key, built from the nugget's sections; only set when the survey starts in
     * sectioned mode.
     */
    private HashMap<String, HashMap<String, Object>> sectionsMap;
    private HashMap<String, Object> currentSection;
    /**
     * Grows across all sections; each entry holds the question index, the response and the section
     * id, and the whole list is sent by sendQuizResponse.
     */
    private ArrayList<HashMap<String, Object>> answers = new ArrayList<>();
    private ViewPager surveyPager;
    private boolean trackConsumption = true;
    private Nugget playlistNugget;
    /**
     * Replaced by a new, incomplete response in every setupPager call, so only the last loaded
     * section's object reaches the listener.
     */
    NuggetDetailResponse detailResponse;
    /**
     * Not reset between sections, so it gathers responses from every section and is attached to
     * detailResponse in onBackPressed.
     */
    private ArrayList<SurveyResponse> surveyResponses = new ArrayList<>();
    private NuggetView.NuggetDetailResponseListener detailResponseListener;
    private int playlistSize;
    /**
     * Playlist context from setInPlayList; together with inPlaylist, playlistPosition and
     * playlistSize it picks which consumption event submitSurvey records.
     */
    private boolean sessionOpen;
    private TextView authorText, timeStampText;
    private SurveyPageAdapter pagerAdapter;

    public SurveyView(Context context) {
        super(context);
        applyTheme(context, null);
    }


    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(context, attrs);
    }

    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme(context, attrs);
    }


    /**
     * Casts the context to Activity, so this view must be built with an Activity context or
     * construction throws ClassCastException.
     */
    private void applyTheme(Context context, AttributeSet attrs) {
        KnowNuggetsSDK.getInstance().setTheme((Activity) context);
    }

    /**
     * activity must be an AppCompatActivity, because hideActionBar casts it and setupPager casts
     * the context to reach the support fragment manager. The order matters: the layout is inflated
     * and bindViews runs before the header, thumbnail, notes, comment, like and bookmark setters
     * read the bound views.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void initialize(Nugget n, Activity activity, NuggetView.NuggetDetailResponseListener detailResponseListener) {
        this.nugget = n;
        this.activity = activity;
        this.detailResponseListener = detailResponseListener;
        hideActionBar();
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // attachToRoot is true, so the layout's children become children of this view; that is why
        // findViewById on this view finds them in bindViews.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_survey, this, true);
        bindViews();
        bindHeader();
        setThumbnail();
        setNotes();
        setComments();
        setLike();
        setBookmark();

        // Sectioned mode needs both a sections collection and a non-empty initial section id;
        // otherwise the flat payload questions are used if present.
        String initSectionId = this.nugget.getInitSection();
        if (this.nugget.getSections() != null && initSectionId != null && !(initSectionId.isEmpty())) {
            sectionsMap = SurveyHelper.getSectionsMap(this.nugget.getSections());
            setRecyclerView(initSectionId);
        } else if (this.nugget.getPayload() != null && this.nugget.getPayload().getQuestions() != null) {
            setRecyclerView(this.nugget.getPayload().getQuestions());
        } else {
            // Nothing to show. At this point setupPager has not run, so onBackPressed hands the
            // listener a null detailResponse before the activity goes back.
            closeSurvey();
        }

    }

    /**
     * The action bar is hidden only when the AppCompatActivity has one.
     */
    private void hideActionBar() {
        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
    }

    /**
     * Flat mode: the list is copied, and no section fields are set, so sectionId stays as it is.
     */
    private void setRecyclerView(List<QuestionItem> questionItemList) {
        this.questions = new ArrayList<>(questionItemList);
        setupPager();
    }

    /**
     * Loads one section by key: it expands the app bar, clears the branch flag, hides the
     * keyboard, reads the section's fields and default next target, and rebuilds the pager. If the
     * key is missing from sectionsMap, currentSection is null and questions keeps its previous
     * list.
     */
    private void setRecyclerView(String sectionKey) {
        expandAppBar();
        answered = false;
        try {
            // Any failure here is ignored, for example when the context is not an Activity, so
            // loading the section goes on.
            Config.dismissKeyboard((Activity) getContext());
        } catch (Exception ignored) {
        }
        currentSection = sectionsMap.get(sectionKey);
        sectionId = MapUtils.getStringFromMap(currentSection, "sectionId");
        targetSectionId = MapUtils.getStringFromMap(currentSection, "nextSectionID");
        sectionName = MapUtils.getStringFromMap(currentSection, "sectionName");
        nextSectionName = MapUtils.getStringFromMap(currentSection, "nextSection");
        // Must run after currentSection and nextSectionName are assigned. In every branch it
        // leaves targetSectionId equal to nextTarget, replacing the value read from nextSectionID
        // above when the two differ.
        resolveNextSection();
        if (currentSection != null) {
            questions = (ArrayList<QuestionItem>) currentSection.get("questions");
        }
        setupPager();
    }


    /**
     * The pager gets a new adapter each time, so moving to another section shows only that
     * section's questions and starts again at page 0.
     */
    private void setupPager() {
        // A fresh response per section (or per flat question list) starts incomplete. Only the
        // completion dialog marks it complete.
        detailResponse = new NuggetDetailResponse();
        detailResponse.setNuggetId(nugget.getKey());
        detailResponse.setCompleted(false);
        // The context must be an AppCompatActivity, which supplies the support fragment manager
        // for the question pages.
        pagerAdapter = new SurveyPageAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager(), questions, this);
        surveyPager.setAdapter(pagerAdapter);
    }

    /**
     * Moves forward one page until the last page, then submits. For example, with 3 questions,
     * proceed on pages 0 and 1 advances, and proceed on page 2 goes to checkDeadlineAndSubmit.
     */
    @Override
    public void onProceedClicked(QuestionItem questionItem) {
        if (surveyPager.getCurrentItem() < questions.size() - 1) {
            surveyPager.setCurrentItem(surveyPager.getCurrentItem() + 1);
        } else {
            checkDeadlineAndSubmit();
        }
    }

    /**
     * Both header texts use the Roboto light typeface; the time is shown relative to the nugget's
     * creation time.
     */
    private void bindHeader() {
        authorText.setTypeface(Typefaces.get(getContext(), fontPath));
        timeStampText.setTypeface(Typefaces.get(getContext(), fontPath));
        authorText.setText(nugget.getAuthorName());
        timeStampText.setText(TimeAgo.getTimeAgo(nugget.getCreatedAt()));
    }

    @Override
    public void onSurveyQuestionLoaded(QuestionItem questionItem) {

    }

    /**
     * The layout must contain appBarLayout, since the result is used without a null check.
     */
    private void expandAppBar() {
        final AppBarLayout appbarLayout = findViewById(ViewIds.appBarLayout);
        appbarLayout.setExpanded(true, true);
    }

    /**
     * Returns false at the first question whose answer is null or empty, and true for an empty
     * list. text is trimmed first, so "  " fails. mcq and mcq-image need an option index,
     * mcq-multi needs at least one selected option, and rating and nps need a rating. A question
     * of any other type leaves the answer null and fails.
     */
    private boolean allAnswered(List<QuestionItem> questionItems) {

        for (int i = 0; i < questionItems.size(); i++) {
            String userAnswer = null;

            if (questionItems.get(i).getType().equalsIgnoreCase("text"))
                userAnswer = (questionItems.get(i).getUserAnswer() == null) ? null : questionItems.get(i).getUserAnswer().trim();
            else if (questionItems.get(i).getType().equalsIgnoreCase("mcq") || questionItems.get(i).getType().equalsIgnoreCase("mcq-image"))
                userAnswer = questionItems.get(i).getUserOptionIndex();
            else if (questionItems.get(i).getType().equalsIgnoreCase("mcq-multi")) {
                // getUserOptions must be non-null for mcq-multi questions, since size() is called
                // on it directly.
                userAnswer = (questionItems.get(i).getUserOptions().size() > 0) ? "present" : null;
            } else if (questionItems.get(i).getType().equalsIgnoreCase("rating") || questionItems.get(i).getType().equalsIgnoreCase("nps")) {
                userAnswer = questionItems.get(i).getUserRating();
            }

            if (userAnswer == null || userAnswer.isEmpty())
                return false;

        }

        return true;
    }

    /**
     * A validTill of 0 means there is no deadline. When validTill is earlier than the current
     * time, only a toast is shown and nothing is submitted. Answers are read from the adapter's
     * question list, which holds the user's input.
     */
    private void checkDeadlineAndSubmit() {
        if (nugget != null && nugget.getValidTill() != 0)
            if (nugget.getValidTill() < System.currentTimeMillis()) {
                Toast.makeText(getContext(), "You cannot submit now as the poll reached deadline", Toast.LENGTH_SHORT).show();
            } else submitAnswers(pagerAdapter.getQuestions());
        else submitAnswers(pagerAdapter.getQuestions());

    }

    /**
     * Public entry point that takes the same deadline check and submit path as proceeding past the
     * last page.
     */
    public void onSubmitClicked() {
        checkDeadlineAndSubmit();
    }


    /**
     * queData maps "-" plus an option key to a target section. For example, optionKey "2" looks up
     * "-2"; a hit sends the survey to that section, and a miss falls back to nextTarget. With no
     * queData, the fallback applies only if no branching choice has been made in this section yet.
     */
    @Override
    public void onMcqSelected(HashMap<String, Object> queData, String optionKey) {
        if (queData != null) {
            // Refreshes nextTarget first so that the fallback below uses the current section's
            // "next" target; this calls a method on nextSectionName, so it must be non-null here.
            resolveNextSectionIfNext();
            this.targetSectionId = MapUtils.getStringFromMap(queData, "-" + optionKey);
            this.answered = true;
            if (targetSectionId == null || targetSectionId.isEmpty()) {
                targetSectionId = nextTarget;
            }
        } else if (!answered) {
            targetSectionId = nextTarget;
        }
    }

    /**
     * Same branching as onMcqSelected, keyed by the rating value. For example, value "5" looks up
     * "-5"; the selected flag is not read.
     */
    @Override
    public void onRatingSelected(HashMap<String, Object> queData, String value, boolean selected) {
        if (queData != null) {
            resolveNextSectionIfNext();
            this.targetSectionId = MapUtils.getStringFromMap(queData, "-" + value);
            this.answered = true;
            if (targetSectionId == null || targetSectionId.isEmpty()) {
                targetSectionId = nextTarget;
            }
        } else if (!answered) {
            targetSectionId = nextTarget;
        }
    }

    /**
     * Multi-select choices do not change the branch target; their answers are read from the
     * question items at submit time.
     */
    @Override
    public void onMcqMultiSelected(HashMap<String, Object> queData, String value, boolean answered) {
    }

    /**
     * Called from the back icon, the dialogs and the error handler. onBackPressed runs first so
     * the listener gets the responses before the host activity goes back.
     */
    public final void closeSurvey() {
        onBackPressed();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Chooses between the next section and finishing. For example, targetSectionId "sec2" loads
     * sec2 and keeps the answers gathered so far, while null or "submit" sends everything and
     * shows the completion dialog.
     */
    private void submitSurvey() {
        if (this.targetSectionId != null && !this.targetSectionId.equalsIgnoreCase("submit")) {
            setRecyclerView(targetSectionId);
        } else {

            // Sends the answers gathered from every section visited, not only the last one.
            sendQuizResponse();
            // With a session open, the event is recorded with the playlist nugget's key (so
            // playlistNugget must be set) only when trackConsumption is on. Without a session, a
            // playlist records only at the last position, for example position 4 of size 5, and a
            // standalone survey records its own nugget.
            if (sessionOpen) {
                if (trackConsumption) {
                    Helper.recordConsumptionEvent(getContext(), nugget, playlistNugget.getKey());
                }
            } else {
                if (inPlaylist) {
                    if (playlistPosition == playlistSize - 1 && playlistNugget != null) {
                        Helper.recordConsumptionEventWithoutSession(getContext(), playlistNugget);
                    }
                } else {
                    Helper.recordConsumptionEventWithoutSession(getContext(), nugget);
                }
            }
            // The dialog text and follow-up depend on connectivity. Neither dialog can be
            // dismissed without the button. Online, a playlist moves on and finishes this
            // activity; offline, it only moves on.
            if (NetworkUtils.isOnWifiOrMobile(getContext())) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Survey")
                        .setMessage("You have completed.")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks the response complete before closeSurvey, so the listener
                                // receives it as completed.
                                if (detailResponse != null)
                                    detailResponse.setCompleted(true);
                                if (inPlaylist) {
                                    // PlaylistActivity.instance must be set whenever inPlaylist is
                                    // true; the next position is playlistPosition + 1.
                                    PlaylistActivity.instance.navigateTo(playlistPosition + 1, true, false);
                                    ((Activity) getContext()).finish();
                                } else {
                                    closeSurvey();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (inPlaylist) {
                                    closeSurvey();
                                } else {
                                    closeSurvey();
                                }
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle("Survey submitted successfully")
                        .setMessage("Your data will be synced automatically when device comes online.")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (detailResponse != null)
                                    detailResponse.setCompleted(true);
                                if (inPlaylist) {
                                    PlaylistActivity.instance.navigateTo(playlistPosition + 1, true, false);
                                } else {
                                    closeSurvey();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (inPlaylist) {
                                    PlaylistActivity.instance.navigateTo(playlistPosition + 1, true, false);
                                } else {
                                    closeSurvey();
                                }
                            }
                        })
                        .show();
            }

        }
    }

    /**
     * Sets the default destination from nextSectionName. Null or "submit" means submit. "next"
     * uses nextSectionID, but only if it names an existing section, otherwise submit. Any other
     * value is taken as a section key and must exist in sectionsMap, otherwise submit. For
     * example, "next" with nextSectionID "s3" absent from the map gives "submit".
     */
    private void resolveNextSection() {
        if (nextSectionName == null) {
            nextTarget = "submit";
            targetSectionId = "submit";
        } else if (nextSectionName.equalsIgnoreCase("submit")) {
            nextTarget = "submit";
            targetSectionId = "submit";

        } else if (nextSectionName.equalsIgnoreCase("next")) {

            // In "next" mode the destination comes from the nextSectionID field rather than from
            // the nextSection name.
            nextTarget = MapUtils.getStringFromMap(currentSection, "nextSectionID");

            if (nextTarget == null || nextTarget.isEmpty()) {
                nextTarget = "submit";
                targetSectionId = "submit";
            } else {
                if (sectionsMap.get(nextTarget) == null) {
                    nextTarget = "submit";
                    targetSectionId = "submit";
                }
            }

        } else if (sectionsMap.get(nextSectionName) == null) {
            nextTarget = "submit";
            targetSectionId = "submit";
        } else {
            nextTarget = nextSectionName;
            targetSectionId = nextTarget;
        }
    }

    /**
     * One answer entry. The response is a one-based option string, a list of them, a text or a
     * rating, depending on the question type.
     */
    private void addAnswer(int questionIndex, Object response, String targetId) {

        if (answers != null) {
            HashMap<String, Object> ansMap = new HashMap<>();
            ansMap.put("question", questionIndex);
            ansMap.put("response", response);
            ansMap.put("sectionID", targetId);
            answers.add(ansMap);
        }
    }

    /**
     * Builds the question id as section id, dash, index; for example, section "s1" and index 2
     * give "s1-2". The answer is the data map built in submitAnswers.
     */
    private void addSurveyResponse(int questionId, String sectionId, String type, Object answer, QuestionItem questionItem) {
        SurveyResponse surveyResponse = new SurveyResponse();
        surveyResponse.setType(type);
        surveyResponse.setResponse(answer);
        surveyResponse.setQuestionId(sectionId + "-" + questionId);
        surveyResponse.setQuestionText(questionItem.getText());
        if (surveyResponses != null) surveyResponses.add(surveyResponse);
    }

    /**
     * Turns a zero-based option index into one-based text, for example "0" into "1"; a non-numeric
     * index throws NumberFormatException.
     */
    private String nextOptionIndex(String currentIndex) {
        int nextIndex = Integer.parseInt(currentIndex) + 1;
        return "" + nextIndex;
    }

    /**
     * Same one-based shift for each selected option; for example ["0","2"] gives ["1","3"].
     */
    private ArrayList<String> nextOptionIndexes(ArrayList<String> currentIndexes) {
        ArrayList<String> nextIndex = new ArrayList<>();
        for (String currentIndex : currentIndexes) {
            int index = Integer.parseInt(currentIndex) + 1;
            nextIndex.add("" + index);
        }
        return nextIndex;
    }

    /**
     * Recomputes nextTarget only in "next" mode, using the same rules as resolveNextSection; other
     * modes keep what resolveNextSection set when the section loaded.
     */
    private void resolveNextSectionIfNext() {
        if (nextSectionName.equalsIgnoreCase("next")) {
            nextTarget = MapUtils.getStringFromMap(currentSection, "nextSectionID");

            if (nextTarget == null || nextTarget.isEmpty()) {
                nextTarget = "submit";
                targetSectionId = "submit";
            } else {
                if (sectionsMap.get(nextTarget) == null) {
                    nextTarget = "submit";
                    targetSectionId = "submit";
                }
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * allAnswered checks the whole list, so it gives the same result at every index. Either the
     * first pass toasts and returns with nothing recorded, or every question is recorded and
     * submitSurvey runs once at the last index. An empty list records nothing and never submits.
     */
    private void submitAnswers(List<QuestionItem> questionItems) {
        for (int i = 0; i < questionItems.size(); i++) {
            HashMap<String, Object> data = new HashMap<>();
            String userAnswer = null;
            String responseType = null;

            if (questionItems.get(i).getType().equalsIgnoreCase("text")) {
                userAnswer = questionItems.get(i).getUserAnswer();
                responseType = "single";
            } else if (questionItems.get(i).getType().equalsIgnoreCase("mcq") || questionItems.get(i).getType().equalsIgnoreCase("mcq-image")) {
                String optionIndex = questionItems.get(i).getUserOptionIndex();
                // Stores the one-based position both in the data map and as the answer; for
                // example, index "1" becomes "2".
                userAnswer = (optionIndex == null || optionIndex.isEmpty()) ? null : nextOptionIndex(optionIndex);
                data.put("selectedPosition", userAnswer);
                responseType = "single";
            } else if (questionItems.get(i).getType().equalsIgnoreCase("mcq-multi")) {
                // userAnswer stays null for multi-select; its answer is handled in the "multiple"
                // branch below.
                responseType = "multiple";
            } else if (questionItems.get(i).getType().equalsIgnoreCase("rating") || questionItems.get(i).getType().equalsIgnoreCase("nps")) {
                userAnswer = questionItems.get(i).getUserRating();
                responseType = "single";
            }

            // Text answers are recorded untrimmed here, even though the completeness check trims
            // them.
            if (responseType != null && responseType.equals("single") && userAnswer != null && !userAnswer.isEmpty()) {
                // Recording happens only after the whole list has passed, so a rejected submit
                // leaves answers and surveyResponses unchanged.
                if (allAnswered(questionItems)) {
                    if (questionItems.get(i).getUserAnswer() != null && !questionItems.get(i).getUserAnswer().isEmpty()) {
                        data.put("value", questionItems.get(i).getUserAnswer());
                    }
                    addSurveyResponse(i, sectionId, questionItems.get(i).getType(), data, questionItems.get(i));
                    addAnswer(i, userAnswer, sectionId);
                    if (i == questionItems.size() - 1) {
                        submitSurvey();
                    }
                } else {
                    showToast("All fields are mandatory");
                    return;
                }

            } else if (responseType != null && responseType.equals("multiple") && questionItems.get(i).getUserOptions() != null
                    && !questionItems.get(i).getUserOptions().isEmpty()) {
                if (allAnswered(questionItems)) {
                    // The response keeps the option answers from getUserAnswers, while the answer
                    // entry gets the one-based indexes of the selected options.
                    data.put("value", questionItems.get(i).getUserAnswers());
                    addSurveyResponse(i, sectionId, questionItems.get(i).getType(), data, questionItems.get(i));
                    addAnswer(i, nextOptionIndexes(questionItems.get(i).getUserOptions()), sectionId);

                    if (i == questionItems.size() - 1) {
                        submitSurvey();
                    }
                } else {
                    showToast("All fields are mandatory");
                    return;
                }

            } else {
                // Reached when no answer of a known kind was captured for this question. Nothing
                // is recorded for it, but the same gate applies and it still triggers submitSurvey
                // at the last index.
                if (allAnswered(questionItems)) {
                    if (i == questionItems.size() - 1) {
                        submitSurvey();
                    }

                } else {
                    showToast("All fields are mandatory");
                    return;
                }
            }
        }


    }

    /**
     * Every id looked up here must exist in view_survey. Only favArea is null-checked before use,
     * and the back icon's listener is attached directly.
     */
    private void bindViews() {
        notesArea = findViewById(ViewIds.notesArea);
        commentsArea = findViewById(ViewIds.CommentsArea);
        favArea = findViewById(ViewIds.favArea);
        favButton = findViewById(ViewIds.favButton);
        commentButton = findViewById(ViewIds.commentButton);
        iv_back_icon = findViewById(ViewIds.iv_back_icon);
        likeArea = findViewById(ViewIds.likeArea);
        likeThumb = findViewById(ViewIds.likeThumb);
        likeCount = findViewById(ViewIds.likeNumber);
        authorText = findViewById(ViewIds.authorText);
        timeStampText = findViewById(ViewIds.timeStamp);
        bookmarkCount = findViewById(ViewIds.bookmarkCount);
        commentCount = findViewById(ViewIds.commentCount);
        thumbnailView = findViewById(ViewIds.thumbnail);
        this.surveyPager = findViewById(ViewIds.survey_pager);
        // Bookmarking is hidden in this view, although setBookmark still wires the hidden area.
        if (favArea != null) favArea.setVisibility(GONE);

        iv_back_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSurvey();
            }
        });

    }

    /**
     * Attaches the gathered responses and calls the listener, then clears it so later closes do
     * not report again. detailResponse is null if no pager was ever set up.
     */
    public void onBackPressed() {
        if (detailResponse != null)
            detailResponse.setSurveyResponses(surveyResponses);
        if (detailResponseListener != null) {
            detailResponseListener.onSurveyResponse(detailResponse);
            // Clearing the listener makes the report happen once, even when closeSurvey is reached
            // from several paths.
            detailResponseListener = null;
        }

    }

    public void initialize(Nugget n, Activity activity) {
        initialize(n, activity, null);
    }


    /**
     * Opens a full-screen dialog that lists comments, sends new ones and loads older pages as the
     * user scrolls.
     */
    public void showCommentsDialog() {

        final Dialog DialogComment = new Dialog(getContext(),
                android.R.style.Theme_Black_NoTitleBar);
        DialogComment.setContentView(LayoutIds.activity_comment);
        final EditText commentText = (EditText) DialogComment
                .findViewById(ViewIds.commentText);
        final ImageView img_send_comment = (ImageView) DialogComment
                .findViewById(ViewIds.img_commentSend);
        // commentsList must be assigned before getComments, because its callback sets the adapter
        // on this list.
        commentsList = DialogComment.findViewById(ViewIds.commentsList);
        commentText.setTypeface(Typefaces.get(getContext(), fontPath));

        getComments();

        img_send_comment.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {

                String comment = commentText.getText().toString();

                // Taps within 2000 ms of the last accepted tap are ignored. For example, a tap at
                // 5000 ms blocks taps until 7000 ms, and the timestamp is updated even when the
                // comment turns out to be empty.
                if (SystemClock.elapsedRealtime() - lastCommentClick < 2000) {
                    return;
                }

                lastCommentClick = SystemClock.elapsedRealtime();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                }


                // Only a non-blank comment is posted, in trimmed form. The count goes up locally
                // without waiting for the server, and the first page is reloaded.
                if (!comment.trim().equals("")) {
                    commentText.setText("");
                    commentTotal++;
                    commentCount.setText(Long.toString(commentTotal));
                    nugget.setComments(commentTotal);
                    nugget.setComments(commentTotal);
                    Helper.postComment(getContext(), nugget.getKey(), comment.trim());
                    getComments();
                } else
                    Toast.makeText(getContext(), "Please enter comment",
                            Toast.LENGTH_SHORT).show();
            }
        });

        commentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 rows the threshold is index 9, so another page is fetched once the list
                // is idle and row 9 is visible and paging has not ended.
                int threshold = commentsList.getCount() - 1;

                // idle
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // scrolled to end
                    if (commentsList.getLastVisiblePosition() >= threshold && !commentsEnd) {
                        getMoreComments();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Allows paging again each time the dialog opens.
        commentsEnd = false;
        DialogComment.show();
    }


    /**
     * An empty thumbnail string shows the placeholder; getThumbnail must not return null, since
     * equals is called on it.
     */
    public void setThumbnail() {
        String thumbnail = nugget.getThumbnail();
        if (!thumbnail.equals("")) {
            FrescoImageLoader.loadImageWithRetry(thumbnailView, thumbnail);
        } else {
            FrescoImageLoader.setPlaceholderImage(thumbnailView);

        }

    }

    /**
     * An empty notes string hides the notes area; otherwise the area gets a click listener that
     * does nothing.
     */
    public void setNotes() {

        String notes = nugget.getNotes();
        if (notes.equals("")) {
            notesArea.setVisibility(GONE);
        } else {
            notesArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Comments are shown only when the SDK allows commenting and the nugget's preferences allow
     * comments. The count is rounded from the nugget's value, and the active icon is used when it
     * is above 0. The click listener is attached in either case.
     */
    public void setComments() {

        if (KnowNuggetsSDK.getInstance().isCommentingAllowed() && nugget.getPreferences().isAllowComments()) {
            commentsArea.setVisibility(VISIBLE);
            commentTotal = Math.round(nugget.getComments());
            commentCount.setText(Long.toString(commentTotal));

            if (Math.round(nugget.getComments()) > 0) {
                commentButton.setImageResource(DrawableResourceIds.comment_active);
            }

        } else {
            commentsArea.setVisibility(GONE);
        }

        commentsArea.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {

                showCommentsDialog();

            }
        });
    }


    /**
     * Helper sets the initial like state and handles toggling and updating the count on tap.
     */
    public void setLike() {
        likeCount.setText(Long.toString(Math.round(nugget.getLikes())));
        likeCount.setTypeface(Typefaces.get(getContext(), fontPath));

        Helper.initLikeButtonV2(getContext(), likeThumb, likeCount, nugget);
        likeArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Helper.likeButtonListener(getContext(), likeThumb, likeCount, nugget);
            }
        });
    }

    /**
     * On success, clears the flag and shows the inactive icon; on cancel or failure, a toast is
     * shown and the state is left unchanged.
     */
    public void removeBookmark() {
        Helper.removeBookmark(getContext(), nugget).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(Task<DatabaseReference> task) {

                if (task.isCancelled()) {
                    Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else if (task.isFaulted()) {
                    Toast.makeText(getContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    bookmarked = false;
                    favButton.setImageResource(DrawableResourceIds.bookmark_inactive);
                }

                return null;
            }

        });
    }

    /**
     * On success, sets the flag and shows the active icon; on cancel or failure, a toast is shown
     * and the state is left unchanged.
     */
    public void addBookmark() {
        Helper.addBookmark(getContext(), nugget).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(Task<DatabaseReference> task) {

                if (task.isCancelled()) {
                    Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else if (task.isFaulted()) {
                    Toast.makeText(getContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    bookmarked = true;
                    favButton.setImageResource(DrawableResourceIds.bookmark_active);
                }

                return null;
            }

        });
    }

    /**
     * The count shown comes from the nugget and is not updated by add or remove. A tap chooses add
     * or remove from the current flag, and the initial flag comes from the asynchronous check
     * below.
     */
    public void setBookmark() {
        bookmarkCount.setText(String.valueOf(nugget.getBookmarkCount()));

        favArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!bookmarked) {
                    addBookmark();
                } else {
                    removeBookmark();
                }
            }
        });

        // Until this check completes, bookmarked keeps its false default, so an early tap calls
        // addBookmark.
        Helper.isBookmarked(getContext(), nugget).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {

                if (task.isCancelled()) {
                    Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else if (task.isFaulted()) {
                    Toast.makeText(getContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    bookmarked = task.getResult();
                    if (bookmarked) {
                        favButton.setImageResource(DrawableResourceIds.bookmark_active);
                    } else {
                        favButton.setImageResource(DrawableResourceIds.bookmark_inactive);
                    }
                }

                return null;
            }

        });


    }

    /**
     * Loads the newest 10 comments from offset 0, then resolves their authors. The list is cleared
     * and the adapter notified first, so old rows disappear while the load runs. A page with fewer
     * than 10 items ends paging. A new adapter is built each time and the items are sorted newest
     * first.
     */
    public void getComments() {

        // Cleared again inside the callback, so a second overlapping load does not leave rows from
        // both.
        commentItems.clear();
        if (commentsAdapter != null) commentsAdapter.notifyDataSetChanged();
        Helper.getComments(getContext(), nugget.getKey(), 10, 0L).continueWith(new Continuation<ArrayList<Comment>, Object>() {
            @Override
            public Object then(Task<ArrayList<Comment>> task) {
                final ArrayList<Comment> comments = task.getResult();

                Helper.getCommentedUsers(getContext(), comments).continueWith(new Continuation<List<User>, Object>() {
                    @Override
                    public Object then(Task<List<User>> task2) {

                        commentItems.clear();

                        ArrayList<User> commentedUsers = (ArrayList<User>) task2.getResult();

                        if (Helper.getCommentListItems(comments, commentedUsers).size() < 10)
                            commentsEnd = true;

                        commentItems.addAll(Helper.getCommentListItems(comments, commentedUsers));

                        // The adapter is rebuilt here, so getMoreComments can only run after a
                        // first load has set commentsAdapter.
                        commentsAdapter = new CommentAdapter(getContext(), 0, commentItems);
                        sortComments();
                        commentsList.setAdapter(commentsAdapter);

                        return null;
                    }
                });
                return null;
            }
        });
    }


    /**
     * Uses the createdAt of the last list item, which is the oldest after sorting, as the cursor;
     * so commentItems must not be empty. The page is 10 items.
     */
    public void getMoreComments() {
        Helper.getComments(getContext(), nugget.getKey(), 10, commentItems.get(commentItems.size() - 1).getComment().getCreatedAt())
                .continueWith(new Continuation<ArrayList<Comment>, Object>() {
                    @Override
                    public Object then(Task<ArrayList<Comment>> task) {
                        final ArrayList<Comment> comments = task.getResult();
                        // The count is taken before duplicates are removed, so a full page of 10
                        // that repeats the cursor comment adds 9 items and paging continues.
                        final int fetchedCount = comments.size();

                        // Walks backwards so that removing an item does not shift the indexes
                        // still to be visited; this drops fetched comments whose time equals the
                        // cursor comment's.
                        for (int i = comments.size() - 1; i >= 0; i--) {
                            long time = comments.get(i).getCreatedAt();

                            if (time == commentItems.get(commentItems.size() - 1).getComment().getCreatedAt()) {
                                comments.remove(i);
                            }


                        }

                        Helper.getCommentedUsers(getContext(), comments).continueWith(new Continuation<List<User>, Object>() {
                            @Override
                            public Object then(Task<List<User>> task2) {

                                ArrayList<User> commentedUsers = (ArrayList<User>) task2.getResult();

                                // Paging ends when the server returned fewer than 10 comments.
                                if (fetchedCount < 10)
                                    commentsEnd = true;

                                commentItems.addAll(Helper.getCommentListItems(comments, commentedUsers));

                                sortComments();

                                commentsAdapter.notifyDataSetChanged();

                                return null;
                            }
                        });
                        return null;
                    }
                });
    }

    /**
     * Sorts newest first: when item1 is older, compare returns 1. For example, times 100 and 200
     * sort as 200, 100, which leaves the oldest comment last for getMoreComments' cursor.
     */
    public void sortComments() {
        // ascending to get comments from oldest descending to get comments from newest

        Collections.sort(commentItems, new Comparator<CommentListItem>() {
            @Override
            public int compare(CommentListItem item1, CommentListItem item2) {

                if (item1.getComment().getCreatedAt() == item2.getComment().getCreatedAt())
                    return 0;
                else if (item1.getComment().getCreatedAt() < item2.getComment().getCreatedAt())
                    return 1;
                else return -1;
            }
        });

    }


    /**
     * Must be called before the survey completes, because submitSurvey reads these values; until
     * then the view behaves as a standalone survey with consumption tracking on.
     */
    public void setInPlayList(Nugget playlistNugget, boolean inPlaylist, int playlistPosition, int playlistSize, boolean sessionOpen, boolean trackConsumption) {
        this.inPlaylist = inPlaylist;
        this.playlistPosition = playlistPosition;
        this.sessionOpen = sessionOpen;
        this.playlistSize = playlistSize;
        this.playlistNugget = playlistNugget;
        this.trackConsumption = trackConsumption;

    }

    /**
     * Sends all gathered answers with the "general" tag, plus the playlist nugget's key or null
     * outside a playlist.
     */
    public final void sendQuizResponse() {
        if (nugget != null)
            Helper.respondToQuiz(getContext(), nugget, answers, "general", playlistNugget == null ? null : playlistNugget.getKey());
    }
}
