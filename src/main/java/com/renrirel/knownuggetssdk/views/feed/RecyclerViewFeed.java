/*
 * Shows one user's feed of nuggets, read from the Firebase Realtime Database and limited to the
 * classification type set by an XML attribute, as a searchable RecyclerView with a status card for
 * the loading, empty and retry states. Building the view starts everything: initView inflates and
 * wires the views, then getAllFeeds registers a paged child query, runs a one-shot check for the
 * newest item and arms a 10-second timeout. Each child event passes through feedValueListener and
 * the handleChild* methods into onChildAdded, onChildChanged or onChildRemoved. A new item's
 * nugget and author are fetched through chained Bolts tasks (getNugget, then loadNugget), added by
 * addFeedToList and re-sorted by sortAndRefresh. The feeds list is what the adapter shows, and
 * feedItems holds the raw models already seen. Page and mute listeners are kept in maps and
 * released when the view is detached, and unread state is posted to EventBus as bubble events.
 */
package com.renrirel.knownuggetssdk.views.feed;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feed.FeedAdapter;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.customViews.CardButton;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.BubbleEvent;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.modelClasses.feed.FeedItemModel;
import com.renrirel.knownuggetssdk.modelClasses.feed.FeedWrapper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.AppThemeResources;
import com.renrirel.knownuggetssdk.Styleables;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;
import com.renrirel.knownuggetssdk.utils.SecurePrefs;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import events.LearnBubbleEvent;
import events.TasksBubbleEvent;

public class RecyclerViewFeed extends RelativeLayout {

    /**
     * The sheet opened most recently by showBottomSheet. Every child event dismisses it, so its
     * actions never stay open over a row that has just changed.
     */
    public BottomSheetDialog bottomSheetDialog;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public EditText searchEditText;
    public TextView statusText;
    public CardButton retryButton;
    public CardView searchCard;
    public CardView loadMoreCard;
    public CardView statusCard;
    public ImageView clearButton;
    public FeedAdapter feedAdapter;
    /**
     * Number of 10-item pages requested so far. loadFeedPage asks for the newest page * 10 items,
     * and the bottom-reached callback increments it.
     */
    public int page = 1;
    /**
     * Chosen from the classificationType attribute, defaulting to "general". It picks the database
     * child that is read and the sort order, and it also picks the empty text, the bubble target
     * and whether mute listeners are used.
     */
    public String classificationType = "general";
    /**
     * Starts at -1 and becomes 0 when checkFeedExists finds no item. While it is 0,
     * handleChildAdded posts a bubble for every new item, because there is no lastCreatedAt to
     * compare against.
     */
    public int loadState = -1;
    /**
     * Chooses which mute state decides between list and empty. When true, the list shows only if
     * some nugget is muted; when false, only if some nugget is unmuted.
     */
    public boolean followingIssueTab = false;
    /**
     * Carries only the delayed hide of the load-more card, so clearing all of its callbacks
     * cancels only that hide.
     */
    public Handler delayHandler = new Handler();
    /**
     * Carries the runnable posted by scheduleTimeout; cancelTimeout removes everything on it.
     */
    public Handler timeoutHandler = new Handler();
    /**
     * The Feed objects handed to the adapter. addFeedToList appends to it, sortAndRefresh sorts it
     * in place, and the change and remove handlers edit it by nugget key.
     */
    public List<Feed> feeds = new ArrayList<>();
    public List<Feed> feedsBackup = new ArrayList<>();
    public List<Feed> feedsCache = new ArrayList<>();
    /**
     * Raw models already received from the page queries. handleChildAdded uses it to ignore items
     * that a larger page query delivers again, and the add handler checks it to tell whether
     * anything has arrived yet.
     */
    public List<FeedItemModel> feedItems = new ArrayList<>();
    public OnFeedInteractionListener feedListener;
    /**
     * Each page query together with the listener registered on it. Loading a new page adds an
     * entry and leaves the earlier queries listening, and removeAllListeners detaches them all.
     */
    public HashMap<Query, ChildEventListener> listenerMap = new HashMap<>();
    /**
     * The mute reference and listener set by the latest setMuteListener call; the full set lives
     * in muteListenerMap.
     */
    public DatabaseReference muteQuery;
    public ValueEventListener muteValueListener;
    /**
     * One mute listener per reference. setMuteListener swaps out the listener previously stored
     * under an equal key, so calling it again for the same nugget does not stack listeners.
     */
    private final HashMap<DatabaseReference, ValueEventListener> muteListenerMap = new HashMap<>();
    /**
     * Lower-cased text of the last search that was applied. It starts as "" so that refilter shows
     * everything until the user types.
     */
    public String searchQuery = "";
    /**
     * Read from preferences (default 6) only when the type is "tasklist"; sortAndRefresh passes it
     * to the adapter.
     */
    public long taskDeadlineBuffer;
    /**
     * createdAt of the newest item known. It is 0 until checkFeedExists or a newer item sets it,
     * and while it is 0, changed items never post a bubble.
     */
    public long lastCreatedAt = 0L;

    /**
     * Callbacks to the host screen. Every call site checks for null, so the view works without a
     * listener.
     */
    public interface OnFeedInteractionListener {
        void nuggetSelected(String classificationType, Nugget nugget, User nuggetAuthor, boolean isBookmarked, boolean isLiked);

        void onFeedQuizTaskNuggetSelected(Bundle bundle);

        void hideFab();

        void showFab();

        void nuggetLoaded();

        void onShareClicked(Feed feed, int adapterPosition, boolean isIncident);
    }

