/*
 * Plays a nugget's first YouTube item in an embedded iframe player. Around the player it shows the
 * nugget's title, notes, tags, likes, bookmarks and comments, plus the navigation used inside a
 * playlist or course. onCreate picks a layout and binds the views, then init reads the intent
 * extras and runs the setup steps in a fixed order. Fields filled from those extras (nugget,
 * playlistNugget, fromCourse, fromPlaylist, count, position) decide how consumption is recorded
 * and what the footer buttons do. Consumption is reported at most once, through the
 * consumptionActive flag. Comments load in pages of 10 into commentItems, kept sorted newest
 * first.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import com.google.firebase.database.DatabaseReference;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import adapters.CommentAdapter;

import bolts.Continuation;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Comment;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.HotwordCollection;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.views.course.CourseFbHelper;
import com.renrirel.knownuggetssdk.youtubePlayer.YoutubePlayerIFrameView;

import events.ConsumptionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.gujun.android.taggroup.TagGroup;

/**
 * Most setup methods expect both bindViews and init to have run, because they use the bound views
 * and the nugget read from the extras.
 */
public class YoutubeNuggetIFrameActivity extends NuggetFeedActivity {

    Nugget nugget;
    /**
     * init clears this when courseType equals "completed" in any letter case; that stops
     * recordConsumption from recording a course event.
     */
    boolean shouldRecordConsumption = true;
    protected Bundle extras;
    Nugget playlistNugget;
    /**
     * Defaults to the empty string, so the equalsIgnoreCase check in init has a value to compare
     * even when the extra is absent.
     */
    private String courseType = "";
    /**
     * Set true only when the extras contain "Count", which is also the only case where
     * setupNavigation wires up the footer buttons.
     */
    private boolean hasPlaylist = false;
    CommentAdapter commentsAdapter;
    /**
     * Holds the comment count shown in commentCountView, as set in setupComments. Each posted
     * comment raises it by one before the server call is made.
     */
    long lastSavedTime;
    TextView commentCountView;
    LinearLayout commentLayout;
    TextView notesView;
    RelativeLayout notesArea;
    LinearLayout tagsContainer;
    TagGroup tagGroup;

    TextView nextButton;
    TextView prevButton;
    TextView playlistTitleView;
    /**
     * Read from "is_from_playlist" in setupPlaylistHeader; count and position come from "Count"
     * and "Pos" in setupNavigation.
     */
    boolean fromPlaylist;
    int count;
    int position;
    LinearLayout footer;

    TextView playbackTitle;
    TextView playbackSubtitle;
    TextView playbackTimestamp;


    RelativeLayout commentsArea;
    RelativeLayout likeArea;
    RelativeLayout favArea;
    ImageView likeThumb;
    TextView likeNumber;
    TextView bookmarkCountView;
    ListView commentsList;
    boolean loadingComments = false;
    ImageView commentButton;
    ImageView bookmarkIcon;
    TextView wordCountView;


    YoutubePlayerIFrameView youtubePlayer;
    boolean fromCourse;
    TextView initDurationView;
    TextView durationView;
    SeekBar seekBar;
    ImageView playView;
    ImageView pauseView;

    LinearLayout otherView;
    LinearLayout controlView;
    private boolean autoAdvance = true;

    /**
     * Holds the elapsedRealtime value of the last accepted send click, for the two-second guard
     * against repeat sends.
     */
    long lastClickTime = 0;




