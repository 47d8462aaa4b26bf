/*
 * Shows one nugget's images in a swipeable, zoomable carousel with like and comment controls. When
 * opened from a playlist or course, it also shows a footer for moving between items. onCreate
 * applies the slide transition and sets the layout, then init reads the intent extras, binds the
 * views and records consumption; initImages, updateLikeState and updateCommentCount then fill the
 * screen from that state. Comments open in a full-screen dialog where loadComments fetches a first
 * page of ten, loadMoreComments pages on from the oldest loaded comment, and both keep
 * commentItems sorted newest first. Navigation goes through the static PlaylistActivity.instance,
 * which is asked to open the neighbouring item before this activity finishes.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapters.CommentAdapter;

import com.renrirel.knownuggetssdk.AnimRes;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.customViews.zoomablefresco.ZoomableImageView;
import com.renrirel.knownuggetssdk.modelClasses.Comment;
import com.renrirel.knownuggetssdk.modelClasses.CommentListItem;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel;
import com.renrirel.knownuggetssdk.views.carouselView.ImageListener;
import com.renrirel.knownuggetssdk.views.course.CourseFbHelper;

import events.ConsumptionEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity shows vertical nuggets
 */
public class VerticalNuggetActivity extends BaseActivity {

    /**
     * Found by the same view id that setupImageCarousel looks up; here it is only used to hide the
     * rotate/download indicator when there is a single image.
     */
    private ImageCarousel posterCarousel;
    private Nugget nugget;
    /**
     * Comment count shown on screen. It is seeded from the nugget in init (playlist mode) or
     * updateCommentCount, raised by one for each posted comment, and written back to the nugget.
     */
    private long commentCount;
    private Bundle extras;
    private ListView commentsList;
    private TextView likeCountText, commentCountText;
    private ImageView likeButton, commentButton;
    private CommentAdapter commentAdapter;
    /**
     * Stays -1 until updateLikeState sets it to 1 when the "isLiked" extra is true, and to 0
     * otherwise.
     */
    private int likeState = -1;
    private boolean liked = false;
    private LinearLayout likeLayout, commentLayout;
    /**
     * elapsedRealtime of the last accepted send tap, used for the two-second debounce in the
     * comment dialog.
     */
    private long lastClickTime = 0;
    /**
     * Set true once a page returns fewer than ten comments, which stops scroll-triggered paging;
     * reset each time the dialog is shown.
     */
    private boolean allCommentsLoaded = false;
    /**
     * Backing list shared with CommentAdapter. loadComments clears and refills it,
     * loadMoreComments appends to it, and sortComments keeps it newest first.
     */
    private ArrayList<CommentListItem> commentItems = new ArrayList<>();
    private int newCommentCount = 0;
    /**
     * True only when the extras contain "Count"; it turns on the footer and the playlist-specific
     * consumption rules.
     */
    private boolean fromPlaylist = false;
    /**
     * Playlist length and this item's zero-based index, read from the "Count" and "Pos" extras.
     */
    private int itemCount, itemPosition;
    private LinearLayout footer;
    private TextView previousButton, nextButton;
    private TextView tvPlaylistTitle;
    /**
     * Containing playlist or course nugget from the "pl_nugget" extra. Its key ties course
     * consumption and course refresh to that playlist.
     */
    private Nugget playlistNugget;
    private boolean fromCourse = false;
    /**
     * Cleared when courseType is "completed" (case-insensitive), so revisiting a finished course
     * records nothing.
     */
    private boolean recordConsumption = true;
    private String courseType = "";

    /**
     * Picks the slide direction from PlaylistActivity's flags: moving forward slides in from the
     * right, moving backward from the left. With no instance or neither flag set, the default
     * transition stays. Any exception is swallowed so a transition problem cannot stop onCreate.
     */
    private void applyTransition(){
        try{
            if(PlaylistActivity.instance != null){
                if(PlaylistActivity.instance.getMovingForward()){
                    overridePendingTransition(AnimRes.slide_from_right,AnimRes.slide_to_left);
                }
                else if(PlaylistActivity.instance.getMovingBackward()){
                    overridePendingTransition(AnimRes.slide_from_left,AnimRes.slide_to_right);
                }
            }
        }
        catch(Exception e){
        }
    }