    /**
     * Lets the adapter report which position was reached, so setupAdapter can decide when to
     * request the next page.
     */
    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }

    /**
     * Every constructor ends in initView, so creating this view already registers database
     * listeners and the retry timeout.
     */
    public RecyclerViewFeed(Context context) {
        super(context);
        initView(context, null);
    }

    public RecyclerViewFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RecyclerViewFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void getAllFeeds() {
        // Puts up the loading card before any query is registered, so the first child event finds
        // the status card already visible.
        setViewState(true, false, false, false);
        if (classificationType.equals("tasklist")) {
            // Read before loadFeedPage so that the value is in place when sortAndRefresh later
            // passes it to the adapter.
            taskDeadlineBuffer = SecurePrefs.getLongPref(getContext(), "Knownuggets", "task_deadline_buffer", 6L);
            loadFeedPage();
            checkFeedExists();
            scheduleTimeout();
        } else {
            loadFeedPage();
            checkFeedExists();
            scheduleTimeout();
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        // obtainStyledAttributes accepts null attrs, which the single-argument constructor passes.
        // getString then returns null and the default "general" applies.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.RecyclerViewFeed, 0, 0);
        try {
            classificationType = ta.getString(Styleables.RecyclerViewFeed_classificationType);
            if (classificationType == null)
                classificationType = "general";

        } finally {
            // The TypedArray is recycled in finally so that it is released even if reading the
            // attribute throws.
            ta.recycle();
        }
        // With attachToRoot true, the layout is added under this view and v is this view, so
        // bindViews finds the children through it.
        View v = LayoutInflater.from(context).inflate(LayoutIds.view_feed_v2, this, true);
        // The order matters: the views must be bound before the listeners and the adapter use
        // them, and getAllFeeds runs last so that database events find the adapter in place.
        bindViews(v);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setupSearchListeners();
        setupAdapter();
        getAllFeeds();
    }

    public final void bindViews(View v) {
        recyclerView = v.findViewById(ViewIds.rvFeed);
        recyclerView.setClipToPadding(false);
        progressBar = v.findViewById(ViewIds.progressBar);
        searchEditText = v.findViewById(ViewIds.etSearch);
        statusText = v.findViewById(ViewIds.tvStatusText);
        retryButton = v.findViewById(ViewIds.bRetry);

        searchCard = v.findViewById(ViewIds.cvSearch);
        loadMoreCard = v.findViewById(ViewIds.cvLoadMore);
        clearButton = v.findViewById(ViewIds.ivClear);
        statusCard = v.findViewById(ViewIds.cvStatus);

        onViewInflated();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detaches every page listener before registering the current page again, so the
                // retried query does not deliver each child twice.
                removeAllListeners();
                loadFeedPage();
                checkFeedExists();
            }
        });
    }

    public final void onViewInflated() {

    }

    public final void setupSearchListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button shows only when the trimmed text is non-empty; text made only
                // of spaces hides it.
                if (charSequence.toString().trim().isEmpty()) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text made only of spaces is ignored and the previous filter stays. Empty text
                // resets the filter, so deleting "ab" back to "" shows every feed again.
                if (feedAdapter != null) {
                    if (editable.toString().length() > 0) {
                        if (!editable.toString().trim().isEmpty()) {
                            searchQuery = editable.toString().toLowerCase();
                            feedAdapter.getFilter().filter(editable.toString().toLowerCase());
                        }

                    } else {
                        searchQuery = editable.toString().toLowerCase();
                        feedAdapter.getFilter().filter(editable.toString().toLowerCase());
                    }
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true for the search action even when no filter is applied, so the
                // keyboard does not handle it further; any other action is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (feedAdapter != null && !searchEditText.getText().toString().trim().isEmpty()) {
                        searchQuery = searchEditText.getText().toString().toLowerCase();
                        feedAdapter.getFilter().filter(searchEditText.getText().toString().toLowerCase());
                    }
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting "" triggers afterTextChanged with empty text, which resets searchQuery
                // and the filter.
                searchEditText.setText("");
            }
        });
    }

    public void setupAdapter() {
        feedAdapter = new FeedAdapter(getContext());
        // Only the "general" feed gets the adapter's header row.
        if (classificationType != null && classificationType.equalsIgnoreCase("general")) {
            feedAdapter.setHasHeader(true);
        }
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(feedAdapter);
        feedAdapter.setRecyclerBottomListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // A new page is requested at every tenth position except 0. For example, with page
                // 1 (10 items), reaching position 10 sets page to 2 and loadFeedPage asks for the
                // newest 20 items.
                if (position % 10 == 0 && position != 0) {
                    page = page + 1;
                    loadFeedPage();
                }
            }
        });
        feedAdapter.setActionListener(new FeedAdapter.ItemClickListener() {
            @Override
            public void onFeedItemClicked(Feed feed, int position) {
                // A click on a row with no nugget is ignored.
                if (feed != null
                        && feed.getNugget() != null) {
                    Log.d("SelectedNuggetId", "" + feed.getNugget().getKey());
                    // The open is recorded before navigating, whichever screen handles the nugget.
                    Helper.recordNuggetOpenEvent(getContext(), feed.getNugget().getKey(), "FeedView");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("nugget", feed.getNugget());
                    bundle.putSerializable("author", feed.getAuthor());
                    bundle.putBoolean("isFav", feed.isBookmarked());
                    bundle.putBoolean("isLiked", feed.isLiked());
                    bundle.putBoolean("isFromFeed", true);
                    bundle.putString("classificationType", "general");
                    bundle.putBoolean("shouldShowMicroNot", true);
                    bundle.putBoolean("isConsumed", feed.isRead());
                    // Copies the feed's created, agreed and consumed times onto the nugget object
                    // put in the bundles, so the next screen sees the feed's timestamps.
                    feed.getNugget().setFeedCreatedAt(feed.getCreatedAt());
                    feed.getNugget().setFeedAgreedAt(feed.getFeedAgreedAt());
                    feed.getNugget().setFeedConsumedAt(feed.getConsumedAt());
                    // Quiz and task-list nuggets go to the host, which gets a bundle carrying this
                    // view's classification type; if there is no host listener, the click does
                    // nothing. Other types start an activity chosen by NuggetMapper from the
                    // nugget type.
                    if (feed.getNugget().getType().equals("quiz") || feed.getNugget().getType().equals("tasklist") || feed.getNugget().getType().equals("tasklist_shared")) {
                        if (feedListener != null) {
                            Bundle quizBundle = new Bundle();
                            quizBundle.putSerializable("nugget", feed.getNugget());
                            quizBundle.putSerializable("author", feed.getAuthor());
                            quizBundle.putBoolean("isFav", feed.isBookmarked());
                            quizBundle.putBoolean("isLiked", feed.isLiked());
                            quizBundle.putBoolean("isFromFeed", true);
                            quizBundle.putString("classificationType", classificationType);
                            quizBundle.putBoolean("shouldShowMicroNot", true);
                            quizBundle.putBoolean("isConsumed", feed.isRead());
                            feedListener.onFeedQuizTaskNuggetSelected(quizBundle);
                        }
                    } else {
                        // Replaces the "general" placed in the bundle earlier, unless this view's
                        // type is empty.
                        if (classificationType != null && !classificationType.isEmpty()) {
                            bundle.putString("classificationType", classificationType);
                        } else {
                            bundle.putString("classificationType", "general");
                        }
                        NuggetMapper.startIssueActivity(getContext(), feed.getNugget().getType(), bundle);
                    }
                }
            }

            @Override
            public void onLongClicked(Feed feed, int position) {
                // Incident types get no sheet on long press; the more button still opens it for
                // them.
                if (!Config.isIncidentType(feed.getNugget().getType())) {
                    showBottomSheet(feed, position);
                }
            }

            @Override
            public void onMoreButtonClicked(Feed feed, int position) {
                showBottomSheet(feed, position);
            }
        });
    }

    // Shows the retry state if loading has not finished within 10 seconds
    public final void scheduleTimeout() {
        // Each call posts another runnable that shows the retry state after 10 seconds. A child
        // arrival, an empty existence check or a cancelled query clears it first through
        // cancelTimeout.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewState(false, false, true, false);
                cancelTimeout();
            }
        }, 10000L);
    }

    public void showFeedList() {
        setViewState(false, false, false, true);
        if (recyclerView != null) recyclerView.setVisibility(VISIBLE);
    }

    public void showEmptyState() {
        // Also hides the search card; showFeedList does not make it visible again.
        setViewState(false, true, false, false);
        if (recyclerView != null) recyclerView.setVisibility(GONE);
        if (searchCard != null) searchCard.setVisibility(GONE);
    }

    public final void onDataReady() {
    }

    public void sortAndRefresh() {
        // The status card is cleared first, then the list or the empty state is chosen from
        // whether feeds is empty.
        setViewState(false, false, false, true);
        if (feeds.isEmpty()) {
            showEmptyState();
        } else {
            showFeedList();
            if (feedAdapter != null) {
                // Task lists are ordered by the nugget's feedRefreshedAt, newest first; every
                // other type is ordered by the feed's createdAt, newest first. For example,
                // createdAt values 200, 100 and 300 come out as 300, 200, 100.
                if (classificationType.equalsIgnoreCase("tasklist")
                        || classificationType.equalsIgnoreCase("tasklist_shared")) {

                    Collections.sort(feeds, new Comparator<Feed>() {
                        @Override
                        public int compare(Feed o1, Feed o2) {
                            // Wrapping both millisecond values in Date and comparing them gives
                            // the same order as comparing the two longs.
                            return new Date(o2.getNugget().getFeedRefreshedAt()).compareTo(new Date(o1.getNugget().getFeedRefreshedAt()));
                        }
                    });
                    feedAdapter.setIncludeSeverity(true);
                } else {
                    Collections.sort(feeds, new Comparator<Feed>() {
                        @Override
                        public int compare(Feed o1, Feed o2) {
                            return new Date(o2.getCreatedAt()).compareTo(new Date(o1.getCreatedAt()));
                        }
                    });
                }
                // The sorted list is handed to the adapter before the severity flag, buffer and
                // data change are applied.
                feedAdapter.setDisplayOptions(true, followingIssueTab);
                feedAdapter.setFeeds(feeds);
                if (classificationType.equalsIgnoreCase("tasklist")
                        || classificationType.equalsIgnoreCase("tasklist_shared")) {
                    feedAdapter.setIncludeSeverity(true);
                } else {
                    feedAdapter.setIncludeSeverity(false);
                }
                feedAdapter.setTaskDeadlineBuffer(taskDeadlineBuffer);
                feedAdapter.notifyDataSetChanged();
                // Reapplies the stored search so the adapter's filtered view matches the newly
                // sorted list.
                refilter();
            }
        }
    }

    public final void cancelDelayCallbacks() {
        // A null token makes removeCallbacksAndMessages drop every pending callback on the
        // handler.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only the first true flag takes effect, in the order loading, empty, retry, list. For
     * example, (false, true, true, false) shows only the empty message, and all false changes
     * nothing.
     */
    public void setViewState(boolean showLoading, boolean showEmpty, boolean showRetry, boolean showList) {
        if (showLoading) {
            showLoading();
        } else if (showEmpty) {
            showEmptyMessage();
        } else if (showRetry) {
            showRetryButton();
        } else if (showList) {
            hideAllStatus();
        }
    }

    public final void hideAllStatus() {
        statusCard.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    public final void showLoading() {
        statusCard.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        statusText.setText(StringResources.loading_ellipsize);
    }

    public final void showRetryButton() {
        statusCard.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        statusText.setText(StringResources.unable_retry);
    }

    public void showEmptyMessage() {
        statusCard.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        updateEmptyText();
    }

    /**
     * Types not named here, such as "tasklist_shared", keep whatever text the status view already
     * had.
     */
    public final void updateEmptyText() {
        if (classificationType.equalsIgnoreCase("general")) {
            statusText.setText(StringResources.no_feeds_found);
        } else if (classificationType.equalsIgnoreCase("tasklist")) {
            statusText.setText(StringResources.no_content_in_list);
        } else if (classificationType.equalsIgnoreCase("tasks")) {
            statusText.setText(StringResources.no_content_in_list);
        } else if (classificationType.equalsIgnoreCase("training")) {
            statusText.setText(StringResources.no_learn_data_found);
        }
    }

    /**
     * Returns true for an empty list, so an empty feed clears its bubble.
     */
    public boolean allRead(List<Feed> feeds) {
        for (Feed feed : feeds) {
            if (!feed.isRead()) {
                return false;
            }
        }
        return true;
    }

    private void setMuteListener(String key) {
        // Without an organization, no mute listener is registered and the nugget's mute flag stays
        // as it was.
        String organization = SessionHelper.getOrganization(getContext());
        if (organization == null
                || organization.isEmpty()) {
            return;
        }
        // Path: clientOrganizations/<organization>/mutePref/<user uid>/issue/<nugget key>.
        muteQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("mutePref")
                .child(Helper.getUser(getContext()).getUid())
                .child("issue")
                .child(key);
        muteQuery.keepSynced(true);

        muteValueListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any value at the path counts as muted and an absent value as unmuted.
                // snapshot.getKey() is the last path segment, which is the nugget key.
                if (snapshot.getValue() == null) {
                    updateMuteState(snapshot.getKey(), false);
                } else {
                    updateMuteState(snapshot.getKey(), true);
                }
                // After each mute change, the list or the empty state is chosen again from the
                // mute flags of all loaded feeds, because this view shows only one side of them.
                if (followingIssueTab) {
                    if (!hasMutedNugget()) {
                        showEmptyState();
                    } else {
                        showFeedList();
                    }
                } else {
                    if (!hasUnmutedNugget()) {
                        showEmptyState();
                    } else {
                        showFeedList();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        // The listener is attached before it goes into the map. If an equal reference already had
        // a listener, put returns that one and it is detached here.
        muteQuery.addValueEventListener(muteValueListener);
        ValueEventListener previous = muteListenerMap.put(muteQuery, muteValueListener);
        if (previous != null) {
            muteQuery.removeEventListener(previous);
        }
    }

    public final boolean hasMutedNugget() {
        // Null entries are skipped. An empty list returns false, so the following tab then shows
        // its empty state.
        for (Feed feed : feeds) {
            if (feed != null) {
                if (feed.getNugget().isMuted()) return true;
            }
        }
        return false;
    }

    public final boolean hasUnmutedNugget() {
        for (Feed feed : feeds) {
            if (feed != null) {
                if (!feed.getNugget().isMuted()) return true;
            }
        }
        return false;
    }

    public final void updateMuteState(String key, boolean isMuted) {
        // Every entry with the matching key is updated, and the adapter is refreshed even when
        // nothing matched.
        for (Feed feed : feeds) {
            if (feed != null
                    && feed.getNugget() != null
                    && feed.getNugget().getKey() != null) {
                if (feed.getNugget().getKey().equals(key)) {
                    feed.getNugget().setMuted(isMuted);
                }
            }
        }
        feedAdapter.setFeeds(feeds);
        feedAdapter.notifyDataSetChanged();
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * One listener instance is registered on every page query. It turns map-valued children into
     * FeedItemModel objects, stamps each with the child key and passes it to the matching handle
     * method.
     */
    public ChildEventListener feedValueListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {
            Dialog dialog = bottomSheetDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // Loading is shown only while nothing has arrived yet; later children leave the
            // current state alone.
            if (feedItems.size() == 0) {
                setViewState(true, false, false, false);
            }
            // Each arriving child restarts the 1-second delayed hide, so during a burst of
            // children the card disappears 1 second after the last one.
            hideLoadMoreCard();
            onDataReady();

            cancelTimeout();
            if (snapshot.getValue() != null) {
                // Only map values are parsed. A child whose value is a plain string or number is
                // dropped without any state change.
                if (snapshot.getValue().getClass() == HashMap.class) {
                    FeedItemModel feedItemModel = snapshot.getValue(FeedItemModel.class);
                    if (feedItemModel != null) {
                        if (Validators.hasClassificationType(feedItemModel)) {
                            feedItemModel.setKey(snapshot.getKey());
                            handleChildAdded(feedItemModel);
                            Log.d("feedonchangeA", snapshot.getValue().toString());
                        } else {
                            // When a model lacks a classification type, no feed is added, and the
                            // state becomes empty only if nothing else has arrived.
                            List items = feedItems;
                            if (items != null && items.isEmpty()) {
                                setViewState(false, true, false, false);
                            } else {
                                setViewState(false, false, false, true);
                            }
                        }
                    }
                }
            }


        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {
            Dialog dialog = bottomSheetDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (snapshot.getValue() != null) {
                if (snapshot.getValue().getClass() == HashMap.class) {
                    // Unlike onChildAdded, this checks the classification type directly and
                    // ignores models without one.
                    FeedItemModel feedItemModel = snapshot.getValue(FeedItemModel.class);
                    if (feedItemModel != null
                            && feedItemModel.getClassificationType() != null) {
                        feedItemModel.setKey(snapshot.getKey());
                        handleChildChanged(feedItemModel);
                        Log.d("feedonchangeC", snapshot.getValue().toString());
                    }
                }
            }
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            Dialog dialog = bottomSheetDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (snapshot.getValue() != null) {
                if (snapshot.getValue().getClass() == HashMap.class) {
                    FeedItemModel feedItemModel = snapshot.getValue(FeedItemModel.class);
                    if (feedItemModel != null
                            && feedItemModel.getClassificationType() != null) {
                        feedItemModel.setKey(snapshot.getKey());
                        // A page query also reports an item that only left its window when a newer
                        // one arrived; only an item gone from the database leaves the list.
                        snapshot.getRef().addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot current) {
                                // The one-time read of the child's own reference tells whether the
                                // item was deleted or only pushed out of the query's window.
                                if (!current.exists()) {
                                    handleChildRemoved(feedItemModel);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            // A cancelled query hides the load-more card and stops the timeout, so no retry state
            // appears afterwards.
            hideLoadMoreCard();
            cancelTimeout();
        }
    };

    /**
     * Affects only later mute and removal decisions; the list is not redrawn here.
     */
    public void setFollowingIssueTab(boolean followingIssueTab) {
        this.followingIssueTab = followingIssueTab;
    }

    public void filterFeed(String query) {
        if (feedAdapter != null) {
            // The query is lower-cased but not stored in searchQuery, so the next refilter puts
            // back the stored search.
            feedAdapter.getFilter().filter(query.toString().toLowerCase());
        }
    }


    /**
     * Follows the same rules as the text watcher: text made only of spaces is ignored, and empty
     * text resets the filter.
     */
    public void afterTextChanged(String text) {
        if (feedAdapter != null) {
            if (text.toString().length() > 0) {
                if (!text.trim().isEmpty()) {
                    searchQuery = text.toLowerCase();
                    feedAdapter.getFilter().filter(text.toLowerCase());
                }

            } else {
                searchQuery = text.toLowerCase();
                feedAdapter.getFilter().filter(text.toLowerCase());
            }
        }
    }

    /**
     * The first argument is not used; the filter comes from the second.
     */
    public void afterTextChanged(String original, String text) {
        if (feedAdapter != null) {
            if (text.toString().length() > 0) {
                if (!text.trim().isEmpty()) {
                    searchQuery = text.toLowerCase();
                    feedAdapter.getFilter().filter(text.toLowerCase());
                }

            } else {
                searchQuery = text.toLowerCase();
                feedAdapter.getFilter().filter(text.toLowerCase());
            }
        }
    }

    /**
     * Shows the clear button when the trimmed text is non-empty.
     */
    public void onTextChanged(String text) {
        if (text.toString().trim().isEmpty()) {
            clearButton.setVisibility(GONE);
        } else {
            clearButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The first argument is not used; the clear button follows the second.
     */
    public void onTextChanged(String original, String text) {
        if (text.toString().trim().isEmpty()) {
            clearButton.setVisibility(GONE);
        } else {
            clearButton.setVisibility(VISIBLE);
        }
    }

    public void onEditorAction(String text) {
        // The guard reads the EditText, not the argument. The argument is stored and applied
        // exactly as given, without lower-casing.
        if (feedAdapter != null && !searchEditText.getText().toString().trim().isEmpty()) {
            searchQuery = text;
            feedAdapter.getFilter().filter(text);
        }
    }

    public void onEditorAction(String text, String query) {
        // The guard reads the EditText and only query is applied; the text argument is not used.
        if (feedAdapter != null && !searchEditText.getText().toString().trim().isEmpty()) {
            searchQuery = query;
            feedAdapter.getFilter().filter(query);
        }
    }

    public void refilter() {
        // Reapplies the stored search after the list changes, so the filtered rows stay in step
        // with feeds.
        if (feedAdapter != null && searchQuery != null) {
            feedAdapter.getFilter().filter(searchQuery);
        }
    }

    public void showRetryLayout() {
        searchCard.setVisibility(GONE);
    }

    public void checkFeedExists() {
        String organization = SessionHelper.getOrganization(getContext());
        // Same user-feed path as loadFeedPage, but limited to the single newest item whose
        // createdAt is at least 1E08.
        Query checkQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(Helper.getUser().getUid())
                .child(classificationType);
        checkQuery.keepSynced(true);
        checkQuery = checkQuery.orderByChild("createdAt").startAt(1E08).limitToLast(1);
        Query finalCheckQuery = checkQuery;
        finalCheckQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener removes itself on its first callback, so this check runs once per
                // call.
                finalCheckQuery.removeEventListener(this);
                // No item means the feed is empty. The host is told loading finished, loadState
                // becomes 0 so that the next added item posts a bubble, and the bubble is set from
                // the feeds loaded so far.
                if (snapshot.getValue() == null) {
                    if (feedListener != null) {
                        feedListener.nuggetLoaded();
                    }
                    loadState = 0;
                    cancelTimeout();
                    setViewState(false, true, false, false);
                    try {
                        if (!allRead(feeds)) {
                            updateBubble(classificationType, true);
                        } else {
                            updateBubble(classificationType, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Otherwise the newest item's createdAt becomes lastCreatedAt, and only items
                    // created later post a bubble. Parse errors for a child leave lastCreatedAt
                    // unchanged.
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        if (childSnapshot != null) {
                            try {
                                if (childSnapshot.getValue() != null) {
                                    if (childSnapshot.getValue().getClass() == HashMap.class) {
                                        FeedItemModel feedItemModel = childSnapshot.getValue(FeedItemModel.class);
                                        if (feedItemModel != null) {
                                            lastCreatedAt = feedItemModel.getCreatedAt();
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                finalCheckQuery.removeEventListener(this);
            }
        });

    }

    public void loadFeedPage() {
        String organization = SessionHelper.getOrganization(getContext());
        Query q = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(Helper.getUser().getUid())
                .child(classificationType);
        q.keepSynced(true);
        // limitToLast(page * 10) takes the newest items: page 3 asks for 30. Each larger query
        // delivers again the items the smaller ones already sent, and handleChildAdded drops those
        // through feedItems.
        q = q.orderByChild("createdAt").startAt(1E08).limitToLast(page * 10);
        // The load-more card appears only for pages after the first; the next child event or a
        // cancellation hides it.
        if (page > 1) {
            showLoadMoreCard();
        }
        q.addChildEventListener(feedValueListener);
        if (listenerMap != null) {
            listenerMap.put(q, feedValueListener);
        }
    }

    public final void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels every notification this app has shown, not only those for this feed.
            notificationManager.cancelAll();
        }
    }

    public void updateBubble(String classificationType, boolean showBubble) {
        // "general" maps to HOME, "tasks" to TASKS (posted as two event types), "tasklist" to
        // ISSUES and "training" to LEARN. Any other type posts nothing.
        if (classificationType != null) {
            if (classificationType.equalsIgnoreCase("general")) {
                EventBus.getDefault().post(new BubbleEvent("HOME", showBubble));
            } else if (classificationType.equalsIgnoreCase("tasks")) {
                EventBus.getDefault().post(new BubbleEvent("TASKS", showBubble));
                EventBus.getDefault().post(new TasksBubbleEvent("TASKS", showBubble));
            } else if (classificationType.equalsIgnoreCase("tasklist")) {
                EventBus.getDefault().post(new BubbleEvent("ISSUES", showBubble));
            } else if (classificationType.equalsIgnoreCase("training")) {
                EventBus.getDefault().post(new LearnBubbleEvent("LEARN", showBubble));
            }
        }
    }

    public final void handleChildAdded(FeedItemModel feedItem) {
        // Duplicate detection relies on FeedItemModel equality, since page queries deliver the
        // same child again.
        if (!feedItems.contains(feedItem)) {
            feedItems.add(feedItem);
            onChildAdded(feedItem);
            // A bubble is posted when the feed was empty at the existence check, or when the item
            // is newer than lastCreatedAt. For example, with lastCreatedAt 500, an item at 600
            // posts a bubble and moves lastCreatedAt to 600, and a later item at 550 posts
            // nothing. addFeedToList posts again from allRead once the nugget loads.
            if (loadState == 0 || (lastCreatedAt != 0 && feedItem.getCreatedAt() > lastCreatedAt)) {
                updateBubble(feedItem.getClassificationType(), true);
                lastCreatedAt = feedItem.getCreatedAt();
            }
        } else {
            // An item that was already seen only clears the status card.
            setViewState(false, false, false, true);
        }
    }

    public final void onNuggetFeedUpdated(Nugget nugget, FeedItemModel feedItemModel) {

    }

    public final void handleChildChanged(FeedItemModel feedItem) {
        // Only items created after lastCreatedAt post a bubble; changes to older items rely on the
        // allRead update in onChildChanged.
        if (feedItem != null) {
            onChildChanged(feedItem);
            if (lastCreatedAt != 0 && feedItem.getCreatedAt() > lastCreatedAt) {
                updateBubble(feedItem.getClassificationType(), true);
                lastCreatedAt = feedItem.getCreatedAt();
            }
        }
    }

    public final void handleChildRemoved(FeedItemModel feedItem) {
        if (feedItem != null) {
            // The raw model is dropped from feedItems first, so a later re-add of the same item
            // counts as new.
            if (feedItems != null && !feedItems.isEmpty()) {
                feedItems.remove(feedItem);
            }
            onChildRemoved(feedItem);
        }
    }

    public final void addFeedToList(FeedWrapper feedWrapper, FeedItemModel feedItem) {
        Nugget nugget = feedWrapper.getNugget();
        User author = feedWrapper.getUser();
        // A nugget that fails validation is dropped without touching the list or the bubble.
        if (!Validators.isValidNugget(nugget)) {
            return;
        }
        // Any consumedAt above 0 counts as read.
        boolean isConsumed = feedItem.getConsumedAt() > 0L;
        if (feedAdapter != null) {
            Feed feedObj = new Feed(nugget, author, isConsumed, feedItem.isBookmarked(), feedItem.isLiked(), feedItem.getConsumedAt(), feedItem.getClassificationType(), feedItem.getCreatedAt(), feedItem.getRefreshedAt());
            feedObj.setFeedAgreedAt(feedItem.getAgreedAt());
            feedObj.setConsumedAt(feedItem.getConsumedAt());
            feedObj.setPinnedAt(feedItem.getPinnedAt());
            if (classificationType.equalsIgnoreCase("tasklist")
                    || classificationType.equalsIgnoreCase("tasks")) {
                if (classificationType.equalsIgnoreCase("tasklist")) {
                    // Every task-list feed added gets its own mute listener, keyed by its nugget.
                    setMuteListener(feedObj.getNugget().getKey());
                }
                // The row's bubble shows when the item was refreshed after it was consumed. For
                // example, refreshed at 2000 and consumed at 1500 shows it; both at 0 does not.
                if (feedItem.getRefreshedAt() > feedItem.getConsumedAt()) {
                    feedObj.setShowBubble(true);
                } else {
                    feedObj.setShowBubble(false);
                }
            }

            // Uses Feed equality to skip an entry that is already listed. The adapter gets the
            // updated list through sortAndRefresh, which loadNugget calls next.
            if (!feeds.contains(feedObj)) {
                if (recyclerView != null) {
                    if (recyclerView.getVisibility() == View.GONE) {
                        showFeedList();
                    }
                }
                feeds.add(feedObj);
                try {
                    if (!allRead(feeds)) {
                        updateBubble(classificationType, true);
                    } else {
                        updateBubble(classificationType, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                feedAdapter.notifyDataSetChanged();
                refilter();
            }
        }
    }

    public void onChildAdded(FeedItemModel feedItem) {
        // Compared case-sensitively, unlike the other type checks; a model with a different type
        // is not loaded.
        if (classificationType.equals(feedItem.getClassificationType())) {
            loadNugget(feedItem);
        }
    }

    public void onChildChanged(FeedItemModel feedItem) {
        // Finds the feed whose nugget key matches the changed item, with i tracking its index.
        // Only the first match is updated, and the break keeps the for-each from stepping on after
        // the list has been edited.
        if (feedAdapter != null) {
            int i = 0;
            for (Feed feed : feeds) {
                if (Validators.isValidNugget(feed.getNugget())
                        && feed.getNugget().getKey()
                        .equals(feedItem.getKey())) {
                    // consumedAt above 0 marks the feed read and copies the consumed and pinned
                    // times.
                    if (feedItem.getConsumedAt() > 0L) {
                        feed.setRead(true);
                        feed.setConsumedAt(feedItem.getConsumedAt());
                        feed.setPinnedAt(feedItem.getPinnedAt());
                        feeds.set(i, feed);
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        feed.setRead(false);
                    }
                    // A new createdAt means the item was re-posted. The feed is moved to index 0
                    // with all its times and model fields refreshed, and the list scrolls to the
                    // top. i is reset so later writes use the new index.
                    if (feed.getCreatedAt() != feedItem.getCreatedAt()) {
                        if (!feeds.isEmpty()) {
                            feeds.remove(feed);
                            feed.setCreatedAt(feedItem.getCreatedAt());
                            feed.setFeedAgreedAt(feedItem.getAgreedAt());
                            feed.setConsumedAt(feedItem.getConsumedAt());
                            feed.setPinnedAt(feedItem.getPinnedAt());
                            if (feedItem.getConsumedAt() == 0) {
                                feed.setRead(false);
                            } else {
                                feed.setRead(true);
                            }
                            NuggetMapper.copyFeedItemModelToNugget(feedItem, feed.getNugget());
                            feeds.add(0, feed);
                            i = 0;
                            try {
                                if (!allRead(feeds)) {
                                    updateBubble(classificationType, true);
                                } else {
                                    updateBubble(classificationType, false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            feedAdapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(0);
                            refilter();
                        }
                    } else {
                        // With createdAt unchanged, only the agreed time is updated in place.
                        feed.setFeedAgreedAt(feedItem.getAgreedAt());
                        // Only a newer refreshedAt triggers a refetch of the nugget. The fetched
                        // nugget is written back at the feed's current index in the list.
                        // A null result leaves the feed untouched.
                        if (feedItem.getRefreshedAt() > feed.getRefreshedAt()) {
                            int position = i;
                            getNugget(getContext(), feedItem.getKey(), feedItem, classificationType).continueWithTask(new Continuation<Nugget, Task<User>>() {
                                @Override
                                public Task<User> then(Task<Nugget> task) throws Exception {
                                    Nugget nugget = task.getResult();

                                    if (nugget == null) {
                                        return null;
                                    }

                                    if (feedItem.getConsumedAt() == 0) {
                                        feed.setRead(false);
                                    } else {
                                        feed.setRead(true);
                                    }
                                    feed.setNugget(nugget);

                                    // Looked up again because, by the time the fetch finishes, the
                                    // list may have been re-sorted or the feed removed; at -1 the
                                    // list entry is not written.
                                    int current = feeds.indexOf(feed);
                                    if (feed.getNugget().getClassificationType().equals("tasklist")) {
                                        if (current >= 0) feeds.set(current, feed);
                                        // A refetched task-list nugget gets its mute listener
                                        // again, replacing the previous one for the same
                                        // reference.
                                        setMuteListener(feed.getNugget().getKey());
                                        feedAdapter.notifyDataSetChanged();
                                    } else {
                                        if (current >= 0) feeds.set(current, feed);
                                        feedAdapter.notifyDataSetChanged();
                                    }


                                    return null;
                                }
                            });
                        }
                    }

                    // For tasks and task lists, the row bubble is set again from refreshedAt
                    // versus consumedAt and written at index i.
                    if (classificationType.equalsIgnoreCase("tasklist")
                            || classificationType.equalsIgnoreCase("tasks")) {
                        if (feedItem.getRefreshedAt() > feedItem.getConsumedAt()) {
                            feed.setShowBubble(true);
                            feeds.set(i, feed);
                            feedAdapter.notifyDataSetChanged();
                        } else {
                            feed.setShowBubble(false);
                            feeds.set(i, feed);
                            feedAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                ++i;
            }
            // The bottom-bar bubble is recomputed from all feeds whether or not a matching feed
            // was found.
            try {
                if (!allRead(feeds)) {
                    updateBubble(classificationType, true);
                } else {
                    updateBubble(classificationType, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onChildRemoved(FeedItemModel feedItem) {
        if (feedAdapter != null) {
            int i = 0;
            // Removes only the first feed whose nugget key matches; feeds without a nugget are
            // skipped.
            for (Feed feed : feeds) {
                if (feed.getNugget() != null
                        && feed.getNugget().getKey().equals(feedItem.getKey())) {
                    Feed removedFeed = feeds.get(i);
                    feeds.remove(i);
                    if (feeds.isEmpty()) {
                        showEmptyState();
                    } else {
                        // The entry is also taken out of the adapter's filtered list, so the
                        // filtered view stops showing the row before refilter rebuilds it.
                        if (feedAdapter.getFilteredFeeds() != null) {
                            if (!feedAdapter.getFilteredFeeds().isEmpty()) {
                                if (removedFeed != null) {
                                    feedAdapter.getFilteredFeeds().remove(removedFeed);
                                }
                            }
                        }
                        feedAdapter.notifyDataSetChanged();
                        refilter();
                    }
                    break;
                }
                ++i;
            }
            // For task lists, list or empty state is decided again from the mute flags of what is
            // left.
            if (classificationType.equalsIgnoreCase("tasklist")) {
                if (followingIssueTab) {
                    if (!hasMutedNugget()) {
                        showEmptyState();
                    } else {
                        showFeedList();
                    }
                } else {
                    if (!hasUnmutedNugget()) {
                        showEmptyState();
                    } else {
                        showFeedList();
                    }
                }
            }
            try {
                if (!allRead(feeds)) {
                    updateBubble(classificationType, true);
                } else {
                    updateBubble(classificationType, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void hideLoadMoreCard() {
        // Any earlier pending hide is cancelled first, so only one delayed hide is ever queued.
        if (delayHandler != null) {
            cancelDelayCallbacks();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreCard.setVisibility(GONE);
                }
            }, 1000L);
        } else {
            loadMoreCard.setVisibility(GONE);
        }
    }

    public void showLoadMoreCard() {
        loadMoreCard.setVisibility(VISIBLE);
    }

    public void scrollListToFirst() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Page listeners, pending load-more hides and the mute listeners are all released here.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllListeners();
        cancelDelayCallbacks();
        detachMuteQuery();
    }

    public final void removeAllListeners() {
        // Every page query loses its listener and the map is emptied; loaded feeds remain on
        // screen.
        if (listenerMap != null && !listenerMap.isEmpty()) {
            for (Query query : listenerMap.keySet()) {
                if (listenerMap.get(query) != null) {
                    query.removeEventListener(listenerMap.get(query));
                }
            }
            listenerMap.clear();
        }
    }

    public final void detachMuteQuery() {
        // Detaches the latest mute listener, then every listener kept in the map, and empties the
        // map; the two fields still point at the last pair.
        if (muteQuery != null) {
            if (muteValueListener != null) {
                muteQuery.removeEventListener(muteValueListener);
            }
        }
        for (DatabaseReference ref : muteListenerMap.keySet()) {
            ref.removeEventListener(muteListenerMap.get(ref));
        }
        muteListenerMap.clear();
    }

    /**
     * This reads the nugget under "nuggets", classificationType and key of the organization. The
     * listener stays registered until a snapshot with a non-null h() arrives, and then unregisters
     * itself, so the task completes once. The a().isCompleted() checks keep a second completion from being
     * attempted.
     */
    public Task<Nugget> getNugget(Context context, String nuggetKey, FeedItemModel feedItemModel, String classificationType) {
        // The classificationType parameter shadows the field, so the nugget is read under the type
        // the caller passes.
        String organization = SessionHelper.getOrganization(context);
        // Path: clientOrganizations/<organization>/nuggets/<classificationType>/<nuggetKey>.
        DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("nuggets")
                .child(classificationType)
                .child(nuggetKey);
        ref.keepSynced(true);
        TaskCompletionSource<Nugget> taskSource = new TaskCompletionSource<>();
        ref.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Snapshots without a value are ignored and the listener stays attached, so the
                // task stays pending until data appears or the read is cancelled.
                if (dataSnapshot.getValue() != null) {
                    ref.removeEventListener(this);
                    try {
                        Nugget nugget = dataSnapshot.getValue(Nugget.class);

                        if (nugget != null) {
                            nugget.setKey(dataSnapshot.getKey());
                            nugget.setFeedCreatedAt(feedItemModel.getCreatedAt());
                            nugget.setFeedAgreedAt(feedItemModel.getAgreedAt());
                            nugget.setFeedConsumedAt(feedItemModel.getConsumedAt());
                            nugget.setConsumedInFeed(feedItemModel.getConsumedAt() > 0);

                            // A refreshedAt of 0 falls back to createdAt. For example, refreshed 0
                            // and created 1700 sets feedRefreshedAt to 1700, which the task-list
                            // sort then uses.
                            if (feedItemModel.getRefreshedAt() != 0) {
                                nugget.setFeedRefreshedAt(feedItemModel.getRefreshedAt());
                            } else {
                                nugget.setFeedRefreshedAt(feedItemModel.getCreatedAt());
                            }
                            // The hook runs before NuggetMapper copies the model fields, so it
                            // sees only the feed timestamps set above.
                            onNuggetFeedUpdated(nugget, feedItemModel);

                            NuggetMapper.copyFeedItemModelToNugget(feedItemModel, nugget);

                            Log.d("RecyclerViewFeed nugget", "" + GsonInstrumentation.toJson(new Gson(), nugget));

                        }
                        // A snapshot that does not parse into a Nugget still completes the task,
                        // with a null result.
                        if (!taskSource.getTask().isCompleted()) {
                            taskSource.setResult(nugget);
                        }
                    } catch (Exception e) {
                        if (!taskSource.getTask().isCompleted()) {
                            taskSource.setError(e);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Bolts throws IllegalStateException when a completed task is set again; that case
                // is ignored here.
                try {
                    taskSource.setError(databaseError.toException());
                } catch (IllegalStateException e) {
                }
            }
        });
        return taskSource.getTask();
    }

    public final void loadNugget(FeedItemModel feedItem) {
        FeedWrapper feedWrapper = new FeedWrapper();
        // The nugget is fetched, its reception is recorded, and then the author is fetched by the
        // id stored on the feed item. The second step builds the Feed, so the feedWrapper carries
        // the nugget across the two steps.
        getNugget(getContext(), feedItem.getKey(), feedItem, classificationType).continueWithTask(new Continuation<Nugget, Task<User>>() {
                    @Override
                    public Task<User> then(Task<Nugget> task) throws Exception {
                        // A failure to record reception is printed and does not stop the author
                        // lookup.
                        try {
                            recordNuggetReception(getContext(), task.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        feedWrapper.setNugget(task.getResult());
                        return Helper.getUser(getContext(), feedItem.getAuthor());
                    }
                })
                .continueWith(new Continuation<User, Object>() {
                    @Override
                    public Object then(Task<User> task) {
                        // If the author lookup fails or is cancelled, a User with only a first
                        // name, taken from the nugget's author name, stands in for the author.
                        if (task.isCancelled() || task.isFaulted()) {
                            User user = new User();
                            user.setFirstName(feedWrapper.getNugget().getAuthorName());
                            feedWrapper.setUser(user);
                        } else {

                            // On success the nugget's author name becomes "first last"; for
                            // example "Ana" and "Lee" become "Ana Lee".
                            feedWrapper.getNugget().setAuthorName(task.getResult().getFirstName() + " " + task.getResult().getLastName());
                            feedWrapper.setUser(task.getResult());
                        }
                        addFeedToList(feedWrapper, feedItem);
                        if (feedListener != null) {
                            feedListener.nuggetLoaded();
                        }
                        // The list is re-sorted and redrawn after every single nugget loads.
                        sortAndRefresh();
                        return null;
                    }
                });
    }

    public final void recordNuggetReception(Context context, Nugget nugget) {
        // Requires a context, a nugget and a non-empty key; otherwise nothing is recorded.
        if (context != null
                && nugget != null
                && nugget.getKey() != null
                && !nugget.getKey().isEmpty()) {
            Helper.isFeedReceived(context, nugget).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    // Reception is recorded only when the check reports that the feed was not yet
                    // received.
                    if (!task.getResult()) {
                        Helper.recordReceptionEventForFeed(context, nugget);
                    }
                    return null;
                }
            });
        }
    }

    public void showBottomSheet(Feed feed, int position) {
        if (feed != null
                && feed.getNugget() != null) {
            // The view's context must be an Activity, since the sheet and its layout inflater come
            // from it.
            Activity context = (Activity) getContext();
            bottomSheetDialog = new BottomSheetDialog(context, AppThemeResources.BottomSheetDialogTheme);
            View bottomSheetView = context.getLayoutInflater().inflate(LayoutIds.bottom_sheet_recycler_feed, null);
            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.show();
            LinearLayout shareLayout = bottomSheetView.findViewById(ViewIds.share_nugget_layout);
            LinearLayout deleteLayout = bottomSheetView.findViewById(ViewIds.delete_nugget_layout);
            TextView title = bottomSheetView.findViewById(ViewIds.nugget_name);
            TextView authorName = bottomSheetView.findViewById(ViewIds.nugget_author_name);
            title.setText(feed.getNugget().getName());
            authorName.setText(feed.getNugget().getAuthorName());
            // In the "tasks" feed, only the nugget's author may delete it; in every other type,
            // delete is offered.
            if (classificationType.equalsIgnoreCase("tasks")) {
                if (Helper.getUser(getContext()) != null) {
                    if (Helper.getUser(getContext()).getUid().equals(feed.getNugget().getAuthor())) {
                        deleteLayout.setVisibility(VISIBLE);
                    } else {
                        deleteLayout.setVisibility(GONE);
                    }
                } else {
                    deleteLayout.setVisibility(GONE);
                }
            } else {
                deleteLayout.setVisibility(VISIBLE);
            }
            // A pinned item never offers delete, whatever was decided above.
            if (feed.getPinnedAt() > 0) {
                if (deleteLayout != null) {
                    deleteLayout.setVisibility(GONE);
                }
            }
            // Incident types offer share only to their author, and only while the status is not
            // "closed".
            if (Config.isIncidentType(feed.getNugget().getType())) {
                if (feed.getNugget().getStatus().equalsIgnoreCase("closed")) {
                    shareLayout.setVisibility(GONE);
                } else {
                    if (Helper.getUser(getContext()) != null
                            && Helper.getUser(getContext()).getUid().equals(feed.getNugget().getAuthor())) {
                        shareLayout.setVisibility(VISIBLE);
                    } else {
                        shareLayout.setVisibility(GONE);
                    }
                }
            } else {
                if (feed.getNugget().getType().equals("quiz")) {
                    shareLayout.setVisibility(GONE);
                } else {
                    // && binds tighter than ||, so this reads as (user is the author) or (type is
                    // "tasks"). Either passes unless the nugget is closed or its progress is
                    // completed.
                    if (Helper.getUser(getContext()) != null && Helper.getUser(getContext()).getUid().equals(feed.getNugget().getAuthor())
                            || classificationType.equalsIgnoreCase("tasks")) {
                        if ((feed.getNugget().getStatus() != null && feed.getNugget().getStatus().equalsIgnoreCase("closed"))
                                || (feed.getNugget().getProgress() != null && feed.getNugget().getProgress().equalsIgnoreCase("completed"))) {
                            shareLayout.setVisibility(GONE);
                        } else {
                            shareLayout.setVisibility(VISIBLE);
                        }
                    } else {
                        shareLayout.setVisibility(GONE);
                    }
                }
            }
            shareLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    if (feedListener != null) {
                        // Whether the share counts as an incident is decided from a non-null
                        // incidentType, not from Config.isIncidentType.
                        if (feed.getNugget().getIncidentType() != null) {
                            feedListener.onShareClicked(feed, position, true);
                        } else {
                            feedListener.onShareClicked(feed, position, false);
                        }
                    }
                }
            });
            deleteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    showDeleteConfirm(feed);
                }
            });
        }
    }

    public final void showDeleteConfirm(Feed selectedFeed) {
        try {
            // The dialog is shown only while the activity is not finishing; any exception here,
            // including a context that is not an Activity, is swallowed.
            if (!((Activity) getContext()).isFinishing()) {
                DialogUtils.showOkCancelDialogResActive(getContext(), StringResources.yes, StringResources.no,
                        StringResources.delete_nugget, StringResources.delete_nugget_from_feed_msg,
                        true, true,
                        new DialogUtils.OkCancelListener() {
                            @Override
                            public void onCancelClicked() {

                            }

                            @Override
                            public void onOkClicked() {
                                // Confirming clears all of the app's notifications and removes the
                                // feed locally, from both the list and the adapter's filtered
                                // list, before asking Helper to remove it from the user's feed.
                                cancelNotifications();
                                feeds.remove(selectedFeed);
                                if (feeds.isEmpty()) {
                                    showEmptyState();
                                } else {
                                    if (feedAdapter != null) {
                                        if (feedAdapter.getFilteredFeeds() != null) {
                                            if (!feedAdapter.getFilteredFeeds().isEmpty()) {
                                                if (selectedFeed != null) {
                                                    feedAdapter.getFilteredFeeds().remove(selectedFeed);
                                                }
                                            }
                                        }
                                        feedAdapter.notifyDataSetChanged();
                                        refilter();
                                    }
                                }
                                Helper.removeNuggetFromFeed(getContext(), selectedFeed.getNugget());
                            }
                        });
            }
        } catch (Exception e) {

        }
    }

}