    /**
     * Must run after setContentView, since findViewById only searches the layout that is already
     * inflated. The lint suppression covers the casts of these lookups. favArea is hidden as soon
     * as it is found; the null check lets a layout that lacks it pass this step.
     */
    @SuppressLint("WrongViewCast")
    void bindViews() {

        notesView = findViewById(ViewIds.notesTv);
        notesArea = findViewById(ViewIds.notesArea);
        tagsContainer = findViewById(ViewIds.container3);
        tagGroup = findViewById(ViewIds.tags_green);
        footer = findViewById(ViewIds.footer);
        commentLayout = findViewById(ViewIds.comment_layout);
        prevButton = findViewById(ViewIds.ivPrevious);
        nextButton = findViewById(ViewIds.ivNext);
        playlistTitleView = findViewById(ViewIds.tvPlaylistTitle);
        youtubePlayer = findViewById(ViewIds.youtube_player);
        otherView = findViewById(ViewIds.OtherView);
        playView = findViewById(ViewIds.ivPlay);
        pauseView = findViewById(ViewIds.ivPause);
        controlView = findViewById(ViewIds.controlView);
        favArea= findViewById(ViewIds.favArea);
        commentButton = findViewById(ViewIds.commentButton);
        bookmarkIcon = findViewById(ViewIds.ivBookmarkNew);
        wordCountView = findViewById(ViewIds.wordCount);
        seekBar = findViewById(ViewIds.seekbar);
        durationView = findViewById(ViewIds.duration);
        initDurationView = findViewById(ViewIds.initDuration);
        playbackTitle = findViewById(ViewIds.playbackTitle);
        playbackSubtitle = findViewById(ViewIds.playbackSubtitle);
        playbackTimestamp = findViewById(ViewIds.playbackTimestamp);
        likeArea = findViewById(ViewIds.likeArea);
        likeThumb = findViewById(ViewIds.likeThumb);
        likeNumber = findViewById(ViewIds.likeNumber);
        commentCountView = findViewById(ViewIds.commentCount);
        bookmarkCountView = findViewById(ViewIds.tvBookmarkCountNew);
        commentsArea = findViewById(ViewIds.CommentsArea);

        if(favArea!=null){
            favArea.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the id of the first YouTube item in the payload, so the payload must hold at least one
     * item or get(0) throws. The player updates the given duration labels and seek bar itself. The
     * 30-second consumption threshold and the end of the video both go to recordConsumption, which
     * records only on the first call.
     */
    void setupPlayer() {

        youtubePlayer.setVideoId(nugget.getPayload().getYoutubeItems().get(0).getId());
        youtubePlayer.setCurrentDurationView(initDurationView);
        youtubePlayer.setTotalDurationView(durationView);
        youtubePlayer.setSeekBar(seekBar);
        youtubePlayer.setConsumptionTimeinSec(30);
        youtubePlayer.setConsumptionTimeReachedCallBack(new YoutubePlayerIFrameView.ConsumptionListener() {
            @Override
            public void OnConsumptionTimeReached() {
                recordConsumption();
            }

            @Override
            public void OnVideoEnded() {
                recordConsumption();
            }
        });

    }

    /**
     * consumptionActive makes this a one-shot call. Whichever player callback fires first, the
     * 30-second mark or the end of the video, does the recording, and later calls return at once.
     */
    void recordConsumption() {
        if (!consumptionActive) {
            return;
        }
        // In a course, the event is tied to the playlist nugget's key, so playlistNugget must be
        // set here. It is skipped for completed courses.
        if (fromCourse) {
            if (shouldRecordConsumption) {
                Helper.recordConsumptionEvent(getApplicationContext(), nugget, playlistNugget.getKey());
            }
        }else if (fromPlaylist) {
            // In a playlist, only the last item records, and it records against the playlist
            // nugget. Example: with count 5, only position 4 records. Earlier positions record
            // nothing here.
            if (position == count - 1 && playlistNugget != null) {
                Helper.recordConsumptionEvent(getApplicationContext(), playlistNugget);
            }
        } else {
            consumeFeed();
        }

        // Cleared on every branch, including those that recorded nothing, so a later callback for
        // the same nugget does not retry.
        consumptionActive = false;
    }

    /**
     * Local bookmark state. It starts false, is set by the isBookmarked query and by the add and
     * remove callbacks, and decides which of the two the favArea click calls.
     */
    boolean bookmarked = false;

    /**
     * The subtitle is only replaced when the author name is non-null and non-empty; otherwise the
     * layout's own text stays. The timestamp is a relative time built from the nugget's createdAt.
     */
    void setupTitle() {
        playbackTitle.setText(nugget.getName());
        playbackTitle.setEllipsize(TextUtils.TruncateAt.END);
        if (nugget.getAuthorName() != null && !nugget.getAuthorName().isEmpty()) {
            playbackSubtitle.setText(nugget.getAuthorName());
        }
        playbackTimestamp.setTextColor(getResources().getColor(ColorResources.knColorOtherText));
        playbackTimestamp.setText(TimeAgo.getTimeAgo(nugget.getCreatedAt()));
    }

    /**
     * fromPlaylist is read here rather than in init. init calls this before setupNavigation, so
     * the landscape footer check there sees the right value.
     */
    void setupPlaylistHeader() {
        fromPlaylist = extras.getBoolean("is_from_playlist", false);
        if (fromPlaylist) {
            footer.setVisibility(View.VISIBLE);
            String string = extras.getString("playlist_name");
            playlistTitleView.setText(string);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Bolts continuation with three outcomes. A cancelled task shows a connection toast, a faulted
     * task shows the error's message, and success clears the state. On success the count label
     * goes back to the nugget's stored bookmark count and the icon to inactive.
     */
    public void removeBookmark() {
        Helper.removeBookmark(this, nugget).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(bolts.Task<DatabaseReference> task) {
                if (task.isCancelled()) {
                    Toast.makeText(getApplicationContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else if (task.isFaulted()) {
                    Toast.makeText(getApplicationContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    bookmarked = false;
                    bookmarkCountView.setText(String.valueOf(getNugget().getBookmarkCount()));
                    bookmarkIcon.setImageResource(DrawableResourceIds.bookmark_inactive);
                }

                return null;
            }
        });
    }

    /**
     * On success the count label is only changed when the stored bookmark count is 0, in which
     * case it shows 1. Example: a stored 0 shows 1, while a stored 3 leaves the label as it was.
     */
    public void addBookmark() {
        Helper.addBookmark(this, nugget).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(bolts.Task<DatabaseReference> task) {
                if (task.isCancelled()) {
                    Toast.makeText(getApplicationContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else if (task.isFaulted()) {
                    Toast.makeText(getApplicationContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    bookmarked = true;
                    if (getNugget().getBookmarkCount() == 0) {
                        bookmarkCountView.setText(String.valueOf(getNugget().getBookmarkCount() + 1));
                    }
                    bookmarkIcon.setImageResource(DrawableResourceIds.bookmark_active);
                }
                return null;
            }
        });
    }


    /**
     * Until the isBookmarked query returns, bookmarked is still false, so a click in that window
     * calls addBookmark.
     */
    void setupBookmark() {
        favArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bookmarked) {
                    addBookmark();
                } else {
                    removeBookmark();
                }
            }
        });
        // The query result sets the toggle state and the display. A true result follows the same
        // zero-to-one count rule as addBookmark; a false result shows the stored count and the
        // inactive icon.
        Helper.isBookmarked(this, nugget).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(bolts.Task<Boolean> task) {
                if (task.isCancelled()) {
                    Toast.makeText(getApplicationContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else if (task.isFaulted()) {
                    Toast.makeText(getApplicationContext(), task.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Boolean result = task.getResult();
                    bookmarked = result;
                    if (result) {
                        if (getNugget().getBookmarkCount() == 0) {
                            bookmarkCountView.setText(String.valueOf(getNugget().getBookmarkCount() + 1));
                        }
                        bookmarkIcon.setImageResource(DrawableResourceIds.bookmark_active);
                    } else {
                        bookmarkCountView.setText(String.valueOf(getNugget().getBookmarkCount()));
                        bookmarkIcon.setImageResource(DrawableResourceIds.bookmark_inactive);
                    }
                }

                return null;
            }
        });
    }
    void setupPlaybackButtons() {
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Commenting is hidden when either the SDK setting or the nugget's own preference forbids it.
     * The click listener below is still attached, but a view with GONE visibility receives no
     * clicks.
     */
    void setupComments() {
        //add listener to comment area
        if (!KnowNuggetsSDK.getInstance().isCommentingAllowed() || !getNugget().getPreferences().isAllowComments()) {
            commentsArea.setVisibility(View.GONE);
            if(commentLayout!=null){
                commentLayout.setVisibility(View.GONE);
            }
        } else {
            // Math.round turns the comment count into a long. A nonzero count from NuggetMetrics
            // takes precedence. Example: the nugget says 3 and NuggetMetrics says 5, so 5 is
            // shown.
            lastSavedTime = Math.round(getNugget().getComments());
            if (NuggetMetrics.INSTANCE.commentsOf(getNugget()) != 0) {
                lastSavedTime = Math.round(NuggetMetrics.INSTANCE.commentsOf(getNugget()));
            }
            commentCountView.setText(Long.toString(lastSavedTime));

            // The active comment icon is based on the nugget's own count, not on the NuggetMetrics
            // value chosen above.
            if (Math.round(getNugget().getComments()) > 0) {
                commentButton.setImageResource(DrawableResourceIds.comment_active);
            }
        }

        commentsArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentsDialog();
            }
        });

    }

    /**
     * Pauses the player, then opens a full-screen dialog with no title bar. commentsList is
     * reassigned to this dialog's list each time, so loadComments puts its adapter on the list
     * that is currently visible.
     */
    public void showCommentsDialog() {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
            }
            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
            dialog.setContentView(LayoutIds.activity_comment);
            final EditText commentInput = dialog.findViewById(ViewIds.commentText);
            ImageView commentSend = dialog.findViewById(ViewIds.img_commentSend);
            commentsList = dialog.findViewById(ViewIds.commentsList);
            loadComments();

            // play is called on every dismiss, whatever the player's state was before the dialog
            // opened.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    YoutubePlayerIFrameView player = youtubePlayer;
                    if (player != null) {
                        player.play();
                    }
                }
            });

            commentSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get the text
                    String commentInputText = commentInput.getText().toString();
                    // reject multiple clicks
                    if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    // Whitespace-only input is refused with a toast. Accepted text is posted in
                    // trimmed form.
                    if (!commentInputText.trim().equals("")) {
                        //send the comment
                        commentInput.setText("");
                        // increment the comment count and update
                        lastSavedTime++;
                        if (commentCountView != null) {
                            commentCountView.setText(Long.toString(lastSavedTime));
                        }
                        // The new count is stored on the nugget and saved through NuggetMetrics,
                        // which setupComments prefers when it is nonzero. The displayed count
                        // therefore does not wait for the server.
                        getNugget().setComments((lastSavedTime));
                        NuggetMetrics.INSTANCE.saveComments(getNugget());
                        Helper.postComment(getApplicationContext(), getNugget().getKey(), commentInputText.trim());
                        // load the comment list
                        loadComments();
                    } else {
                        //show a toast asking them to enter some text
                        Toast.makeText(YoutubeNuggetIFrameActivity.this, StringResources.please_enter_comment, Toast.LENGTH_SHORT).show();
                    }
                }
            });


            commentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // load more comments once the last item is visible
                    final int lastItem = commentsList.getCount() - 1;
                    // Paging needs at least one item, because loadMoreComments uses the last
                    // item's createdAt as its cursor. It also stops once a short page has set
                    // noMoreComments.
                    if (scrollState == SCROLL_STATE_IDLE && !noMoreComments && !commentItems.isEmpty()) {
                        if (commentsList.getLastVisiblePosition() >= lastItem) {
                            loadMoreComments();
                        }
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });

            // Reset after loadComments has started, so paging is enabled for this dialog; a short
            // first page can still set the flag in loadComments's callback.
            noMoreComments = false;
             dialog.show();
    }


    /**
     * The backing list shared with commentsAdapter. It is kept in descending createdAt order, so
     * its last element is the oldest comment loaded.
     */
    ArrayList<CommentListItem> commentItems = new ArrayList<>();


    /**
     * Requests up to 10 comments, using the createdAt of the oldest loaded comment as the cursor.
     * The callback runs through onSuccess, so a failed request adds nothing and leaves
     * noMoreComments as it was.
     */
    public void loadMoreComments() {
        Helper.getComments(this, nugget.getKey(), 10, commentItems.get(commentItems.size() - 1).getComment().getCreatedAt()).onSuccess(new Continuation<ArrayList<Comment>, Object>() {

            @Override
            public Object then(bolts.Task<ArrayList<Comment>> task) {
                final ArrayList<Comment> comments = task.getResult();
                // Taken before the boundary comment is dropped, so the page-size test below counts
                // what the server returned. Example: 10 returned with 1 dropped still counts as a
                // full page, while 7 returned stops further paging.
                final int fetchedCount = comments.size();
                // drop the comment that is already the last one in the list
                for (int i = 0; i < comments.size(); i++) {
                    long newCreatedAt = (comments.get(i)).getCreatedAt();
                    long oldCreatedAt = commentItems.get(commentItems.size() - 1).getComment().getCreatedAt();

                    if (newCreatedAt == oldCreatedAt) {
                        comments.remove(i);
                    }
                }

                Helper.getCommentedUsers(getApplicationContext(), comments).onSuccess(new Continuation<List<User>, Object>() {
                    @Override
                    public Object then(bolts.Task<List<User>> task) {

                        ArrayList<User> commentedUsers = (ArrayList<User>) task.getResult();
                        // Fewer than 10 results means the server has no older comments, so the
                        // scroll listener stops asking for more.
                        if (fetchedCount < 10) {
                            noMoreComments = true;
                        }

                        for (CommentListItem c : Helper.getCommentListItems(comments, commentedUsers)) {
                            commentItems.add(c);
                        }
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
     * Orders by createdAt, newest first. Explicit comparisons are used instead of subtracting the
     * two longs, which could overflow. Collections.sort is stable, so comments with equal
     * timestamps keep their insertion order.
     */
    public void sortComments() {
        Collections.sort(commentItems, new Comparator<CommentListItem>() {
            @Override
            public int compare(CommentListItem a, CommentListItem b) {
                if (a.getComment().getCreatedAt() == b.getComment().getCreatedAt()) {
                    return 0;
                }
                if (a.getComment().getCreatedAt() < b.getComment().getCreatedAt()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Clearing the list and notifying any existing adapter makes the old comments vanish at once.
     * Cursor 0L asks for the first page of 10.
     */
    void loadComments() {
        commentItems.clear();
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
        }
        Helper.getComments(this, nugget.getKey(), 10, 0L).onSuccess(new Continuation<ArrayList<Comment>, Object>() {

            @Override
            public Object then(bolts.Task<ArrayList<Comment>> task) {

                final ArrayList<Comment> comments = task.getResult();

                Helper.getCommentedUsers(getApplicationContext(), comments).onSuccess(new Continuation<List<User>, Object>() {
                    @Override
                    public Object then(bolts.Task<List<User>> task) {

                        // If the user lookup returns nobody, the list stays empty and the adapter
                        // is not replaced.
                        if (task.getResult().size() > 0) {
                            commentItems.clear();
                            ArrayList<User> commentedUsers = (ArrayList<User>) task.getResult();
                            // getCommentListItems is called twice, once for this size test and
                            // once to fill the list. A first page under 10 items turns off paging.
                            if (Helper.getCommentListItems(comments, commentedUsers).size() < 10) {
                                noMoreComments = true;
                            }

                            for (CommentListItem c : Helper.getCommentListItems(comments, commentedUsers)) {
                                commentItems.add(c);
                            }

                            // A fresh adapter is built over commentItems, sorted, and attached to
                            // the current dialog's list. Later appends in loadMoreComments only
                            // need notifyDataSetChanged.
                            commentsAdapter = new CommentAdapter(YoutubeNuggetIFrameActivity.this, 0, commentItems);
                            sortComments();
                            commentsList.setAdapter(commentsAdapter);

                        }
                        return null;
                    }
                });

                return null;
            }
        });

    }
    /**
     * Shows the nugget's notes as HTML in notesView and hides notesArea. Any exception while
     * reading or rewriting the notes, such as null notes, falls back to an empty string.
     */
    void setupNotes() {
        String notes = (getNugget() != null) ? getNugget().getNotes() : "";
        try {
            notes = getNugget().getNotes();
            notes = notes.replace("<del>", "<strike>").replace("</del>","</strike>");

        } catch (Exception e) {
            e.printStackTrace();
            notes = "";
        }
        notesArea.setVisibility(View.GONE);
        notesView.setVisibility(View.VISIBLE);
        // Below API 24 only the one-argument fromHtml exists. From API 24 on,
        // FROM_HTML_MODE_LEGACY is passed explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notesView.setText(Html.fromHtml(notes));

        } else {
            notesView.setText(Html.fromHtml(notes, Html.FROM_HTML_MODE_LEGACY));
        }

        // When the nugget lists hotwords, a blocking progress dialog stays up while their values
        // are fetched. It is dismissed on both the error path and the success path.
        if (nugget.getHotwords().size() > 0) {

            final ProgressDialog progressDialog = new ProgressDialog(YoutubeNuggetIFrameActivity.this);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.show();
            Helper.getHotWords(YoutubeNuggetIFrameActivity.this, nugget.getKey()).continueWith(new Continuation<HotwordCollection, Object>() {


                @Override
                public Object then(bolts.Task<HotwordCollection> task) {
                    HotwordCollection collection = task.getResult();
                    if (task.isCancelled() || task.isFaulted() || collection == null) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                        return null;
                    }

                    // Maps each hotword key the nugget lists to its value in the fetched
                    // collection; keys missing from the collection map to null.
                    HashMap<String, String> hotWords = new HashMap<>();
                    for (String key : getNugget().getHotwords()) {
                        hotWords.put(key, collection.getValueByKey(key));
                    }
                    // Matches placeholders in braces, such as {name}. Each key that has a value is
                    // replaced everywhere in the text; unknown keys stay as written. Example: "Hi
                    // {x}" with x mapped to "Bob" becomes "Hi Bob".
                    String patternString = "\\{([^\\}]+)\\}";

                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(getNugget().getNotes());
                    // Substitution starts from the raw notes from getNugget, not from the
                    // del-to-strike version shown first.
                    String notesNew = getNugget().getNotes();
                    while (matcher.find()) {

                        String key = matcher.group().replace("{", "").replace("}", "");
                        String value = hotWords.get(key);
                        String target = matcher.group();
                        if (value != null) {
                            notesNew = notesNew.replace(target, value);
                        }
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        notesView.setText(Html.fromHtml(notesNew));


                    } else {
                        notesView.setText(Html.fromHtml(notesNew, Html.FROM_HTML_MODE_LEGACY));
                    }
                    progressDialog.dismiss();
                    return null;
                }
            });
        }
        if (notesView != null) {
            setupTextLinks(notesView);
        }
    }

    /**
     * Returns this activity itself for base-class code that needs a Context.
     */
    @Override
    public Context getActivityContext() {
        return YoutubeNuggetIFrameActivity.this;
    }

    /**
     * The nugget from the "nugget" extra; init finishes the activity when it is null.
     */
    @Override
    public Nugget getNugget() {
        return nugget;
    }


    /**
     * Runs only when the extras contain "Count". The footer labels depend on position. With count
     * 1 there is only Done; position 0 shows Back and Next; the last position shows Previous and
     * Done; any other position shows Previous and Next. Example: count 3, position 1 gives
     * Previous and Next.
     */
    private void setupNavigation() {
        if (extras.containsKey("Count")) {
            hasPlaylist = true;
            count = extras.getInt("Count");
            position = extras.getInt("Pos", 0);

            if (count == 1) {
                // single item: hide previous
                footer.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.done);
            } else {
                if (position == 0 && count > 1) {
                    footer.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText(StringResources.kn_next);
                    prevButton.setVisibility(View.VISIBLE);
                    prevButton.setText(StringResources.back);
                } else if (position == count - 1) {
                    footer.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText(StringResources.done);
                    prevButton.setText(StringResources.previous);
                } else {
                    footer.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setText(StringResources.kn_next);
                    prevButton.setText(StringResources.previous);
                }
            }
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are disabled first, so a second tap cannot trigger another
                    // navigation before finish takes effect.
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);

                    // Finishing the last item of a course posts a ConsumptionEvent on the default
                    // EventBus and fetches courses for the playlist nugget's key.
                    if (YoutubeNuggetIFrameActivity.this.position == count - 1) {
                        if (fromCourse) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ConsumptionEvent());
                            CourseFbHelper.getCourses(getApplicationContext(), playlistNugget.getKey());

                        }

                    }

                    // The local copy shadows the field. The next item is opened through
                    // PlaylistActivity.instance, which must be set by then, and this screen then
                    // closes.
                    int position = YoutubeNuggetIFrameActivity.this.position;
                    if (position <= count) {
                        PlaylistActivity.instance.navigateTo(position + 1, true, false);
                    }
                    finish();
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    int position = YoutubeNuggetIFrameActivity.this.position;

                    // At position 0 the back button returns RESULT_OK to the caller instead of
                    // navigating. Otherwise the previous item is opened through PlaylistActivity.
                    if (position == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (position <= count) {
                        PlaylistActivity.instance.navigateTo(position - 1, false, true);
                        finish();
                    }
                }
            });
            // In landscape, a playlist item hides the footer again after the visibility choices
            // above.
            if (fromPlaylist && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the like, bookmark and comment counters from the nugget and re-initialises the
     * like button. Clicks on likeArea go to onLikeClicked.
     */
    @Override
    public void updateLikes() {
        likeNumber.setText(Long.toString(Math.round(nugget.getLikes())));
        bookmarkCountView.setText(String.valueOf(nugget.getBookmarkCount()));
        commentCountView.setText(Long.toString(Math.round(getNugget().getComments())));
        Helper.initLikeButtonV2(this, likeThumb, likeNumber, nugget);
        likeArea.setOnClickListener(v -> onLikeClicked(v));
    }

    /**
     * Paging stop flag. It is set when a page returns fewer than 10 comments and reset each time
     * the comments dialog opens.
     */
    boolean noMoreComments = false;


    /**
     * Both branches close the activity; the playlist branch also returns RESULT_OK to the caller.
     */
    private void onNoInternetConfirmed(DialogInterface dialog, int which) {
        if (fromPlaylist) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    private void onLikeClicked(View v) {
        Helper.likeButtonListener(this, likeThumb, likeNumber, nugget);
    }

    /**
     * Starts true and is cleared by the first recordConsumption call.
     */
    boolean consumptionActive = true;

    @Override
    public void consumeFeed() {

        // Nuggets with a PDF attachment are not marked consumed here. Otherwise the time of
        // consumption is stamped in epoch milliseconds, the acknowledge state is refreshed when
        // agreement is needed, and the event is recorded.
        if (!hasPdfAttachment()) {
            getNugget().setFeedConsumedAt(new Date().getTime());

            if (getNugget().isShouldAgree()) {
                updateAcknowledgeState();
            }
            recordFeedConsumption();
        }
    }

    /**
     * Records a plain consumption event for the current nugget; it does nothing when there is no
     * nugget.
     */
    public final void recordFeedConsumption() {
        if (getNugget() != null) {
            Helper.recordConsumptionEvent(getActivityContext(), getNugget());
        }
    }

    /**
     * Without extras, or without a "nugget" extra, the activity finishes immediately. The setup
     * order matters: setupPlaylistHeader must come before setupNavigation, which reads
     * fromPlaylist. checkInternet only shows a dialog, so setup continues even when there is no
     * connection.
     */
    private void init() {

        extras = getIntent().getExtras();
        if (extras != null) {
            nugget = (Nugget) extras.getSerializable("nugget");
            playlistNugget = (Nugget) extras.getSerializable("pl_nugget");
            fromCourse = extras.getBoolean("is_from_course", false);

            courseType = extras.getString("courseType", "");

            if (courseType.equalsIgnoreCase("completed")) {
                shouldRecordConsumption = false;
            }

            if (nugget != null) {
                checkInternet();
                setupPlayer();
                initBaseViews();
                setupPlaylistHeader();
                setupNavigation();
                setupTags();
                setupTitle();
                updateLikes();
                setupComments();
                setupNotes();
                setupBookmark();
                setupPlaybackButtons();
                updatePdfIcon();
                updateAcknowledgeState();
                showCourseFooter();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * The dialog cannot be cancelled, so its positive button is the only way to close it, and that
     * button closes the activity through onNoInternetConfirmed.
     */
    private void checkInternet() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("No Internet connection")
                    .setMessage("Check your internet connectivity and try again")
                    .setPositiveButton(android.R.string.yes, (dialog, which) ->
                            onNoInternetConfirmed(dialog, which)
                    ).setCancelable(false)
                    .show();
        }
    }


    /**
     * The "isVertical" extra picks the layout. Both layouts must provide the view ids that
     * bindViews looks up, and bindViews must run before init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra("isVertical", false)) {
            setContentView(LayoutIds.activity_youtube_vertical_nugget);
        } else {
            setContentView(LayoutIds.activity_youtube_nugget);
        }
        bindViews();
        init();
    }

    /**
     * A null or empty tag list hides the whole tags container; otherwise the tag group is shown
     * with the nugget's tags.
     */
    public void setupTags() {
        if (nugget.getTags() != null && nugget.getTags().size() > 0) {
            tagsContainer.setVisibility(View.VISIBLE);
            tagGroup.setVisibility(View.VISIBLE);
            tagGroup.setTags(nugget.getTags());
        } else {
            tagsContainer.setVisibility(View.GONE);
        }
    }
}
