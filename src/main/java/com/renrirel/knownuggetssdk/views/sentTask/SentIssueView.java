/*
 * Shows a live, searchable list of the tasklist nuggets written by the signed-in user, read from
 * the Realtime Database at clientOrganizations/<org>/nuggets/tasklist and filtered on author equal
 * to the user's uid. init builds the UI and calls getAllFeeds, which shows the loading card,
 * attaches the shared childListener through loadFeedPage, reads the newest task time through
 * checkLatestTimestamp and starts a 10 second timeout. Each child that arrives passes through
 * addNugget, then onChildAdded (an asynchronous author lookup), then setFeedItem and
 * onNuggetsLoaded, which sorts feeds newest first and hands them to the adapter. Every attached
 * database listener is kept in one of three maps, so that refresh, retry and detach can remove it;
 * feeds and nuggets are never cleared, and this is what lets repeated deliveries be dropped as
 * duplicates.
 */
package com.renrirel.knownuggetssdk.views.sentTask;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.AppThemeResources;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.customViews.CardButton;
import com.renrirel.knownuggetssdk.modelClasses.BubbleEvent;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.modelClasses.feed.FeedItemModel;
import com.renrirel.knownuggetssdk.modelClasses.feed.FeedWrapper;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.utils.Validators;

import org.greenrobot.eventbus.EventBus;

