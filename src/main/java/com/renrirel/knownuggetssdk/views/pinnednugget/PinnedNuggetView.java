/*
 * Shows the signed-in user's pinned nuggets as a horizontal list, read from the "pinnedNuggets"
 * node under the user's uid in the feed database. loadMoreFeedItems fetches pages that run back
 * through pinnedAt. resolveFeedItemsToFeedListItems turns each page into list entries: it fetches
 * the nuggets, sorts newest-pinned first, drops duplicate keys and command nuggets, attaches
 * per-item listeners and renders. Paging and live tracking share state inherited from
 * PaginatedFeedView (oldestCreatedAt, newestCreatedAt, hasMore, feedItems, feedQuery and
 * feedListener). The first page sets newestCreatedAt and starts startTrackingNewFeedItems, which
 * re-arms itself each time new pins arrive. An empty result falls back to
 * startTrackingFirstFeedItems. Per-item listeners swap in changed items and remove unpinned ones.
 */
package com.renrirel.knownuggetssdk.views.pinnednugget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FeedAdapter;
import adapters.PinnedFeedAdapter;

import app.database.DatabaseConnector;
import app.video.FeedVideoTracker;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.customViews.CustomLayoutManager;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PinnedNuggetView extends PaginatedFeedView {
    /**
     * Built in setupAdapter over the same feedItems list and recyclerView that the list adapter
     * uses, so it sees the same entries.
     */
    public FeedVideoTracker pinnedFeedAdapter;

    public PinnedNuggetView(Context context) {
        super(context);
    }

    public PinnedNuggetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void addFeedItemListener(final FeedItem feedItem) {
        Log.d("feedItemListener", "" + feedItem.getKey());
        // One listener per key. The key is added to trackedKeys only after the listener is
        // registered, and removed again when the item disappears, so a re-pinned item can be
        // tracked again.
        if (!trackedKeys.contains(feedItem.getKey())) {
            // An empty key returns before anything is registered, so the key never enters
            // trackedKeys and a later call tries again.
            if (feedItem.getKey().isEmpty()) {
                return;
            }
            Log.d("feedItemListener", "added " + feedItem.getKey());
            // Listens on the single child pinnedNuggets/<uid>/<key>, and keepSynced keeps that
            // node cached locally while it is tracked.
            final DatabaseReference itemQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                            DatabaseConnector.instance.resolveDbUrl(getContext(), "feed")).getReference()
                    .child("pinnedNuggets")
                    .child(Helper.getUser(getContext()).getUid())
                    .child(feedItem.getKey());
            itemQuery.keepSynced(true);
            ValueEventListener itemListener = new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.d("feedItemListener", "on dc called " + feedItem.getKey());
                    // A non-null value means the item is still pinned. A null value means the node
                    // was deleted, which is handled as an unpin.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        FeedItem updatedItem = dataSnapshot.getValue(FeedItem.class);
                        if (updatedItem != null) {
                            // The key is the node name and not part of the stored value, so it is
                            // set from the snapshot before the item is compared or swapped in.
                            updatedItem.setKey(dataSnapshot.getKey());
                            // The comparison is against the feedItem captured when the listener
                            // was registered, not against the last swapped-in version.
                            if (!updatedItem.equals(feedItem)) {
                                swapFeedItem(updatedItem);
                            }
                        }
                    } else {
                        // the item is no longer pinned
                        Log.d("feedItemListener", "removed " + feedItem.getKey());
                        // Cleanup runs in this order: remove the row, detach this listener, stop
                        // syncing, then drop the map entry and the tracked key so the same key can
                        // be registered afresh.
                        removeFeedItem(feedItem);
                        itemQuery.removeEventListener(this);
                        itemQuery.keepSynced(false);
                        if (listenerMap != null) {
                            listenerMap.remove(itemQuery);
                        }
                        if (trackedKeys != null) {
                            trackedKeys.remove(feedItem.getKey());
                        }
                    }
                }
            };
            // The listener is attached before it is recorded in listenerMap, so the map only holds
            // listeners that were actually added.
            itemQuery.addValueEventListener(itemListener);
            if (listenerMap != null) {
                listenerMap.put(itemQuery, itemListener);
            }
            if (trackedKeys != null) {
                trackedKeys.add(feedItem.getKey());
            }
        }
    }

    @Override
    public void setViewVisibility(TextView view, int visibility) {
        // this view always keeps the text view hidden
        super.setViewVisibility(view, View.GONE);
    }

    @Override
    public void setupAdapter() {
        // The view and the recycler both take the same list background colour from ColorResources.
        setBackgroundColor(getContext().getResources().getColor(ColorResources.knFeedListBgColor));
        recyclerView.setBackgroundColor(getContext().getResources().getColor(ColorResources.knFeedListBgColor));

        feedItems = new ArrayList<>();
        // The adapter holds the same feedItems list that resolveFeedItemsToFeedListItems mutates,
        // so changes appear once renderFeed runs.
        adapter = new PinnedFeedAdapter(getContext(), 0, feedItems);

        // Because && binds tighter than ||, the next page of 10 loads when position is 1 to 9, or
        // when the list already holds more than 9 items. For example, position 0 with 5 items
        // loads nothing.
        adapter.setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // load more items when the bottom of the list is reached
                if (position > 0 && position < 10 || feedItems.size() > 9)
                    loadMoreFeedItems(10);

            }
        });


        pinnedFeedAdapter = new FeedVideoTracker(feedItems, recyclerView, getContext());

        // A horizontal, non-reversed layout, so index 0 (the newest pin after sorting) sits at the
        // left edge.
        recyclerView.setLayoutManager(new CustomLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                feedItems.size();
            }
        });
        // A 20 px left inset before the first card and no other padding.
        recyclerView.setPadding(20, 0, 0, 0);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new FeedAdapter.FeedItemListener() {
            @Override
            public void onFeedItemClicked(FeedListItem item, int position) {
                // The open event is recorded before the nugget is routed. Every other type goes to
                // onItemSelected with a bundle holding the nugget, author and bookmark/like flags.
                Helper.recordNuggetOpenEvent(getContext(), item.getNugget().getKey(), "PaginatedFeed");
                Bundle bundle = new Bundle();
                bundle.putSerializable("nugget", item.getNugget());
                bundle.putSerializable("author", item.getAuthor());
                bundle.putBoolean("isFav", item.isBookmarked());
                bundle.putBoolean("isLiked", item.isLiked());

                // quiz and tasklist nuggets are handed to the interaction listener
                if (item.getNugget().getType().equals("quiz") || item.getNugget().getType().equals("tasklist")) {
                    interactionListener.nuggetSelected(item.getNugget(), item.isBookmarked(), item.isLiked());
                } else onItemSelected(item.getNugget().getType(), bundle);
            }

            @Override
            public void onLongClicked(FeedListItem item, int position) {

            }
        });

    }

    @Override
    public void loadMoreFeedItems(final int batchSize) {
        // An oldestCreatedAt of 0 marks the first page, so the auto-play setting is fetched once
        // per fresh load.
        if (oldestCreatedAt == 0) {
            Helper.fetchIsAutoPlayVideo(getContext());}
        // The start time and log id are kept in fields so the callback can log the response delay
        // and close the loading entry.
        requestStartTime = System.currentTimeMillis();
        loadingLogId = analyticsTracker.logFeedLoading();

        // Later pages ask for one extra item because the first item repeats the last item of the
        // previous page. For example, batchSize 10 with oldestCreatedAt > 0 requests 11, drops 1 and
        // expects 10 back.
        requestLimit = batchSize;
        if (oldestCreatedAt > 0) {
            requestLimit = batchSize + 1;
        }
        // oldestCreatedAt acts as the paging cursor. 0 asks for the newest page, and later values
        // continue from the oldest pin already shown.
        Helper.getPinnedFeedItem(getContext(), requestLimit, oldestCreatedAt).continueWith(new Continuation<ArrayList<FeedItem>, Object>() {
            @Override
            public Object then(Task<ArrayList<FeedItem>> task) {
                // On a fault that carries an error, the list is hidden and the error's message is
                // shown in emptyView. hasMore and the cursors are left unchanged.
                if (task.isFaulted() && task.getError() != null) {
                    logRemoteAsync("PINNED_FEED_ITEM_ERROR");
                    recyclerView.setVisibility(View.GONE);
                    if (task.getError() instanceof KNSDKException) {
                        emptyView.setText(task.getError().getMessage());
                    } else {
                        emptyView.setText(task.getError().getMessage());
                    }
                    return null;
                } else if (task.isCancelled() || task.isFaulted()) {
                    showToast("Unable to load feed");

                    return null;
                } else if (task.getResult() != null && task.getResult().size() > 0) {
                    responseTime = System.currentTimeMillis();
                    // The delay is logged only when a start time exists and the clock has not gone
                    // backwards.
                    if (requestStartTime != 0 && responseTime >= requestStartTime) {
                        long diff = responseTime - requestStartTime;
                        logRemoteAsync("Pinned_Page_Diff in ms " + diff);
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    List<FeedItem> mpDataset = task.getResult();
                    int requestedCount = requestLimit;
                    // After the reversal, index 0 is treated as the newest pin of the page and the
                    // last index as the oldest.
                    Collections.reverse(mpDataset);
                    // the first item of a following page repeats the last item of the previous one
                    if (oldestCreatedAt > 0) {
                        mpDataset.remove(0);
                        // requestedCount returns to batchSize, so the shortfall check below
                        // compares against the size the caller asked for.
                        requestedCount--;
                    }
                    // Only the first page sets newestCreatedAt and starts live tracking from it.
                    // Later pages leave it unchanged.
                    if (oldestCreatedAt == 0)
                    {
                        // The enclosing branch guarantees a non-empty result, and nothing is
                        // removed on the first page, so get(0) is safe here.
                        newestCreatedAt = mpDataset.get(0).getPinnedAt();
                        startTrackingNewFeedItems();
                    }
                    // After the repeated item is dropped, a page can be empty. In that case
                    // oldestCreatedAt keeps its previous value.
                    if (mpDataset.size() > 0) {
                        // The oldest pin of this page becomes the cursor for the next
                        // loadMoreFeedItems call.
                        oldestCreatedAt = mpDataset.get(mpDataset.size() - 1).getPinnedAt();
                    }
                    resolveFeedItemsToFeedListItems(mpDataset, false);
                    // A short page ends paging. For example, a later page requests 11, receives 8
                    // and drops 1, leaving 7 < 10, so hasMore becomes false.
                    if (mpDataset.size() < requestedCount) {
                        hasMore = false;
                    }

                } else {
                    // An empty or null result ends paging, resets the feed and restarts tracking
                    // with newestCreatedAt at 0, so a first pin can still show up.
                    hasMore = false;
                    resetFeed();
                    newestCreatedAt = 0;
                    startTrackingFirstFeedItems();
                    interactionListener.nuggetLoaded();
                    analyticsTracker.logFeedLoaded(loadingLogId);
                }
                return null;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // the default detach handling is skipped on purpose
    }

    @Override
    public void resolveFeedItemsToFeedListItems(final List<FeedItem> pageItems, final boolean addToTopFirst) {
        // feedItemKeys follows the order of pageItems, because the nugget results are paired back
        // to page items by index.
        ArrayList<String> feedItemKeys = new ArrayList<>();
        ArrayList<String> loadedKeys = new ArrayList<>();
        final ArrayList<Nugget> nuggets = new ArrayList<>();
        final ArrayList<FeedItem> nuggetFeedItems = new ArrayList<>();

        for (FeedItem feedItem : pageItems)
            feedItemKeys.add(feedItem.getKey());

        // With no keys, the feed is reset only while newestCreatedAt is 0. Otherwise the call just
        // returns and leaves the shown list as it is.
        if (feedItemKeys.isEmpty()) {
            if (newestCreatedAt == 0) {
                resetFeed();
                startTrackingFirstFeedItems();
                newestCreatedAt = 0;
                interactionListener.nuggetLoaded();
                analyticsTracker.logFeedLoaded(loadingLogId);
            }
            return;
        } else {
            // A non-empty page always hides the empty-state view before the nugget request starts.
            emptyView.setVisibility(GONE);
        }

        // The handler posts a 20000 ms (20 s) timeout before the request. The nugget callback clears it, so the
        // slow-connection message shows only if that callback has not run within 20 s.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast("This is taking longer than expected, Please check your device's internet connection.");
                logRemoteAsync("~Pinned~E570");
                handler.removeCallbacksAndMessages(null);
            }
        }, 20000);
        Helper.getNuggets(getContext(), feedItemKeys).continueWith(new Continuation<List<Nugget>, Object>() {
            @Override
            public Object then(final Task<List<Nugget>> nuggetTask) {
                // Cancels the pending 20 s timeout now that the nugget request has finished.
                handler.removeCallbacksAndMessages(null);
                // On failure no rows are added and no item listeners are attached for this page.
                // The timeout has already been cleared.
                if (nuggetTask.isFaulted() || nuggetTask.isCancelled() || nuggetTask.getResult() == null) {
                    showToast("Unable to load feed");
                    return null;
                }
                List<Nugget> results = nuggetTask.getResult();
                for (int j = 0; j < results.size(); j++) {
                    final Nugget mNugget = results.get(j);
                    // Nuggets without an author are skipped. nuggets and nuggetFeedItems are
                    // appended together, so index i in both refers to the same pin.
                    if (mNugget != null && mNugget.getAuthor() != null && !mNugget.getAuthor().isEmpty()) {
                        nuggets.add(mNugget);
                        nuggetFeedItems.add(pageItems.get(j));
                    }
                }

                // remember how many items the list held before this batch
                previousCount = feedItems.size();

                int size = nuggets.size();
                // This placeholder is replaced on every accepted iteration. Only entries with a
                // non-empty name and author are added to feedItems.
                FeedListItem feedListItem = new FeedListItem();
                for (int i = 0; i < size; i++) {
                    FeedItem feedItem = nuggetFeedItems.get(i);
                    // An item counts as consumed whenever it has a positive consumedAt time.
                    boolean isConsumed = feedItem.getConsumedAt() > 0;

                    if (nuggets.get(i) != null &&
                            nuggets.get(i).getName() != null && !nuggets.get(i).getName().isEmpty() &&
                            nuggets.get(i).getAuthor() != null && !nuggets.get(i).getAuthor().isEmpty()) {

                        User user = new User();
                        // The user built for the row carries only a key, which is set to the
                        // nugget's author name.
                        user.setKey(nuggets.get(i).getAuthorName());
                        feedListItem = new FeedListItem(nuggets.get(i), user, isConsumed, feedItem.isBookmarked(),
                                feedItem.isLiked(), feedItem.getConsumedAt());
                        feedListItem.setCreatedAt(feedItem.getCreatedAt());
                        feedListItem.setPinnedAt(feedItem.getPinnedAt());
                        NuggetMapper.copyFeedItemToNugget(feedItem, nuggets.get(i));
                        // The insert position does not decide the final order, because the whole
                        // list is re-sorted by pinnedAt next.
                        if (addToTopFirst) {
                            // Insert and shift
                            feedItems.add(0, feedListItem);
                        } else {
                            feedItems.add(feedListItem);
                        }
                    }
                }
                // Sorting ascending and then reversing gives newest-pinned first. For example,
                // pinnedAt 5, 9, 7 becomes 5, 7, 9 and then 9, 7, 5.
                Collections.sort(feedItems, new Comparator<FeedListItem>() {
                    @Override
                    public int compare(FeedListItem feedItem, FeedListItem t1) {
                        return feedItem.getPinnedAt() > t1.getPinnedAt() ? 1 : (feedItem.getPinnedAt() < t1.getPinnedAt() ) ? -1 : 0;
                    }
                });
                Collections.reverse(feedItems);
                if (addToTopFirst)   // newly tracked items rather than a loaded page
                {
                    // This is true only if the list held rows before and grew. For example, 3 rows
                    // before and 4 after gives true, while 0 before gives false.
                    newItemsPending = previousCount > 0 && feedItems.size() > previousCount;
                }
                // Remove any dupes in the list.
                if (feedItems.size() > 0) {
                    // When two rows share a nugget key, the one earlier in newest-first order
                    // survives and later copies are removed through the iterator.
                    List<String> loaded = new ArrayList<>();
                    Iterator<FeedListItem> iter = feedItems.iterator();
                    while (iter.hasNext()) {
                        FeedListItem item = iter.next();
                        String theKey = item.getNugget().getKey();
                        if (loaded.contains(theKey)) {
                            iter.remove();
                        } else {
                            loaded.add(theKey);
                        }
                    }
                }
                // Command nuggets are passed to Helper.handleCommand and never shown. The index
                // steps back after each removal so the next row is not skipped.
                for (int i = 0; i < feedItems.size(); i++) {
                    if (feedItems.get(i).getNugget().getType().contentEquals("command")) {
                        Helper.handleCommand(getContext(), feedItems.get(i).getNugget());
                        // The command's pin is also removed from pageItems, so no per-item
                        // listener is attached to it below.
                        int n = nuggets.indexOf(feedItems.get(i).getNugget());
                        if (n >= 0) {
                            pageItems.remove(nuggetFeedItems.get(n));
                            nuggetFeedItems.remove(n);
                            nuggets.remove(n);
                        }
                        feedItems.remove(i);
                        i--;
                    }
                }
                // Listeners are attached for every remaining page item, including those whose
                // nugget was skipped for a missing author or name.
                for (FeedItem fi : pageItems) {
                    if (fi != null) {
                        addFeedItemListener(fi);
                    }
                }
                // The loaded callback and the analytics close run before rendering, on both page
                // loads and live inserts.
                interactionListener.nuggetLoaded();
                analyticsTracker.logFeedLoaded(loadingLogId);
                renderFeed(false, true);

                // responseTime is refreshed only for paged loads, not for live-tracked inserts.
                if (!addToTopFirst) {
                    responseTime = System.currentTimeMillis();
                }
                return null;
            }
        });
    }

    @Override
    public void startTrackingFirstFeedItems() {
        // The previous tracking listener is detached before feedQuery is replaced. This keeps
        // at most one tracking listener from this view registered.
        if (feedQuery != null) {
            // The listener is detached from the old query before feedQuery is reassigned below.
            // Otherwise the old query would stay attached with no reference left to remove it.
            feedQuery.removeEventListener(feedListener);
            Log.d("feedItemListener", "removed startTrackingFirstFeedItems");
        }
        // Matches pins with pinnedAt >= newestCreatedAt. This is normally reached with
        // newestCreatedAt at 0, so every current pin falls in range.
        feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                        DatabaseConnector.instance.resolveDbUrl(getContext(), "feed")).getReference()
                .child("pinnedNuggets")
                .child(Helper.getUser(getContext()).getUid())
                .orderByChild("pinnedAt")
                .startAt(newestCreatedAt);

        // The chained assignment keeps the listener in feedListener, so the next tracking call
        // can detach it.
        ValueEventListener latestValueListener = feedListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each child not yet marked received gets a reception event written, whether or
                // not it is then displayed.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<FeedItem> lastCheckKeys = new ArrayList<>();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FeedItem fi = snapshot.getValue(FeedItem.class);
                        if (fi != null) {
                            fi.setKey(snapshot.getKey());
                            lastCheckKeys.add(fi);
                            if (!fi.getIsReceived()) {
                                Helper.writeRecordReceptionEvent(getContext(), fi.getKey(), true);
                            }
                        }
                    }
                    // Only a result of exactly one item is taken in. Its pinnedAt becomes
                    // newestCreatedAt, and tracking then switches to new items.
                    if (lastCheckKeys.size() == 1) {
                        Collections.reverse(lastCheckKeys);
                        newestCreatedAt = (lastCheckKeys.get(0).getPinnedAt());
                        logRemoteAsync("LATEST_PINNED_FEED_ITEM_SUCCESS");
                        // The single pin is merged as a live insert (addToTopFirst true), so
                        // newItemsPending can be set.
                        resolveFeedItemsToFeedListItems(lastCheckKeys, true);
                        startTrackingNewFeedItems();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Cancellation only logs the error. Tracking is not restarted here.
                logRemoteAsync("LATEST_PINNED_FEED_ITEM_ERROR" + error.getMessage());
            }
        };

        feedQuery.addValueEventListener(latestValueListener);
    }

    @Override
    public void startTrackingNewFeedItems() {
        // With no known newest pin, the current time is the bound, so only pins made from now on
        // are picked up.
        if (newestCreatedAt == 0) {
            newestCreatedAt = System.currentTimeMillis();
        }

        // The previous tracking listener, from either tracking method, is detached first so only
        // one stays registered.
        if (feedQuery != null) {
            feedQuery.removeEventListener(feedListener);
            Log.d("feedItemListener", "removed startTrackingNewFeedItems");
        }
        // This query uses newestCreatedAt + 1 rather than newestCreatedAt, so its bound lies just past
        // the newest pin already taken in.
        feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                        DatabaseConnector.instance.resolveDbUrl(getContext(), "feed")).getReference()
                .child("pinnedNuggets")
                .child(Helper.getUser(getContext()).getUid())
                .orderByChild("pinnedAt")
                .startAt(newestCreatedAt + 1);

        // As in startTrackingFirstFeedItems, the listener is stored in feedListener so the next
        // call can detach it.
        ValueEventListener newValueListener = feedListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    ArrayList<FeedItem> keys = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        FeedItem fi = snapshot.getValue(FeedItem.class);
                        if (fi != null) {
                            fi.setKey(snapshot.getKey());
                            keys.add(fi);
                            if (!fi.getIsReceived()) {
                                Helper.writeRecordReceptionEvent(getContext(), fi.getKey(), true);
                            }
                        }
                    }
                    // Query results arrive in ascending pinnedAt order, so after the reversal
                    // index 0 holds the largest pinnedAt.
                    if (keys.size() > 0) {
                        Collections.reverse(keys);
                        newestCreatedAt = (keys.get(0).getPinnedAt());
                        resolveFeedItemsToFeedListItems(keys, true);
                        // Re-arming moves the bound past the pins just taken in. For example, a
                        // newest pinnedAt of 1000 makes the next query start at 1001.
                        startTrackingNewFeedItems();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        feedQuery.addValueEventListener(newValueListener);
    }
}
