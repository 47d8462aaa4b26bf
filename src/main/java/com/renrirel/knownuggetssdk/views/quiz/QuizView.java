/*
 * Presents a nugget's questions one at a time, records each answer, and tallies a score after the
 * last one. initialize must run first: it inflates the layout, binds the views, wires the like,
 * comment, bookmark and notes controls, and calls playQuiz to draw the question at questionIndex.
 * An answer click goes through respond, which stores the answer, sends it through Helper, advances
 * questionIndex and calls playQuiz again; once the index passes the last question, playQuiz calls
 * score instead. The back button lowers questionIndex and redraws the earlier question, using the
 * answers map to restore what was chosen or typed. Comments load in pages of ten into
 * commentItems, are kept newest first, and are shown in a full-screen dialog.
 */
package com.renrirel.knownuggetssdk.views.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import bolts.Continuation;

import bolts.Task;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.customViews.RatingSliderView;
import com.renrirel.knownuggetssdk.modelClasses.Comment;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import adapters.CommentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * Implements OnClickListener so the like, notes, bookmark and comment button views can share one
 * handler that dispatches on view id.
 */
public class QuizView extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView thumbnailView;
    private LinearLayout mcqLayout;
    private LinearLayout randomMcqLayout;

    private LinearLayout surveyLayout;
    private LinearLayout freetextLayout;
    private RatingSliderView ratingSlider;
    private Button freetextSubmitButton;
    private EditText freetextAnswer;
    private TextView option1, option2, option3, option4, submitSurveyText;
    /**
     * Index of the question on screen. respond raises it and the back button lowers it; once it
     * equals the question count, playQuiz calls score instead of drawing a question.
     */
    private int questionIndex = 0;
    private TextView questionText;
    private SeekBar surveySeekBar;
    private TextView optionText;
    private TextView authorText;
    private TextView timeStamp;
    private TagGroup tagGroup;
    private LinearLayout tagsContainer;
    private LinearLayout topView;
    private TextView nextNugget, prevNugget;
    private Nugget nugget;
    private String lightFontPath = "fonts/roboto_light.ttf";
    private RelativeLayout likeArea;
    private ImageView likeThumb;
    private TextView likeNumber;
    private ImageView notesButton;
    private ImageView favButton, commentButton;
    private TextView commentCountText;
    private TextView bookmarkCountText;
    private RelativeLayout notesArea;
    private RelativeLayout favArea;
    private RelativeLayout commentsArea;
    /**
     * Bookmark state as last confirmed by the server. setBookmark's lookup sets it, and it changes
     * only after addBookmark or removeBookmark succeeds. onClick reads it to choose which of those
     * two to call.
     */
    private Boolean bookmarked = false;
    private String regularFontPath = "fonts/roboto_regular.ttf";
    public ListView commentsList;
    public CommentAdapter commentAdapter;
    /**
     * Backing list for commentAdapter. getComments clears and refills it, getMoreComments appends
     * to it, and sortComments keeps it newest first.
     */
    public ArrayList<CommentListItem> commentItems = new ArrayList<CommentListItem>();
    /**
     * Becomes true once a page comes back with fewer than ten comments, which stops the scroll
     * listener from asking for more. showCommentsDialog resets it on each opening.
     */
    boolean allCommentsLoaded = false;
    //for playlist
    public boolean playlistMode = false;
    private Nugget playlistNugget;
    private int playlistPosition;
    /**
     * lastIndex and playlistIndex come from setPlaylist; playlistIndex holds the given index plus
     * one.
     */
    private int lastIndex;
    private int playlistIndex;
    /**
     * Set through setInPlayList; score's dialog callbacks use it to decide whether to move to the
     * next playlist item or leave.
     */
    boolean inPlaylist;
    private int playlistCount;
    private Button surveyBackButton;
    /**
     * Time of the last accepted send tap in the comments dialog, used to drop repeat taps within
     * two seconds.
     */
    private long lastClickTime = 0;
    /**
     * Width of one seek bar notch; the seek listener divides progress by it to get an option
     * index.
     */
    int surveyStep;
    /**
     * One slot per question, sized in initialize. respond writes the raw answer here, and score
     * compares each slot with its question's stored answer.
     */
    private String[] responses;
    private int seekMax = 100;
    /**
     * Options of the question on screen, replaced by playQuiz each time a question is drawn.
     */
    private List<String> options;
    /**
     * Answers keyed by question index, kept so that going back to a question can refill its text
     * box or highlight the option chosen earlier.
     */
    private HashMap<Integer, String> answers = new HashMap<>();

    private boolean autoAdvance = true;
    private boolean resumeFlag = false;
    /**
     * Comment count shown in the action bar. It is seeded from the nugget in setComments and
     * raised by one on each posted comment.
     */
    private long commentTotal = 0;
    private Activity activity;
    private View rootView;

    /**
     * Both constructors apply the SDK theme through applyTheme, which casts the context to
     * Activity, so this view must be created with an Activity context.
     */
    public QuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(context, attrs);
    }

    public QuizView(Context context) {
        super(context, null);
        applyTheme(context, null);
    }

    /**
     * Title-cases each whitespace-separated word: the first letter goes through
     * Character.toTitleCase and the rest are lower-cased. Spaces are kept as they are, so leading
     * or repeated spaces survive. For example, "hELLO  wORLD" becomes "Hello  World". Returns null
     * for null input.
     */
    public static String toTitleCase(String givenString) {

        if (givenString == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(givenString);
        boolean wasWhiteSpace = true;
        int i = 0;
        int length = stringBuilder.length();

        while (i < length) {
            char ch = stringBuilder.charAt(i);
            if (wasWhiteSpace) {
                if (!Character.isWhitespace(ch)) {
                    stringBuilder.setCharAt(i, Character.toTitleCase(ch));
                    wasWhiteSpace = false;
                }
            } else if (Character.isWhitespace(ch)) {
                wasWhiteSpace = true;
            } else {
                stringBuilder.setCharAt(i, Character.toLowerCase(ch));
            }
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Asks Helper to bookmark the nugget. Only on success does it set bookmarked and switch to the
     * active icon; a cancelled task or an error only shows a toast and leaves the state as it was.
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
     * Reloads from the first page. It clears the list and refreshes any existing adapter so old
     * rows vanish at once, fetches up to ten comments, looks up their authors, pairs each comment
     * with its user, and attaches a fresh adapter to the ListView.
     */
    public void getComments() {

        commentItems.clear();
        if (commentAdapter != null) commentAdapter.notifyDataSetChanged();

        // The arguments are the nugget key, a page size of 10 and 0L; getMoreComments passes the
        // last loaded comment's createdAt in that same position to continue from there.
        Helper.getComments(getContext(), nugget.getKey(), 10, 0L).continueWith(new Continuation<ArrayList<Comment>, Object>() {
            @Override
            public Object then(Task<ArrayList<Comment>> task) {
                final ArrayList<Comment> commentsList = task.getResult();

                Helper.getCommentedUsers(getContext(), commentsList).continueWith(new Continuation<List<User>, Object>() {
                    @Override
                    public Object then(Task<List<User>> task) {
                        ArrayList<User> commentedUsers = (ArrayList<User>) task.getResult();
                        // combine into listItems
                        if (Helper.getCommentListItems(commentsList, commentedUsers).size() < 10) {
                            allCommentsLoaded = true;
                        }
                        for (CommentListItem listItem : Helper.getCommentListItems(commentsList, commentedUsers)) {
                            commentItems.add(listItem);
                        }

                        // A new adapter is built on each reload. getMoreComments calls
                        // notifyDataSetChanged on this adapter, so it depends on a reload having
                        // completed first.
                        commentAdapter = new CommentAdapter(getContext(), 0, commentItems);
                        sortComments();
                        // The local commentsList shadows the field, so QuizView.this is needed to
                        // reach the ListView that showCommentsDialog assigned.
                        QuizView.this.commentsList.setAdapter(commentAdapter);

                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Fetches the next ten comments, keyed by the createdAt of the last item in commentItems,
     * which sortComments keeps as the oldest. commentItems must not be empty, because its last
     * element is read before the request.
     */
    public void getMoreComments() {

        Helper.getComments(getContext(), nugget.getKey(), 10, commentItems.get(commentItems.size() - 1).getComment().getCreatedAt()).continueWith(new Continuation<ArrayList<Comment>, Object>() {
            @Override
            public Object then(Task<ArrayList<Comment>> task) {
                final ArrayList<Comment> commentsList = task.getResult();
                // The count is taken before the boundary duplicate is removed. A full page of ten
                // that repeats the last loaded comment therefore still has fetchedCount 10, and
                // paging does not stop.
                final int fetchedCount = commentsList.size();
                //remove duplicate comment
                for (int i = 0; i < commentsList.size(); i++) {
                    long cur = commentsList.get(i).getCreatedAt();
                    long compTo = commentItems.get(commentItems.size() - 1).getComment().getCreatedAt();
                    if (cur == compTo) {
                        commentsList.remove(i);
                    }

                }

                Helper.getCommentedUsers(getContext(), commentsList).continueWith(new Continuation<List<User>, Object>() {
                    @Override
                    public Object then(Task<List<User>> task) {

                        ArrayList<User> commentedUsers = (ArrayList<User>) task.getResult();
                        // combine into listItems
                        if (fetchedCount < 10) {
                            allCommentsLoaded = true;
                        }

                        for (CommentListItem listItem : Helper.getCommentListItems(commentsList, commentedUsers)) {
                            commentItems.add(listItem);
                        }
                        // Re-sorting keeps the merged list newest first and leaves its oldest
                        // comment last, ready to key the next page.
                        sortComments();

                        commentAdapter.notifyDataSetChanged();

                        return null;
                    }
                });

                return null;
            }
        });
    }

    /**
     * Builds the whole screen for one nugget and starts the quiz. It must be called once, before
     * any other method that touches the views.
     */
    public void initialize(Nugget nugget, Activity activity) {
        this.nugget = nugget;
        this.activity = activity;
        // Locks the host activity to portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // One response slot per question, so respond can index it directly by questionIndex.
        responses = new String[this.nugget.getPayload().getQuestions().size()];

        // Inflates the quiz layout into this view. Every findViewById below depends on it, which
        // is why initViews runs right after.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_quiz, this, true);
        initViews();
        mcqLayout = findViewById(ViewIds.mcq);
        randomMcqLayout = findViewById(ViewIds.random_mcq);
        ratingSlider = findViewById(ViewIds.ratingSliderView);
        surveyLayout = findViewById(ViewIds.llSurvey);
        optionText = findViewById(ViewIds.tvOption);
        submitSurveyText = findViewById(ViewIds.tvSubmitSurvey);
        surveySeekBar = findViewById(ViewIds.seekBarSurvey);
        surveySeekBar.setMax(seekMax);
        // Snaps progress down to a multiple of surveyStep and shows that option. With surveyStep
        // 25, progress 60 gives index 2, shows options.get(2), and resets the bar to 50. Setting
        // the snapped value calls back once more with 50, which changes nothing.
        surveySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                int index = i / surveyStep;
                optionText.setText(options.get(index));
                int value = index * surveyStep;
                surveySeekBar.setProgress(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        freetextLayout = findViewById(ViewIds.freetext);
        freetextAnswer = findViewById(ViewIds.freetextAnswer);
        freetextSubmitButton = findViewById(ViewIds.freetextSubmit);

        questionText = findViewById(ViewIds.question);
        timeStamp = findViewById(ViewIds.timeStamp);
        authorText = findViewById(ViewIds.authorText);

        option1 = findViewById(ViewIds.option_1);
        option2 = findViewById(ViewIds.option_2);
        option3 = findViewById(ViewIds.option_3);
        option4 = findViewById(ViewIds.option_4);

        tagsContainer = findViewById(ViewIds.container3);
        topView = findViewById(ViewIds.topView);

        tagGroup = findViewById(ViewIds.tags_yellow);

        nextNugget = findViewById(ViewIds.nextNugget);
        prevNugget = findViewById(ViewIds.prevNugget);

        // Size comes from the system display metrics, not the view's parent. The top area is made
        // 0.625 of the screen width tall, so a 1080-pixel-wide screen gives 675 pixels.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        double heightdbl = (metrics.widthPixels * 0.625);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) heightdbl);

        topView.setLayoutParams(layoutParams);

        // The playlist arrows start hidden; setPlaylist shows them when a neighbour exists.
        nextNugget.setVisibility(View.GONE);
        prevNugget.setVisibility(View.GONE);

        // Tags are shown only when the list is both non-null and non-empty.
        if (this.nugget.getTags() != null) {
            if (this.nugget.getTags().size() > 0) {
                tagsContainer.setVisibility(View.VISIBLE);
                tagGroup.setVisibility(View.VISIBLE);
                tagGroup.setTags(this.nugget.getTags());
            }
        }

        authorText.setTypeface(Typefaces.get(getContext(), lightFontPath));
        timeStamp.setTypeface(Typefaces.get(getContext(), lightFontPath));

        authorText.setText(this.nugget.getAuthorName());
        timeStamp.setText(TimeAgo.getTimeAgo(this.nugget.getCreatedAt()));

        // Saves the typed text in answers before respond, so it can be restored if the user comes
        // back to this question; respond itself clears the box afterwards.
        freetextSubmitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answers.put(questionIndex, freetextAnswer.getText().toString());
                respond(freetextAnswer.getText().toString());
            }
        });

        // These setup calls use the action bar views bound in initViews.
        setThumbnail();
        setLike();
        setComments();
        setBookmark();
        setNotes();

        questionText.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
        option1.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
        option1.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option2.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
        option2.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option3.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
        option3.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option4.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
        option4.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));

        // Resets the fixed options and clears the free text box before the first question is
        // drawn.
        unmarkOptions();

        // Each fixed option answers with its 1-based number as a string, the same form score
        // compares against a question's stored answer.
        option1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                respond("1");
            }
        });

        option2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                respond("2");
            }
        });

        option3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                respond("3");
            }
        });

        option4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                respond("4");
            }
        });

        // Draws the first question. The back button is wired after that, and it saves a visible
        // free text answer before stepping back one question and redrawing.
        playQuiz();
        surveyBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (freetextAnswer.getVisibility() == View.VISIBLE) {
                    answers.put(questionIndex, freetextAnswer.getText().toString());
                }
                questionIndex--;
                playQuiz();
            }
        });

    }

    /**
     * Gives the four fixed options equal weight and the yellow background, then paints the one at
     * the given 1-based index in the accent colour. Any index outside 1 to 4 leaves all four
     * yellow.
     */
    public void markCorrectOption(int optionIndex) {

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.weight = 1;

        option1.setLayoutParams(layoutParams);
        option2.setLayoutParams(layoutParams);
        option3.setLayoutParams(layoutParams);
        option4.setLayoutParams(layoutParams);

        option1.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option2.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option3.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option4.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));

        switch (optionIndex) {
            case 1:
                option1.setBackgroundColor(getResources().getColor(ColorResources.knColorAccent));
                break;
            case 2:
                option2.setBackgroundColor(getResources().getColor(ColorResources.knColorAccent));
                break;
            case 3:
                option3.setBackgroundColor(getResources().getColor(ColorResources.knColorAccent));
                break;
            case 4:
                option4.setBackgroundColor(getResources().getColor(ColorResources.knColorAccent));
                break;
        }
    }

    /**
     * Dispatches on view id: the comment button opens the comments dialog, the like area is handed
     * to Helper's like handler, the notes area opens the notes dialog, and the bookmark area adds
     * or removes a bookmark depending on bookmarked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.commentButton) {
            showCommentsDialog();
        } else if (v.getId() == ViewIds.likeArea) {
            Helper.likeButtonListener(activity, likeThumb, likeNumber, nugget);
        } else if (v.getId() == ViewIds.notesArea) {
            showNotesDialog();
        } else if (v.getId() == ViewIds.favArea) {
            if (!bookmarked) {
                addBookmark();
            } else {
                removeBookmark();
            }
        }
    }

    /**
     * In playlist mode, while playlistIndex is within lastIndex, it navigates the playlist to
     * playlistIndex, which setPlaylist set one past the given index, and then notifies the
     * playlist activity. Beyond that bound it only notifies. Outside playlist mode it hands the
     * back press to the host activity.
     */
    public void onbackpressed() {
        if (playlistMode) {
            if (playlistIndex <= lastIndex) {
                PlaylistActivity.instance.navigateTo(playlistIndex, false, true);
                PlaylistActivity.instance.onNavigated();
            } else {
                PlaylistActivity.instance.onNavigated();
            }
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Draws the question at questionIndex, or calls score once the index has passed the last
     * question. A null question list, a null question or type, or an unknown type shows "Invalid
     * data" and leaves through onbackpressed.
     */
    public void playQuiz() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading. Please wait...");
        // The progress dialog is shown only while the host activity is not finishing; every branch
        // below dismisses it.
        if (!((Activity) getContext()).isFinishing()) {
            progressDialog.show();
        }
        // The back button is hidden on the first question, so it cannot lower questionIndex below
        // zero.
        if (questionIndex > 0) {
            surveyBackButton.setVisibility(VISIBLE);
        }

        if (questionIndex == 0) {
            surveyBackButton.setVisibility(GONE);
        }

        if (nugget.getPayload().getQuestions() != null) {
            final List<QuestionItem> questionList = nugget.getPayload().getQuestions();
            // This is the same as questionIndex < size. With three questions, indexes 0 to 2 draw
            // a question and 3 goes to score.
            if (questionIndex + 1 <= questionList.size()) {
                QuestionItem question = questionList.get(questionIndex);
                if (question != null && question.getType() != null) {
                    progressDialog.dismiss();
                    questionText.setText(question.getText());
                    options = question.getOptions();
                    String type = question.getType();
                    switch (type) {
                        // Free text questions give the back button a right margin of 50; the mcq
                        // branch resets it to 0.
                        case "text":
                            /******Show free text******/
                            LayoutParams layoutParams = (LayoutParams) surveyBackButton.getLayoutParams();
                            layoutParams.rightMargin = 50;
                            surveyBackButton.setLayoutParams(layoutParams);
                            surveyLayout.setVisibility(GONE);
                            freetextLayout.setVisibility(VISIBLE);
                            freetextSubmitButton.setVisibility(VISIBLE);
                            mcqLayout.setVisibility(GONE);
                            randomMcqLayout.setVisibility(GONE);
                            questionText.setText(question.getText());
                            // Restores the text saved for this question. If answers holds entries
                            // for other questions only, get returns null and the box shows as
                            // empty.
                            if (answers.size() > 0) {
                                freetextAnswer.setText(answers.get(questionIndex));
                            }
                            break;
                        // Multiple choice options are built at runtime inside randomMcqLayout as
                        // one yellow row per option, replacing any rows from the previous
                        // question. The fixed mcqLayout and the other answer layouts stay hidden.
                        case "mcq":
                            mcqLayout.setVisibility(GONE);
                            LayoutParams surveyButtonParams = (LayoutParams) surveyBackButton.getLayoutParams();
                            surveyButtonParams.rightMargin = 0;
                            surveyBackButton.setLayoutParams(surveyButtonParams);
                            if (options != null) {
                                ratingSlider.setVisibility(GONE);
                                surveyLayout.setVisibility(GONE);
                                mcqLayout.setVisibility(GONE);
                                freetextLayout.setVisibility(GONE);
                                freetextSubmitButton.setVisibility(GONE);
                                randomMcqLayout.setVisibility(VISIBLE);
                                randomMcqLayout.removeAllViews();

                                // One LayoutParams object is shared by every row, so the margins
                                // set inside the loop apply to all options alike.
                                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                for (int i = 0; i < options.size(); i++) {
                                    LinearLayout linearLayout = new LinearLayout(getContext());
                                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    TextView textView = new TextView(getContext());
                                    textView.setBackgroundColor(getResources().getColor(ColorResources.knColorYellow));
                                    textView.setPadding(30, 30, 30, 30);
                                    textView.setTextColor(getResources().getColor(ColorResources.knColorSecondaryText));
                                    params.setMargins(15, 0, 15, 10);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setText(options.get(i));
                                    // Option ids are 1-based, so the first option answers "1"; the
                                    // same number serves as the view id and as the stored answer.
                                    final int optionId = i + 1;
                                    textView.setId(optionId);
                                    textView.setLayoutParams(params);

                                    // Highlights the option chosen earlier in blue: a stored "2"
                                    // gives 2 - 1 = 1, which matches the second row. A missing
                                    // entry makes parseInt throw NumberFormatException, which is
                                    // caught, so no row is highlighted.
                                    if (answers.size() > 0) {
                                        try {
                                            if ((Integer.parseInt(answers.get(questionIndex)) - 1) == i) {
                                                textView.setBackgroundColor(getResources().getColor(ColorResources.knColorBlue));
                                            }
                                        }catch (NumberFormatException numberFormatException){
                                            //ignore for now
                                        }

                                    }
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Log.i("TAG", "index :" + optionId);
                                            // Stores the choice for later highlighting, then
                                            // submits it.
                                            answers.put(questionIndex, String.valueOf(optionId));
                                            respond(String.valueOf(optionId));
                                        }
                                    });
                                    linearLayout.addView(textView);
                                    randomMcqLayout.addView(linearLayout);
                                }
                            }
                            break;
                        default:
                            Toast.makeText(getContext(), "Invalid data", Toast.LENGTH_SHORT).show();
                            onbackpressed();
                            break;
                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Invalid data", Toast.LENGTH_SHORT).show();
                    onbackpressed();
                }
            } else {
                progressDialog.dismiss();
                score();
            }
        } else {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "Invalid data", Toast.LENGTH_SHORT).show();
            onbackpressed();
        }
    }

    /**
     * Asks Helper to remove the bookmark. Only on success does it clear bookmarked and switch to
     * the inactive icon; failures only show a toast.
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
     * Stores the answer, sends it through Helper and moves on. For a scored mcq it highlights the
     * fixed option named by the question's stored answer, and unmarkOptions then resets all
     * options and clears the text box before the next question is drawn.
     */
    public void respond(String answer) {
        // If questionIndex is out of range for responses, the first statement throws, the
        // exception is ignored, and neither the index nor the screen changes.
        try {
            responses[questionIndex] = answer;
            QuestionItem q = nugget.getPayload().getQuestions().get(questionIndex);
            if (q.isScored()) {
                if (q.getType().equals("mcq")) {
                    markCorrectOption(Integer.parseInt(q.getAnswer()));
                }
            } else {
                unmarkOptions();
            }
            Helper.respondToQuestion(getContext(), nugget.getKey(), questionIndex, answer);
            // The index advances only after the answer is sent, so Helper receives the index of
            // the question that was just answered.
            questionIndex++;
            unmarkOptions();
            playQuiz();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * Counts the scored questions and how many have a response equal to the stored answer;
     * unscored questions are skipped. For example, four questions of which three are scored, with
     * two of those correct, give "You scored 2/3". With no scored questions it shows a thank-you
     * toast and leaves without a dialog.
     */
    public void score() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.show();

        List<QuestionItem> questions = nugget.getPayload().getQuestions();
        int total = 0;
        int score = 0;
        for (int i = 0; i < questions.size(); i++) {
            QuestionItem q = questions.get(i);
            String r = responses[i];
            if (q.isScored()) {
                total++;
                // This is plain string equality, so an mcq response such as "2" must match the
                // stored answer text exactly; an unanswered slot is null and never matches.
                if (q.getAnswer().equals(r)) {
                    score++;
                }
            }
        }

        if (total > 0) {
            progressDialog.dismiss();
            new AlertDialog.Builder(getContext())
                    .setTitle("Quiz Complete")
                    .setMessage("You scored " + Integer.toString(score) + "/" + Integer.toString(total))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In a playlist, the playlist nugget's consumption event is recorded
                            // only on the last position, then the playlist moves to the next
                            // position and this activity finishes. Outside a playlist, the
                            // nugget's own consumption is recorded and the view leaves through
                            // onbackpressed.
                            if (inPlaylist) {
                                if (playlistPosition == playlistCount - 1) {
                                    if (playlistNugget != null) {
                                        Helper.recordConsumptionEvent(getContext(), playlistNugget);
                                    }
                                }
                                PlaylistActivity.instance.navigateTo(playlistPosition + 1, true, false);
                                ((Activity) getContext()).finish();
                            } else {
                                Helper.recordConsumptionEvent(getContext(), nugget);
                                onbackpressed();
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog follows the same path, except that in a
                            // playlist the host activity is not finished here.
                            if (inPlaylist) {
                                if (playlistPosition == playlistCount - 1) {
                                    if (playlistNugget != null) {
                                        Helper.recordConsumptionEvent(getContext(), playlistNugget);
                                    }
                                }
                                PlaylistActivity.instance.navigateTo(playlistPosition + 1, true, false);
                            } else {
                                Helper.recordConsumptionEvent(getContext(), nugget);
                                onbackpressed();
                            }
                        }
                    })
                    .show();
        } else {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "Thank you for answering", Toast.LENGTH_SHORT).show();
            onbackpressed();
        }
    }

    /**
     * Registers the bookmark click handler and looks up the current state to choose the icon;
     * until that lookup succeeds, bookmarked stays false.
     */
    public void setBookmark() {
        favArea.setOnClickListener(this);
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

    public void setComments() {

        // The count is shown only when both the SDK and the nugget allow comments; otherwise the
        // comments area is hidden, although its click listener is still set below. The nugget's
        // comment value is rounded into commentTotal.
        if (KnowNuggetsSDK.getInstance().isCommentingAllowed() && nugget.getPreferences().isAllowComments()) {
            commentTotal = Math.round(nugget.getComments());
            commentCountText.setText(Long.toString(commentTotal));
        } else {
            commentsArea.setVisibility(View.GONE);
        }

        bookmarkCountText.setText(String.valueOf(nugget.getBookmarkCount()));

        commentsArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentsDialog();
            }
        });
    }

    /**
     * Stores the playlist context that score's dialog callbacks read. The last-item test there
     * compares playlistPosition with playlistCount - 1.
     */
    public void setInPlayList(Nugget playlistNugget, boolean inPlaylist, int playlistPosition, int playlistCount, boolean resumeFlag, boolean autoAdvance) {
        this.inPlaylist = inPlaylist;
        this.playlistPosition = playlistPosition;
        this.playlistCount = playlistCount;
        this.resumeFlag = resumeFlag;
        this.playlistNugget = playlistNugget;
        this.autoAdvance = autoAdvance;
    }

    public void setLike() {
        // The like count is rounded to a whole number before display; Helper then sets up the
        // thumb and count views for this nugget.
        likeNumber.setText(Long.toString(Math.round(nugget.getLikes())));
        likeNumber.setTypeface(Typefaces.get(getContext(), lightFontPath));
        Helper.initLikeButtonV2(getContext(), likeThumb, likeNumber, nugget);
        likeArea.setOnClickListener(this);
    }

    public void setNotes() {
        // An empty notes string hides the notes area; otherwise a click reaches showNotesDialog
        // through onClick.
        if (nugget.getNotes().equals("")) {
            notesArea.setVisibility(View.GONE);
        } else {
            notesArea.setOnClickListener(this);
        }
    }

    /**
     * Enters playlist mode and shows the previous arrow unless index is 0. It then stores index +
     * 1 in playlistIndex and shows the next arrow unless that equals last. For example, last 5 and
     * index 4 give playlistIndex 5, so next is hidden and previous is shown.
     */
    public void setPlaylist(final int last, final int index) {
        playlistMode = true;
        lastIndex = last;
        playlistIndex = index;

        if (index != 0) {
            prevNugget.setVisibility(View.VISIBLE);
        } else {
            prevNugget.setVisibility(View.GONE);
        }
        playlistIndex++;
        if (lastIndex != playlistIndex) {
            nextNugget.setVisibility(View.VISIBLE);
        } else {
            nextNugget.setVisibility(View.GONE);
        }
        // Next navigates to playlistIndex, the item after this one, as long as it is within
        // lastIndex.
        nextNugget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistIndex <= lastIndex) {
                    PlaylistActivity.instance.navigateTo(playlistIndex, true, false);
                    PlaylistActivity.instance.onNavigated();
                }
            }
        });

        // Previous navigates to the captured index - 1, under the same playlistIndex bound that
        // next uses.
        prevNugget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistIndex <= lastIndex) {
                    PlaylistActivity.instance.navigateTo(index - 1, false, true);
                    PlaylistActivity.instance.onNavigated();
                }
            }
        });
    }

    /**
     * An empty URI shows the placeholder pattern; otherwise Fresco loads the image with retry. An
     * IllegalArgumentException from the loader is swallowed, leaving the view unchanged.
     */
    public void setThumbnail() {
        thumbnailView = rootView.findViewById(ViewIds.thumbnail);
        String uri = nugget.getThumbnail();

        if (!uri.equals("")) {
            try {
                FrescoImageLoader.loadImageWithRetry(thumbnailView,uri);
            } catch (IllegalArgumentException e) {

            }

        } else {
            thumbnailView.setImageResource(DrawableResourceIds.placeholderpattern);
        }

    }

    /**
     * Orders commentItems by createdAt descending, so the last item is the oldest and can key the
     * next page. Comparing with == and < avoids the overflow that casting a difference of two
     * longs to int could cause.
     */
    public void sortComments() {
        Collections.sort(commentItems, new Comparator<CommentListItem>() {

            @Override
            public int compare(CommentListItem lhs, CommentListItem rhs) {
                // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                return lhs.getComment().getCreatedAt() == rhs.getComment().getCreatedAt() ? 0 : lhs.getComment().getCreatedAt() < rhs.getComment().getCreatedAt() ? 1 : -1;
            }
        });
    }

    /**
     * Resets the four fixed options to equal weight with 5-pixel margins and the yellow
     * background, and empties the free text box. respond calls it after every answer so the next
     * question starts blank.
     */
    public void unmarkOptions() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        layoutParams.weight = 1;

        option1.setLayoutParams(layoutParams);
        option2.setLayoutParams(layoutParams);
        option3.setLayoutParams(layoutParams);
        option4.setLayoutParams(layoutParams);

        option1.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option2.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option3.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        option4.setBackgroundColor(getContext().getResources().getColor(ColorResources.knColorYellow));
        freetextAnswer.setText("");
    }

    /**
     * Binds the action bar views and must run after inflation. The bookmark area is hidden here,
     * although setBookmark still wires its click handler and icon afterwards.
     */
    private void initViews() {
        notesArea = findViewById(ViewIds.notesArea);
        notesButton = findViewById(ViewIds.notesButton);
        favArea = findViewById(ViewIds.favArea);
        favButton = findViewById(ViewIds.favButton);
        commentsArea = findViewById(ViewIds.CommentsArea);
        commentButton = findViewById(ViewIds.commentButton);
        likeArea = findViewById(ViewIds.likeArea);
        likeThumb = findViewById(ViewIds.likeThumb);
        likeNumber = findViewById(ViewIds.likeNumber);
        commentCountText = findViewById(ViewIds.commentCount);
        bookmarkCountText = findViewById(ViewIds.bookmarkCount);
        surveyBackButton = findViewById(ViewIds.surveyBackButton);
        if (favArea != null) {
            favArea.setVisibility(GONE);
        }
    }

    /**
     * Casts the context to Activity so the SDK can apply its theme; attrs is not read.
     */
    private void applyTheme(Context context, AttributeSet attrs) {
        KnowNuggetsSDK.getInstance().setTheme((Activity) context);
    }

    /**
     * Opens a full-screen dialog, points the commentsList field at its ListView, and starts
     * loading the first page. The send button posts the typed comment, and scrolling to the bottom
     * pages in older comments.
     */
    public void showCommentsDialog() {
        final Dialog commentsDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
        commentsDialog.setContentView(LayoutIds.activity_comment);
        final EditText commentInput = commentsDialog.findViewById(ViewIds.commentText);
        ImageView imageView = commentsDialog.findViewById(ViewIds.img_commentSend);
        commentsList = commentsDialog.findViewById(ViewIds.commentsList);
        commentInput.setTypeface(Typefaces.get(getContext(), lightFontPath));
        getComments();

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = commentInput.getText().toString();
                // A tap within 2000 ms of the last accepted tap is dropped before any other work;
                // an accepted tap resets the timer even if the text turns out to be blank.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                //hide keyboard on post
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                }

                // Text that is empty or whitespace-only is not posted; the user only gets a toast.
                if (!text.trim().equals("")) {
                    commentInput.setText("");
                    // Update comment count in UI
                    commentTotal = commentTotal + 1;
                    commentCountText.setText(Long.toString(commentTotal));
                    nugget.setComments(commentTotal);

                    Helper.postComment(getContext(), nugget.getKey(), text);
                    getComments();
                } else {
                    Toast.makeText(getContext(), "Please enter comment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        commentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With a threshold of 1, more comments load when scrolling stops with the last row
                // visible. For 10 rows, a last visible position of 9 meets 10 - 1.
                int threshold = 1;
                int count = commentsList.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (commentsList.getLastVisiblePosition() >= count - threshold) {
                        // Load more comments when listview scrolled to bottom
                        if (!allCommentsLoaded) {
                            getMoreComments();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Cleared on each opening so the new dialog can page again.
        allCommentsLoaded = false;

        commentsDialog.show();

    }

    /**
     * Opens a full-screen dialog from the notes layout and sets its title in the regular font.
     */
    public void showNotesDialog() {
        final Dialog notesDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar);
        notesDialog.setContentView(LayoutIds.activity_notes);
        TextView title = notesDialog.findViewById(ViewIds.title);
        WebView notesWebview = notesDialog.findViewById(ViewIds.notes);
        title.setTypeface(Typefaces.get(getContext(), regularFontPath));
        notesDialog.show();

    }
}