import events.TabBubbleEvent;
import feed.FeedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SentIssueView extends RelativeLayout {
    // region fields
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EditText searchEditText;
    private TextView statusText;
    private SwipeRefreshLayout swipeRefresh;
    private CardButton retryButton;
    private CardView cvSearch, cvLoadMore;
    private ImageView ivClear;
    private CardView cvStatus;
    private FeedAdapter feedAdapter;
    private OnFeedInteractionListener feedListener;
    private int currentUserId;

    // pagination and data state
    private int page = 1;
    /**
     * Starts at -1 and is set only to 0, when checkLatestTimestamp finds no authored task. While
     * it is 0, addNugget posts a bubble event for every new nugget.
     */
    private int feedEmptyFlag = -1;
    /**
     * Creation time of the newest authored task seen so far. It stays 0 until checkLatestTimestamp
     * or addNugget sets it, and while it is 0 the newer-than check in addNugget never passes.
     */
    private long lastCreatedAt = 0;
    /**
     * Sent as the classificationType extra when a quiz or tasklist item opens NuggetActivity. It
     * also shadows the parameter name in dispatchBubbleEvent.
     */
    private String category = "general";

    /**
     * The list the adapter displays. setFeedItem appends to it, onChildRemoved and the delete
     * confirmation remove from it, and onNuggetsLoaded re-sorts it newest first.
     */
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Nuggets accepted from the database. Used only to skip duplicates in addNugget and to tell
     * empty from non-empty in showEmptyOrList, so its order does not matter.
     */
    private List<Nugget> nuggets = new ArrayList<>();
    /**
     * One entry per paginated query, each mapped to the same childListener instance, so that
     * removeTopNuggetListeners can detach every page query at once.
     */
    private HashMap<Query, ChildEventListener> queryListeners = new HashMap<>();
    /**
     * Status listeners keyed by their status reference. setListenrForIssueStatus swaps out an
     * older entry under an equal key.
     */
    private HashMap<DatabaseReference, ValueEventListener> statusListeners = new HashMap<>();
    /**
     * Runs only the delayed hide of the load-more card; cancelRetry clears it.
     */
    private Handler retryHandler = new Handler();
    /**
     * Runs only the 10 second loading timeout; cancelTimeout clears every pending callback on it.
     */
    private Handler delayHandler = new Handler();
    /**
     * One mute-preference listener per shown feed. They are removed only in onDetachedFromWindow.
     */
    private HashMap<DatabaseReference, ValueEventListener> muteListeners = new HashMap<>();

    // receives the tasks authored by the current user
    private ChildEventListener childListener = new ChildEventListener() {
        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            // A cancelled page query hides the load-more card and stops the timeout, but leaves
            // the status card as it was.
            hideLoadMoreCard();
            cancelTimeout();
        }

        @Override
        public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {
            // Every arriving child shows the loading card first. The author lookup in onChildAdded
            // later moves the view to the list or to the empty message.
            setViewState(true, false, false, false);
            hideLoadMoreCard();
            stopRefreshing();
            // The first child cancels the 10 second timeout, so the error card can appear only
            // when nothing arrives in time.
            cancelTimeout();
            // Only map-shaped values are turned into a Nugget; scalar children under the node are
            // ignored without changing the view.
            if (snapshot.getValue() != null && snapshot.getValue().getClass() == HashMap.class) {
                try {
                    Nugget nugget = snapshot.getValue(Nugget.class);
                    if (nugget != null) {
                        // The key is not part of the stored value, so it is copied from the
                        // snapshot; later matching by key in onChildChanged and onChildRemoved
                        // depends on it.
                        nugget.setKey(snapshot.getKey());
                        if (Validators.isValidNugget(nugget)) {
                            nugget.setInSentTab(true);
                            addNugget(nugget);
                            // For incident types this attaches a live status listener, so the card
                            // updates when the task's status changes.
                            setListenrForIssueStatus(nugget);
                        } else {
                            // An invalid nugget is not added. The status card is resolved now,
                            // because no author lookup will follow.
                            showEmptyOrList();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyOrList();
                }
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            if (snapshot.getValue() != null && snapshot.getValue().getClass() == HashMap.class) {
                try {
                    Nugget nugget = snapshot.getValue(Nugget.class);
                    // A removed child is acted on only when it has a classificationType. The feed
                    // is then matched by key.
                    if (nugget != null && nugget.getClassificationType() != null) {
                        nugget.setKey(snapshot.getKey());
                        removeNugget(nugget);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The hosting Context provides this listener when it implements the interface. Each call site
     * checks for null, so a host without it still works.
     */
    public interface OnFeedInteractionListener {
        void nuggetSelected(String s, Nugget n, User author, boolean isBookmarked, boolean isLiked, String classificationType);
        void onShareClicked(Feed f, int position, boolean hasIncident);
        void nuggetLoaded();
        void hideFab();
        void showFab();
    }

    /**
     * Called by the adapter with the position it reached. The handler in setupRecycler turns this
     * into paging.
     */
    public interface OnBottomReachedListener {
        void onBottomReached(int position);
    }

    // constructors
    public SentIssueView(Context ctx) {
        super(ctx);
        // Every constructor ends in init, which also attaches the database queries, so creating
        // the view starts loading at once.
        init(ctx, null);
    }

    public SentIssueView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx, attrs);
    }

    public SentIssueView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx, attrs);
    }

    // lifecycle
    @Override
    public void onDetachedFromWindow() {
        // Detaches the page queries, the status listeners, a pending load-more hide and the mute
        // listeners, so no database callback touches this view after it leaves the window.
        super.onDetachedFromWindow();
        removeTopNuggetListeners();
        removePinnedListeners();
        cancelRetry();
        removeMuteListener();
    }

    // initialization
    private void init(Context ctx, AttributeSet attrs) {
        // Inflating with attachToRoot true returns this layout itself, so findViewById in
        // bindViews searches the inflated children.
        View v = LayoutInflater.from(ctx).inflate(LayoutIds.view_sent_issue, this, true);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        bindViews(v);
        // The host is picked up only from the constructor Context. Without it, nuggetLoaded and
        // share callbacks are skipped.
        if (ctx instanceof OnFeedInteractionListener) {
            feedListener = (OnFeedInteractionListener) ctx;
        }
        // The watcher and the adapter are set up before getAllFeeds, so the adapter exists by the
        // time any database callback reaches setFeedItem.
        setupSearch();
        setupRecycler();
        getAllFeeds();
    }

    private void bindViews(View root) {
        recyclerView = root.findViewById(ViewIds.rvFeed);
        progressBar = root.findViewById(ViewIds.progressBar);
        searchEditText = root.findViewById(ViewIds.etSearch);
        statusText = root.findViewById(ViewIds.tvStatusText);
        swipeRefresh = root.findViewById(ViewIds.swipeRefresh);
        retryButton = root.findViewById(ViewIds.bRetry);
        cvSearch = root.findViewById(ViewIds.cvSearch);
        cvLoadMore = root.findViewById(ViewIds.cvLoadMore);
        ivClear = root.findViewById(ViewIds.ivClear);
        cvStatus = root.findViewById(ViewIds.cvStatus);

        setupRefreshListener();
        // Retry runs the same sequence as pull-to-refresh. page is not reset, so the fresh query
        // asks for page*10 children again, and items already held are skipped as duplicates.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTopNuggetListeners();
                removePinnedListeners();
                loadFeedPage();
                checkLatestTimestamp();
            }
        });
    }

    // adapter & ui state
    private void setupRecycler() {
        feedAdapter = new FeedAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);

        feedAdapter.setSentBottomListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // Paging fires only at non-zero multiples of 10. For example, reaching position 10
                // on page 1 sets page 2, and loadFeedPage then queries limitToLast(20). The
                // earlier query stays attached, and addNugget drops what both deliver.
                if (position % 10 == 0 && position != 0) {
                    page = page + 1;
                    loadFeedPage();
                }
            }
        });

        feedAdapter.setActionListener(new FeedAdapter.ItemClickListener() {
            @Override
            public void onFeedItemClicked(Feed feed, int pos) {
                Helper.recordNuggetOpenEvent(getContext(), feed.getNugget().getKey(), "FeedView");
                // This bundle is used only for types other than quiz and tasklist. It carries
                // isFromFeed false and the nugget's own classificationType.
                Bundle b = new Bundle();
                b.putSerializable("nugget", feed.getNugget());
                b.putSerializable("author", feed.getAuthor());
                b.putBoolean("isFav", feed.isBookmarked());
                b.putBoolean("isLiked", feed.isLiked());
                b.putBoolean("isFromFeed", false);
                b.putString("classificationType", feed.getNugget().getClassificationType());

                if (feed.getNugget() != null) {
                    // Copies the feed's timestamps onto the nugget object that both bundles refer
                    // to.
                    feed.getNugget().setFeedCreatedAt(feed.getCreatedAt());
                    feed.getNugget().setFeedAgreedAt(feed.getFeedAgreedAt());
                    feed.getNugget().setFeedConsumedAt(feed.getConsumedAt());
                }

                // quiz, tasklist and tasklist_shared open NuggetActivity with isFromFeed true and
                // classificationType set to category. Every other type is routed by NuggetMapper
                // using its type string.
                if (feed.getNugget().getType().equals("quiz") ||
                        feed.getNugget().getType().equals("tasklist") ||
                        feed.getNugget().getType().equals("tasklist_shared")) {
                    Intent it = new Intent(getContext(), NuggetActivity.class);
                    Bundle eb = new Bundle();
                    eb.putSerializable("nugget", feed.getNugget());
                    eb.putSerializable("author", feed.getAuthor());
                    eb.putBoolean("isFav", feed.isBookmarked());
                    eb.putBoolean("isLiked", feed.isLiked());
                    eb.putBoolean("isFromFeed", true);
                    eb.putString("classificationType", category);
                    it.putExtras(eb);
                    getContext().startActivity(it);
                } else {
                    NuggetMapper.startIssueActivity(getContext(), feed.getNugget().getType(), b);
                }
            }

            @Override
            public void onLongClicked(Feed feed, int pos) {
                // A long press opens the options sheet only for types Config does not treat as
                // incidents; the more button opens it for every type.
                if (!Config.isIncidentType(feed.getNugget().getType())) {
                    showFeedOptions(feed, pos);
                }
            }

            @Override
            public void onMoreButtonClicked(Feed feed, int pos) {
                showFeedOptions(feed, pos);
            }
        });
    }


    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                removeTopNuggetListeners();
                removePinnedListeners();
                loadFeedPage();
                checkLatestTimestamp();
            }
        });
    }

    // main data flow
    private void getAllFeeds() {
        // Order: loading card, page query, newest-timestamp read, then the timeout that moves to
        // the error card if nothing resolves within 10 seconds.
        setViewState(true, false, false, false);
        loadFeedPage();
        checkLatestTimestamp();
        scheduleFeedTimeout();
    }

    public void checkLatestTimestamp() {
        String orgId = SessionHelper.getOrganization(getContext());
        final Query ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference().child("clientOrganizations").child(orgId)
                .child("nuggets").child("tasklist");
        // keepSynced keeps this node cached locally, so both queries on it can answer from the
        // cache.
        ref.keepSynced(true);
        // With equalTo on author, all matches tie on the ordered value and fall back to key order,
        // so limitToLast(1) yields the last matching child by key.
        final Query query = ref.orderByChild("author").equalTo(Helper.getUser().getUid()).limitToLast(1);
        // Acts as a one-shot read: the listener removes itself in both callbacks before doing
        // anything else.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                query.removeEventListener(this);
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                query.removeEventListener(this);
                // No authored task at all: flag 0 makes every later arrival post a bubble event,
                // and the empty card replaces the loading card now, without waiting for the
                // timeout.
                if (snapshot.getValue() == null) {
                    feedEmptyFlag = 0;
                    cancelTimeout();
                    setViewState(false, true, false, false);
                    return;
                }
                for (DataSnapshot nuggetSnapshot : snapshot.getChildren()) {
                    try {
                        if (nuggetSnapshot != null && nuggetSnapshot.getValue() != null && nuggetSnapshot.getValue().getClass() == HashMap.class) {
                            FeedItemModel nugget = nuggetSnapshot.getValue(FeedItemModel.class);
                            if (nugget != null) {
                                // If childListener delivered children before this read finished,
                                // lastCreatedAt was still 0 at the time, and those children posted
                                // no bubble event.
                                lastCreatedAt = nugget.getCreatedAt();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void loadFeedPage() {
        String orgId = SessionHelper.getOrganization(getContext());
        final Query ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference().child("clientOrganizations").child(orgId)
                .child("nuggets").child("tasklist");
        ref.keepSynced(true);
        // limitToLast(page * 10) grows the window instead of offsetting it; page 3 asks for the
        // last 30 matching children.
        final Query query = ref.orderByChild("author").equalTo(Helper.getUser().getUid()).limitToLast(page * 10);
        if (page > 1) {
            // The load-more card appears only past the first page. hideLoadMoreCard hides it 1
            // second after the next child or a cancel.
            showLoadMore();
        }
        // All pages share one childListener, so results from every page flow through the same
        // dedup in addNugget.
        query.addChildEventListener(childListener);
        if (queryListeners != null) {
            queryListeners.put(query, childListener);
        }
    }

    private void scheduleFeedTimeout() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reached only when no child, cancel or empty result cleared delayHandler within
                // 10000 ms. It shows the retry button.
                setViewState(false, false, true, false);
                cancelTimeout();
            }
        }, 10000);
    }

    public void cancelTimeout() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    // state handling
    public void setViewState(boolean loading, boolean empty, boolean error, boolean success) {
        // Flags are checked in the order loading, empty, error, success, and the first true one
        // wins; with all false nothing changes.
        if (loading) {
            showLoadingState();
        } else if (empty) {
            showEmptyState();
        } else if (error) {
            showErrorState();
        } else if (success) {
            hideAllStates();
        }
    }

    /** Empty state while no nugget has been accepted, otherwise the list with no status card. */
    private void showEmptyOrList() {
        // Uses the accepted nuggets, not feeds: a list whose author lookups are still pending
        // counts as non-empty and only hides the status card.
        if (nuggets != null && nuggets.isEmpty()) {
            setViewState(false, true, false, false);
        } else {
            setViewState(false, false, false, true);
        }
    }

    private void showLoadingState() {
        cvStatus.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        statusText.setText(StringResources.loading_ellipsize);
    }

    private void showEmptyState() {
        cvStatus.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        showNoContentText();
    }

    private void hideAllStates() {
        cvStatus.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    public void showLoadMore() {
        cvLoadMore.setVisibility(VISIBLE);
    }

    private void showErrorState() {
        cvStatus.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);
        statusText.setText(StringResources.unable_retry);
    }

    private void hideLoadMoreCard() {
        // Any pending hide is cancelled before a new one is posted, so a burst of children ends in
        // a single hide 1 second after the last one.
        if (retryHandler != null) {
            cancelRetry();
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cvLoadMore.setVisibility(GONE);
                }
            }, 1000);
        } else {
            cvLoadMore.setVisibility(GONE);
        }
    }

    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Hides the search card and the whole refresh container, leaving only the status card area
     * visible.
     */
    public void showRetryLayout() {
        cvSearch.setVisibility(GONE);
        swipeRefresh.setVisibility(GONE);
    }

    // search functionality
    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pull-to-refresh is disabled while the box holds non-blank text, and the clear
                // icon is shown only then.
                if (s.toString().trim().isEmpty()) {
                    enableRefresh();
                    ivClear.setVisibility(GONE);
                } else {
                    disableRefresh();
                    ivClear.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (feedAdapter != null) {
                    // Non-empty but blank text, such as "  ", sends nothing, so the previous
                    // filter stays. Fully empty text filters with "" to show every item again.
                    if (s.toString().length() > 0) {
                        if (!s.toString().trim().isEmpty()) {
                            feedAdapter.getFilter().filter(s.toString().toLowerCase());
                        }
                    } else {
                        feedAdapter.getFilter().filter(s.toString().toLowerCase());
                    }
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Blank text is ignored, but the event is
                // still reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (feedAdapter != null && !searchEditText.getText().toString().trim().isEmpty()) {
                        feedAdapter.getFilter().filter(searchEditText.getText().toString().toLowerCase());
                    }
                    return true;
                }
                return false;
            }
        });

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which resets the filter, re-enables
                // refresh and hides this icon.
                searchEditText.setText("");
            }
        });
    }

    // feed display helpers
    private void setFeedItem(FeedWrapper wrapper) {
        Nugget nugget = wrapper.getNugget();
        User user = wrapper.getUser();
        if (Validators.isValidNugget(nugget)) {
            if (feedAdapter != null) {
                // The new Feed starts with its boolean flags false and its zero-valued fields at
                // 0, and takes the nugget's classificationType and createdAt.
                Feed feed = new Feed(nugget, user, false, false, false, 0, nugget.getClassificationType(), nugget.getCreatedAt(), 0);
                // Duplicate feeds are skipped by Feed equality, so one nugget never gets two mute
                // listeners through this path.
                if (!feeds.contains(feed)) {
                    // A list hidden by showNoFeedMessage is made visible again when its first item
                    // arrives.
                    if (recyclerView != null && recyclerView.getVisibility() == View.GONE) {
                        showFeedList();
                    }
                    setMuteListener(feed.getNugget().getKey());
                    feeds.add(feed);
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setMuteListener(String nuggetKey) {
        String orgId = SessionHelper.getOrganization(getContext());
        // Without an organization no mute listener is attached, and the feed keeps whatever muted
        // value it already had.
        if (orgId == null || orgId.isEmpty()) return;
        DatabaseReference mutePrefRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations").child(orgId).child("mutePref").child(Helper.getUser(getContext()).getUid()).child("issue").child(nuggetKey);
        mutePrefRef.keepSynced(true);
        ValueEventListener muteListener = new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The reference ends at the nugget key, so snapshot.getKey() is that key. No value
                // means not muted, and any value means muted.
                if (snapshot.getValue() == null) {
                    updateMuteState(snapshot.getKey(), false);
                } else {
                    updateMuteState(snapshot.getKey(), true);
                }
            }
        };
        mutePrefRef.addValueEventListener(muteListener);
        muteListeners.put(mutePrefRef, muteListener);
    }

    /**
     * Sets the flag on every feed whose nugget key matches, then hands the whole list back to the
     * adapter.
     */
    private void updateMuteState(String key, boolean b) {
        for (Feed feed :
                feeds) {
            if (feed.getNugget().getKey().equals(key)) {
                feed.getNugget().setMuted(b);
            }
        }
        feedAdapter.setFeeds(feeds);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Exact matches on the four incident type strings, plus shared_task in any case. Only these
     * types get a live status listener.
     */
    public boolean isIncidentNugget(Nugget n) {
        return n.getType().equals("incident-audio-only") ||
                n.getType().equals("incident-image-text") ||
                n.getType().equals("incident-text-only") ||
                n.getType().equals("incident-video-only") ||
                n.getType().equalsIgnoreCase("shared_task");
    }

    private void disableRefresh() {
        swipeRefresh.setEnabled(false);
    }

    private void enableRefresh() {
        swipeRefresh.setEnabled(true);
    }

    /**
     * Detaching leaves feeds and nuggets untouched, so children re-delivered by the next query are
     * recognised as duplicates.
     */
    private void removeTopNuggetListeners() {
        if (queryListeners != null && !queryListeners.isEmpty()) {
            for (Query ref :
                    queryListeners.keySet()) {
                if (queryListeners.get(ref) != null) {
                    ref.removeEventListener(queryListeners.get(ref));
                }
            }
            queryListeners.clear();
        }
    }

    private void removePinnedListeners() {
        if (statusListeners != null && !statusListeners.isEmpty()) {
            for (DatabaseReference ref :
                    statusListeners.keySet()) {
                if (statusListeners.get(ref) != null) {
                    ref.removeEventListener(statusListeners.get(ref));
                }
            }
            statusListeners.clear();
        }
    }

    /**
     * Unlike the other two removers, this one has no guard, so it relies on muteListeners never
     * being null.
     */
    private void removeMuteListener() {
        for (DatabaseReference ref : muteListeners.keySet()) {
            ref.removeEventListener(muteListeners.get(ref));
        }
        muteListeners.clear();
    }

    private void cancelRetry() {
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    private void addNugget(Nugget nugget) {
        // Dedup relies on Nugget equality. Example: lastCreatedAt 1000 and a new nugget at 1500
        // post a bubble event and move lastCreatedAt to 1500; a nugget at 1200 after that posts
        // nothing.
        if (!nuggets.contains(nugget)) {
            nuggets.add(nugget);
            onChildAdded(nugget);
            if (feedEmptyFlag == 0 || (lastCreatedAt != 0 && nugget.getCreatedAt() > lastCreatedAt)) {
                dispatchBubbleEvent(nugget.getClassificationType());
                lastCreatedAt = nugget.getCreatedAt();
            }
        } else {
            // A duplicate, such as a child re-delivered after refresh, only hides the status card.
            setViewState(false, false, false, true);
        }
    }

    private void removeNugget(Nugget nugget) {
        if (nugget != null) {
            if (nuggets != null && !nuggets.isEmpty()) {
                // The nugget is removed from nuggets by equality, while onChildRemoved matches
                // feeds by key.
                nuggets.remove(nugget);
            }
            onChildRemoved(nugget);
        }
    }


    public void onChildAdded(final Nugget nugget) {
        // The author is fetched as a Bolts Task. A faulted or cancelled lookup drops the item from
        // the display, although it stays in nuggets.
        Helper.getUser(getContext(), nugget.getAuthor()).continueWith(new Continuation<User, Object>() {
            @Override
            public Object then(Task<User> task) {
                if (task.isFaulted() || task.isCancelled()) return null;
                FeedWrapper wrapper = new FeedWrapper();
                wrapper.setNugget(nugget);
                User user = task.getResult();
                wrapper.setUser(user);
                // The author name is first name, a space, then last name, and the options sheet
                // shows it.
                wrapper.getNugget().setAuthorName(user.getFirstName() + " " + user.getLastName());
                setFeedItem(wrapper);
                if (feedListener != null) feedListener.nuggetLoaded();
                // Runs after each single item, so the full list is re-sorted and re-bound once per
                // arrival.
                onNuggetsLoaded();
                return null;
            }
        });
    }

    /**
     * Matching ignores case: general posts a HOME BubbleEvent, training posts a LEARN
     * TabBubbleEvent, and any other value or null posts nothing.
     */
    public void dispatchBubbleEvent(String category) {
        if (category != null) {
            if (category.equalsIgnoreCase("general")) {
                EventBus.getDefault().post(new BubbleEvent("HOME", true));
            } else if (category.equalsIgnoreCase("tasklist")) {
            } else if (category.equalsIgnoreCase("training")) {
                EventBus.getDefault().post(new TabBubbleEvent("LEARN", true));
            }
        }
    }

    public void onChildChanged(Nugget nugget) {
        if (feedAdapter != null) {
            // index follows the position in feeds so that set() replaces the entry in place. Only
            // the first valid match is updated.
            int index = 0;
            for (Feed feed :
                    feeds) {
                if (Validators.isValidNugget(feed.getNugget())) {
                    if (feed.getNugget().getKey().equals(nugget.getKey())) {
                        // A status change marks the feed read and swaps in the updated nugget.
                        feed.setRead(true);
                        feed.setNugget(nugget);
                        feeds.set(index, feed);
                        feedAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                index++;
            }
        }
    }

    public void onChildRemoved(Nugget nugget) {
        if (feedAdapter != null) {
            int index = 0;
            for (Feed feed :
                    feeds) {
                // Only the first feed with the key is removed. If the list becomes empty, the
                // empty message replaces the list and the adapter is not notified.
                if (feed.getNugget().getKey().equals(nugget.getKey())) {
                    Feed deletedFeed = feeds.get(index);
                    feeds.remove(index);
                    if (feeds.isEmpty()) {
                        showNoFeedMessage();
                        return;
                    }
                    // The same Feed object is also removed from the adapter's filtered list, so an
                    // active search stops showing it.
                    if (feedAdapter.getFilteredFeeds() != null &&
                            !feedAdapter.getFilteredFeeds().isEmpty()) {
                        if (deletedFeed != null) {
                            feedAdapter.getFilteredFeeds().remove(deletedFeed);
                        }
                    }
                    feedAdapter.notifyDataSetChanged();
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Public form of the watcher's onTextChanged logic, for callers that drive the box from
     * outside.
     */
    public void onFilterTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().isEmpty()) {
            enableRefresh();
            ivClear.setVisibility(View.GONE);
        } else {
            disableRefresh();
            ivClear.setVisibility(VISIBLE);
        }
    }

    /**
     * Public form of the watcher's afterTextChanged rule: blank non-empty text keeps the old
     * filter, and empty text resets it.
     */
    public void afterFilterTextChanged(Editable s) {
        if (feedAdapter != null) {
            if (s.toString().length() > 0) {
                if (!s.toString().trim().isEmpty()) {
                    feedAdapter.getFilter().filter(s.toString().toLowerCase());
                }
            } else {
                feedAdapter.getFilter().filter(s.toString().toLowerCase());
            }
        }
    }

    private void onNuggetsLoaded() {
        setViewState(false, false, false, true);
        // setViewState already hid the status card; showNoFeedMessage then brings the empty card
        // back when feeds is empty.
        if (feeds.isEmpty()) {
            showNoFeedMessage();
        } else {
            showFeedList();
            if (feedAdapter != null) {
                Collections.sort(feeds, new Comparator<Feed>() {
                    @Override
                    public int compare(Feed f1, Feed f2) {
                        // Sorts newest first by createdAt: a feed at 2000 comes before one at
                        // 1500.
                        return new Date(f2.getCreatedAt()).compareTo(new Date(f1.getCreatedAt()));
                    }
                });
                feedAdapter.setFeeds(feeds);
                feedAdapter.setInSentTab(true);
                feedAdapter.setCurrentUserId(currentUserId);
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Filters with the given query as passed, without lowercasing, and only while the search box
     * holds non-blank text.
     */
    public void onEditorAction(String query) {
        if (feedAdapter != null && !searchEditText.getText().toString().trim().isEmpty()) {
            feedAdapter.getFilter().filter(query);
        }
    }

    /**
     * Same toggle as onFilterTextChanged, taking a String.
     */
    public void onTextChanged(String s) {
        if (s.toString().trim().isEmpty()) {
            enableRefresh();
            ivClear.setVisibility(View.GONE);
        } else {
            disableRefresh();
            ivClear.setVisibility(VISIBLE);
        }
    }

    /**
     * Same rule as afterFilterTextChanged: a blank non-empty string leaves the current filter
     * unchanged.
     */
    public void afterTextChanged(String s) {
        if (feedAdapter != null) {
            if (s.toString().length() > 0) {
                if (!s.trim().isEmpty()) {
                    feedAdapter.getFilter().filter(s.toLowerCase());
                }
            } else {
                feedAdapter.getFilter().filter(s.toLowerCase());
            }
        }
    }

    public void scrollListToFirst() {
        recyclerView.scrollToPosition(0);
    }

    public void setListenrForIssueStatus(final Nugget nugget) {
        if (nugget != null && isIncidentNugget(nugget)) {
            String orgId = SessionHelper.getOrganization(getContext());
            // Listens on nuggets/<classificationType>/<key>/status, the task's own node, not the
            // tasklist index.
            DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference().child("clientOrganizations").child(orgId).child("nuggets")
                    .child(nugget.getClassificationType()).child(nugget.getKey()).child("status");
            ref.keepSynced(true);
            ValueEventListener statusListener = new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }

                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        // The status value is read as a String, and onChildChanged replaces the
                        // matching feed's nugget with this updated instance.
                        nugget.setStatus((String) snapshot.getValue());
                        onChildChanged(nugget);
                    }
                }
            };
            if (statusListeners != null) {
                // A listener already stored under an equal reference is detached before the new
                // one is stored, so repeated deliveries of one task keep a single status listener
                // in the map.
                ValueEventListener previous = statusListeners.get(ref);
                if (previous != null) {
                    ref.removeEventListener(previous);
                }
                statusListeners.put(ref, statusListener);
            }
            ref.addValueEventListener(statusListener);
        }
    }

    public void showToast(String msg) {
        // Short-duration toast on the view's Context.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showFeedList() {
        // The list state: no status card, with the refresh container and the list both visible.
        setViewState(false, false, false, true);
        if (swipeRefresh != null) {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showNoFeedMessage() {
        // The refresh container stays visible with the list and search hidden, so pull-to-refresh
        // remains reachable from the empty state.
        setViewState(false, true, false, false);
        if (swipeRefresh != null) {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (cvSearch != null) {
            cvSearch.setVisibility(View.GONE);
        }
    }

    private void showNoContentText() {
        statusText.setText(StringResources.no_content_in_list);
    }

    private void cancelNotifications() {
        // cancelAll clears every notification this app has posted, not only ones tied to the
        // deleted item.
        NotificationManager nMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancelAll();
        }
    }

    /**
     * A single read of nuggets/<nuggetType>/<key>, wrapped in a Bolts Task. A missing node
     * completes with null, and deserialization errors complete it with the error.
     */
    public Task<Nugget> getNugget(Context context, final String key, final FeedItemModel model, String nuggetType) {
        String orgId = SessionHelper.getOrganization(context);
        final Query ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(orgId)
                .child("nuggets").child(nuggetType).child(key);
        ref.keepSynced(true);
        final TaskCompletionSource<Nugget> task = new TaskCompletionSource<>();

        ValueEventListener vel = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    try {
                        Nugget nugget = dataSnapshot.getValue(Nugget.class);
                        if (nugget != null) {
                            nugget.setKey(dataSnapshot.getKey());
                            nugget.setFeedCreatedAt(model.getCreatedAt());
                            nugget.setFeedAgreedAt(model.getAgreedAt());
                            // consumedInFeed is true only for a positive consumedAt, so 0 counts
                            // as not consumed.
                            nugget.setConsumedInFeed(model.getConsumedAt() > 0);
                            nugget.setFeedRefreshedAt(model.getRefreshedAt());
                        }
                        task.setResult(nugget);
                    } catch (DatabaseException e) {
                        task.setError(e);
                    } catch (NullPointerException e) {
                        task.setError(e);
                    }
                } else {
                    task.setResult(null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                try {
                    // An IllegalStateException, raised if the task was already completed, is
                    // swallowed.
                    task.setError(error.toException());
                } catch (IllegalStateException ignore) {
                }
            }
        };
        ref.addListenerForSingleValueEvent(vel);
        return task.getTask();
    }

    private void showFeedOptions(final Feed feed, final int pos) {
        // The context is cast to Activity to get its layout inflater, so the view must be hosted
        // by an Activity.
        final Activity ctx = (Activity) getContext();
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx, AppThemeResources.BottomSheetDialogTheme);

        View sheetView = ctx.getLayoutInflater().inflate(LayoutIds.bottom_sheet_recycler_feed, null);
        dialog.setContentView(sheetView);
        dialog.show();

        LinearLayout shareLayout = sheetView.findViewById(ViewIds.share_nugget_layout);
        LinearLayout deleteLayout = sheetView.findViewById(ViewIds.delete_nugget_layout);
        TextView name = sheetView.findViewById(ViewIds.nugget_name);
        TextView autorName = sheetView.findViewById(ViewIds.nugget_author_name);

        name.setText(feed.getNugget().getName());
        autorName.setText(feed.getNugget().getAuthorName());

        // Share is hidden only when the status is closed or completed, ignoring case. For a
        // private nugget, the current user being the author overrides that.
        if (feed.getNugget().isPrivate()) {
            if (Helper.getUser(this.getContext()) != null && Helper.getUser(this.getContext()).getUid().equals(feed.getNugget().getAuthor())) {
                shareLayout.setVisibility(VISIBLE);
            } else {
                if (feed.getNugget().getStatus() != null && (feed.getNugget().getStatus().equalsIgnoreCase("closed") || feed.getNugget().getStatus().equalsIgnoreCase("completed"))) {
                    shareLayout.setVisibility(GONE);
                } else {
                    shareLayout.setVisibility(VISIBLE);
                }
            }

        } else {
            if (feed.getNugget().getStatus() != null && (feed.getNugget().getStatus().equalsIgnoreCase("closed") || feed.getNugget().getStatus().equalsIgnoreCase("completed"))) {
                shareLayout.setVisibility(GONE);
            } else {
                shareLayout.setVisibility(VISIBLE);
            }
        }
        // Delete appears only for the author, on the tasks classification, and while the status is
        // neither closed nor completed. For example, an author's tasks item with status Open shows
        // both share and delete.
        if (Helper.getUser(this.getContext()) != null && Helper.getUser(this.getContext()).getUid().equals(feed.getNugget().getAuthor()) && feed.getNugget().getClassificationType().equalsIgnoreCase("tasks")) {
            if (feed.getNugget().getStatus() != null && (feed.getNugget().getStatus().equalsIgnoreCase("closed") || feed.getNugget().getStatus().equalsIgnoreCase("completed"))) {
                deleteLayout.setVisibility(GONE);
            } else {
                deleteLayout.setVisibility(VISIBLE);
            }
        } else {
            deleteLayout.setVisibility(GONE);
        }
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (feedListener != null) {
                    // hasIncident is true whenever the nugget has an incidentType.
                    if (feed.getNugget().getIncidentType() != null) {
                        feedListener.onShareClicked(feed, pos, true);
                    } else {
                        feedListener.onShareClicked(feed, pos, false);
                    }
                }
            }
        });

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showDeleteConfirmation(feed);
            }
        });
    }

    private void showDeleteConfirmation(final Feed target) {
        try {
            // The dialog is skipped for a finishing Activity. Any exception, including a failed
            // cast to Activity, is caught and nothing is shown.
            if (!((Activity) getContext()).isFinishing()) {
                DialogUtils.showOkCancelDialogResActive(getContext(), StringResources.yes, StringResources.no, StringResources.delete_nugget, StringResources.delete_nugget_from_feed_msg, true, true, new DialogUtils.OkCancelListener() {
                    @Override
                    public void onOkClicked() {
                        // On OK, all app notifications are cleared and the feed is removed from
                        // feeds and the filtered list. The removal shown here changes only the
                        // local lists.
                        cancelNotifications();
                        feeds.remove(target);
                        if (feeds.isEmpty()) {
                            showNoFeedMessage();
                        } else {
                            if (feedAdapter != null) {
                                if (feedAdapter.getFilteredFeeds() != null && !feedAdapter.getFilteredFeeds().isEmpty() && target != null) {
                                    feedAdapter.getFilteredFeeds().remove(target);
                                }
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                        if (target != null && target.getNugget() != null && target.getNugget().getClassificationType() != null) {
                            target.getNugget().getClassificationType().equalsIgnoreCase("tasks");
                        }
                    }

                    @Override
                    public void onCancelClicked() {
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