    private void initImages(){
        ArrayList<String> imageUrls = new ArrayList<>();

        // URLs are collected in payload order, so carousel position i loads image i.
        for (ImageItem image:nugget.getPayload().getImages()) {
            imageUrls.add(image.getUrl());
        }

        if(imageUrls.size() == 1)
            posterCarousel.hideRotateDownloadIndicatorButton();

        setupImageCarousel(imageUrls,nugget.getPayload().getImages());
    }

    /**
     * A like tap forces the count visible, because it may have been hidden at zero likes, and
     * leaves toggling and counting to Helper.likeButtonListener.
     */
    private void bindClickListeners() {
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeCountText.setVisibility(View.VISIBLE);
                Context context = getApplicationContext();
                Helper.likeButtonListener(context, likeButton, likeCountText, nugget);
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
    }

    /**
     * Runs only when both the SDK and the nugget allow comments; otherwise the whole comment
     * control is removed from the layout.
     */
    private void updateCommentCount(){
        if(KnowNuggetsSDK.getInstance().isCommentingAllowed() && nugget.getPreferences().isAllowComments()) {
            if (Math.round(nugget.getComments()) > 0) {
                commentCount = Math.round(nugget.getComments());
                // A nonzero NuggetMetrics count overrides the nugget's own count. For example,
                // nugget 3 with metrics 5 shows 5. This only happens when the nugget count is
                // above zero.
                if (NuggetMetrics.INSTANCE.commentsOf(nugget) != 0)
                    commentCount = Math.round(NuggetMetrics.INSTANCE.commentsOf(nugget));
                commentCountText.setText(Long.toString(commentCount));
                if(Math.round(nugget.getComments()) > 0) {
                    commentButton.setImageResource(DrawableResourceIds.comment_active);
                }
            } else {
                // INVISIBLE rather than GONE keeps the slot, so the text can reappear in place
                // after a post.
                commentCountText.setVisibility(View.INVISIBLE);
            }
        }
        else{
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A missing "isLiked" extra counts as not liked. A liked nugget shows its count and the active
     * icon; an unliked one with zero likes hides the count. Helper.initLikeButtonV2 finishes the
     * setup.
     */
    public void updateLikeState(){
        if(extras.containsKey("isLiked")){
            boolean isLiked = extras.getBoolean("isLiked");
            if(isLiked){
                likeState = 1;
            }
            else{
                likeState = 0;
            }
        }
        else{
            likeState = 0;
        }

        likeCountText.setText(Long.toString(Math.round(nugget.getLikes())));
        likeCountText.setTypeface(Typefaces.get(this, Config.FONT_LIGHT));
        if(likeState == 1) {
            likeCountText.setVisibility(View.VISIBLE);
            likeButton.setImageResource(DrawableResourceIds.like_active);
        }
        else if(nugget.getLikes() == 0){
            likeCountText.setVisibility(View.INVISIBLE);
        }
        Helper.initLikeButtonV2(this,likeButton, likeCountText, nugget);
    }

    public void showCommentDialog() {
        // Each call builds a new dialog. The commentsList field is repointed to this dialog's
        // list, so the asynchronous loaders render into whichever dialog was opened last.
        Dialog commentDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        commentDialog.setContentView(LayoutIds.activity_comment);

        final EditText commentText = commentDialog.findViewById(ViewIds.commentText);
        ImageView imgSendComment = commentDialog.findViewById(ViewIds.img_commentSend);
        commentsList = commentDialog.findViewById(ViewIds.commentsList);

        commentText.setTypeface(Typefaces.get(this, Config.FONT_LIGHT));

        // The first-page fetch starts before the listeners below are bound; its results arrive
        // asynchronously.
        loadComments();

        imgSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentText.getText().toString();
                long cTime = SystemClock.elapsedRealtime();
                // lastClickTime is updated before the empty check, so even a rejected tap starts a
                // new window. For example, a tap at 10000 ms blocks taps until 12000 ms: one at
                // 11500 is ignored, one at 12100 is accepted.
                if(cTime - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                }

                // Whitespace-only input is rejected with a toast, and the trimmed text is what
                // gets posted.
                if (!comment.trim().equals("") ) {

                    commentText.setText("");

                    // The count is raised before posting and saved to NuggetMetrics, so a later
                    // updateCommentCount prefers this value.
                    commentCount = commentCount + 1;
                    commentCountText.setText(Long.toString(commentCount));
                    commentCountText.setVisibility(View.VISIBLE);

                    nugget.setComments(commentCount);
                    NuggetMetrics.INSTANCE.saveComments(nugget);

                    Context context = getApplicationContext();
                    Helper.postComment(context, nugget.getKey(), comment.trim());

                    // The first page is reloaded so the list shows the new comment at the top.
                    loadComments();
                }
                else{
                    Toast.makeText(VerticalNuggetActivity.this,"Please enter comment",Toast.LENGTH_SHORT).show();
                }
            }
        });

        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The text is only rewritten when newCommentCount is positive, adding it to the
                // nugget's stored count.
                if(newCommentCount > 0){
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(Long.toString(Math.round(nugget.getComments() + newCommentCount)));
                }
            }
        });

        // When scrolling stops with the last row visible, the next page loads. For example, with
        // 10 rows, last visible position 9 ≥ 10 − 1 triggers it. The non-empty check matters
        // because loadMoreComments reads the last item.
        commentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int threshold = 1;
                int count = commentsList.getCount();

                if (scrollState == SCROLL_STATE_IDLE && !allCommentsLoaded && !commentItems.isEmpty()) {
                    if (commentsList.getLastVisiblePosition() >= count - threshold) {
                        loadMoreComments();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Reset so every newly opened dialog can page again.
        allCommentsLoaded = false;
        commentDialog.show();
    }

    /**
     * Fetches up to ten comments from offset 0, resolves their authors, then replaces commentItems
     * and installs a new adapter. Fewer than ten items marks the list complete. loadMoreComments
     * relies on the adapter created here.
     */
    public void loadComments() {

        Helper.getComments(this, nugget.getKey(), 10,0).onSuccess(new bolts.Continuation<ArrayList<Comment>, Object>() {
            @Override
            public Object then(bolts.Task<ArrayList<Comment>> task) throws Exception {
                final ArrayList<Comment> comments = task.getResult();

                Helper.getCommentedUsers(getApplicationContext(), comments).onSuccess(new bolts.Continuation<List<User>, Object>() {
                    @Override
                    public Object then(bolts.Task<List<User>> tasks) throws Exception {
                        commentItems.clear();
                        ArrayList<User> users = (ArrayList<User>) tasks.getResult();
                        if(Helper.getCommentListItems(comments, users).size() < 10)
                            allCommentsLoaded = true;
                        for (CommentListItem c:
                                Helper.getCommentListItems(comments, users)){
                            commentItems.add(c);
                        }

                        commentAdapter = new CommentAdapter(VerticalNuggetActivity.this, 0, commentItems);
                        sortComments();
                        commentsList.setAdapter(commentAdapter);

                        return null;
                    }
                });

                return null;
            }
        });
    }

    /**
     * Uses the createdAt of the last item as the paging cursor; because the list is sorted newest
     * first, this is the oldest loaded comment.
     */
    public void loadMoreComments() {

        String key = nugget.getKey();
        long date = commentItems.get(commentItems.size()-1).getComment().getCreatedAt();

        Helper.getComments(this, key, 10,date).onSuccess(new bolts.Continuation<ArrayList<Comment>, Object>() {
            @Override
            public Object then(bolts.Task<ArrayList<Comment>> task) throws Exception {
                final ArrayList<Comment> comments = task.getResult();
                // Taken before the duplicates are removed, so a full page of ten that repeats the
                // boundary comment still counts as full, and paging continues.
                final int fetchedCount = comments.size();

                //remove the last commentItem which is loaded already
                for (int i = 0;i < comments.size();i++){
                    if(comments.get(i).getCreatedAt() == (commentItems.get(commentItems.size()-1).getComment().getCreatedAt())){
                        comments.remove(i);
                        // Stepping back after a removal rechecks the element that shifted into
                        // slot i. The loop also drops any other fetched comment with exactly the
                        // same timestamp.
                        i--;
                    }
                }
                Helper.getCommentedUsers(getApplicationContext(), comments).onSuccess(new bolts.Continuation<List<User>, Object>() {
                    @Override
                    public Object then(bolts.Task<List<User>> tasks) throws Exception {
                        ArrayList<User> users = (ArrayList<User>) tasks.getResult();
                        if(fetchedCount < 10)
                            allCommentsLoaded = true;
                        for (CommentListItem c:
                                Helper.getCommentListItems(comments, users)) {
                            commentItems.add(c);
                        }
                        sortComments();
                        // The existing adapter is notified instead of being replaced, which keeps
                        // the scroll position while rows are appended.
                        commentAdapter.notifyDataSetChanged();

                        return null;
                    }
                });

                return null;
            }
        });
    }

    /**
     * Each page loads its URL into a ZoomableImageView through Fresco. The starting page comes
     * from the "POS" int extra, defaulting to 0.
     */
    public void setupImageCarousel(final ArrayList<String> imageUrls, List<ImageItem> images) {
        if(imageUrls != null) {
            ImageCarousel carousel = findViewById(ViewIds.posterImageCarousel);
            carousel.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView, FrameLayout frameLayout) {
                    FrescoImageLoader.loadVerticalZoomableImage((ZoomableImageView) imageView,imageUrls.get(position));
                }
            },true);

            carousel.setPageCount(imageUrls.size(),getIntent().getIntExtra("POS", 0));
        }
    }

    /**
     * Sorts by createdAt descending, with equal times comparing as 0. For example, comments at 200
     * and 100 end up as 200 then 100.
     */
    public void sortComments() {
        Collections.sort(commentItems, new Comparator<CommentListItem>() {
            @Override
            public int compare(CommentListItem c1, CommentListItem c2) {
                if(c1.getComment().getCreatedAt() == c2.getComment().getCreatedAt()) {
                    return 0;
                }
                return c1.getComment().getCreatedAt() < c2.getComment().getCreatedAt() ? 1 : -1;
            }
        });
    }

    /**
     * After this activity closes, PlaylistActivity is also finished in playlist or course mode, so
     * back leaves the whole sequence.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(fromPlaylist || fromCourse) {
            if (PlaylistActivity.instance != null)
                PlaylistActivity.instance.finish();
        }
    }

    /**
     * Must run after setContentView because it looks up views, and it expects non-null extras
     * holding a "nugget".
     */
    private void init(){
        posterCarousel = findViewById(ViewIds.posterImageCarousel);

        extras = getIntent().getExtras();

        nugget = (Nugget) extras.getSerializable("nugget");
        playlistNugget = (Nugget) extras.getSerializable("pl_nugget");
        liked = extras.getBoolean("isLiked");

        likeLayout = findViewById(ViewIds.likeLayout);
        likeCountText = findViewById(ViewIds.likecount_tv);
        commentCountText = findViewById(ViewIds.comment_count_tv);
        likeButton = findViewById(ViewIds.verticalViewLikeButton);
        commentButton = findViewById(ViewIds.commentButton);
        commentLayout = findViewById(ViewIds.comment_layout);

        bindClickListeners();

        footer = findViewById(ViewIds.footer);
        previousButton = findViewById(ViewIds.ivPrevious);
        nextButton = findViewById(ViewIds.ivNext);
        tvPlaylistTitle = findViewById(ViewIds.tvPlaylistTitle);

        // Playlist or course mode, chosen by the presence of the "Count" extra.
        if (extras.containsKey("Count")) {
            fromPlaylist = true;
            itemCount = extras.getInt("Count");
            itemPosition = extras.getInt("Pos", 0);
            fromCourse = extras.getBoolean("is_from_course", false);
            courseType = extras.getString("courseType", "");
            commentCount = Math.round(nugget.getComments());

            if(courseType.equalsIgnoreCase("completed")) {
                recordConsumption = false;
            }

            if(fromCourse && commentLayout != null){
                commentLayout.setEnabled(false);
            }

            // Footer labels: a single item shows only done; the first of many shows back and next;
            // the last shows previous and done; any other shows previous and next. For example,
            // Count 3 at Pos 2 gets previous and done.
            if (itemCount == 1) {
                footer.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.done);
            } else if (itemPosition == 0 && itemCount > 1) {
                footer.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.kn_next);
                previousButton.setVisibility(View.VISIBLE);
                previousButton.setText(StringResources.back);
            } else if (itemPosition == itemCount - 1) {
                footer.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setText(StringResources.previous);
                nextButton.setText(StringResources.done);
            } else {
                footer.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setText(StringResources.kn_next);
                previousButton.setText(StringResources.previous);
            }

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View nextbutton) {
                    // Disabling both buttons stops repeated taps from triggering a second
                    // navigation before finish takes effect.
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    // On the final course item, a ConsumptionEvent is posted and the courses are
                    // refreshed through CourseFbHelper using the playlist key.
                    if (itemPosition == (itemCount - 1) && fromCourse) {
                        EventBus.getDefault().post(new ConsumptionEvent());
                        CourseFbHelper.getCourses(getApplicationContext(), playlistNugget.getKey());
                    }

                    if (itemPosition <= itemCount) {
                        // The forward flag makes the next activity's applyTransition slide in from
                        // the right.
                        PlaylistActivity.instance.navigateTo(itemPosition + 1, true, false);
                    }
                    finish();
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View preButton) {
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    // On the first item there is nothing before it, so this returns RESULT_OK to
                    // the caller instead of navigating.
                    if(itemPosition==0){
                        setResult(RESULT_OK);
                        finish();
                    }
                    else if (itemPosition <= itemCount) {
                        // The backward flag makes the previous item slide in from the left.
                        PlaylistActivity.instance.navigateTo(itemPosition - 1, false, true);
                        finish();
                    }
                }
            });
        }

        // Course mode records this nugget against the playlist key unless the course is completed.
        // Plain playlist mode records the playlist nugget only on its last item. A standalone view
        // records this nugget.
        if (fromCourse) {
            if (recordConsumption)
                Helper.recordConsumptionEvent(getApplicationContext(), nugget, playlistNugget.getKey());
        } else if (fromPlaylist) {
            if (itemPosition == (itemCount - 1) && playlistNugget != null) {
                Helper.recordConsumptionEvent(getApplicationContext(), playlistNugget);
            }
        } else
            Helper.recordConsumptionEvent(getApplicationContext(), nugget);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called first, so the slide animation applies to this launch.
        applyTransition();
        setContentView(LayoutIds.activity_vertical_nugget);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // init must precede the fill calls below, which read nugget, extras and the bound views.
        init();
        initImages();
        updateLikeState();
        updateCommentCount();

        // This records the nugget itself in playlist mode, in addition to whatever init recorded.
        if (fromPlaylist && !fromCourse)
            Helper.recordConsumptionEvent(this, nugget);
    }
}
