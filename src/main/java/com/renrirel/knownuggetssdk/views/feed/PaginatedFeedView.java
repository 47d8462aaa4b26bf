/*
 * Shows a user's nugget feed as a scrolling list inside a host Activity, loading older items page
 * by page and listening live for new ones in the Firebase Realtime Database. loadMoreFeedItems
 * fetches a page through Helper and moves an oldest-createdAt cursor. Each page or live snapshot
 * goes through resolveFeedItemsToFeedListItems, which fetches the nuggets, builds list entries,
 * sorts them newest first, drops duplicates and command nuggets, attaches a per-item listener and
 * calls renderFeed. One feed query, held in feedQuery and feedListener, watches for items newer
 * than newestCreatedAt and rebuilds itself from each new baseline, while per-item listeners in
 * listenerMap update or remove single entries. Taps open a viewer Activity chosen by nugget type
 * or go to the host's OnFeedInteractionListener, and all listeners are detached when the view
 * leaves the window.
 */
package com.renrirel.knownuggetssdk.views.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nugget.sdk.AnalyticsTracker;

import app.database.DatabaseConnector;

import bolts.Continuation;

import bolts.Task;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VerticalNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VerticalVideoNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VideoNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;
import com.renrirel.knownuggetssdk.utils.PrefsHelper;
import com.renrirel.knownuggetssdk.utils.RemoteLogger;

import adapters.FeedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Must be created with an Activity context that implements OnFeedInteractionListener; construction
 * itself requests the first page, so no separate start call is needed.
 */
public class PaginatedFeedView extends LinearLayout {

    /**
     * Taken from the host Activity in init; it receives quiz and tasklist taps and a nuggetLoaded
     * call after each load.
     */
    public OnFeedInteractionListener interactionListener;

    /**
     * Entries shown in the list, kept newest first by createdAt after each resolve; renderFeed and
     * swapFeedItem hand the adapter a separate copy of it.
     */
    public ArrayList<FeedListItem> feedItems;
    public boolean hasLoaded = false;
    /**
     * Static, so the flag is shared by every instance; it is raised when a live update grows a
     * non-empty list and consumed by the next renderFeed, which then shows the new-items notice.
     */
    public static boolean newItemsPending;
    /**
     * Pagination cursor holding the createdAt of the oldest entry loaded so far; zero means no
     * page has arrived yet, which selects first-page behaviour in loadMoreFeedItems.
     */
    public long oldestCreatedAt = 0;
    /**
     * Baseline for live tracking, the createdAt of the newest item seen; zero selects
     * startTrackingFirstFeedItems, or the current time inside startTrackingNewFeedItems.
     */
    public long newestCreatedAt = 0;

    /**
     * The single live feed listener and its query; the tracking methods replace both together and
     * onDetachedFromWindow removes the listener.
     */
    public ValueEventListener feedListener;
    public Query feedQuery;

    /**
     * Id returned by logFeedLoading and passed back to logFeedLoaded when the load finishes.
     */
    public String loadingLogId;

    /**
     * One listener per tracked feed item reference, kept so removeAllListeners can detach each
     * one.
     */
    public HashMap<DatabaseReference, ValueEventListener> listenerMap = new HashMap<>();

    public List<User> users = new ArrayList<>();

    public ArrayList<String> pendingKeys = new ArrayList<>();

    public ArrayList<String> sessionKeys = new ArrayList<>();
    /**
     * Keys that already have a per-item listener; addFeedItemListener checks it so a key repeated
     * across pages or live snapshots is listened to only once.
     */
    public ArrayList<String> trackedKeys = new ArrayList<>();
    public TextView emptyView;
    public TextView newMessageView;
    public RelativeLayout pinnedLayout;
    public ImageView pinnedImage;
    public TextView pinnedTitle;

    public AnalyticsTracker analyticsTracker;

    public RelativeLayout progressLayout;
    public int batchCount = 0;
    /**
     * Pixel offset of the first visible row from the list's top padding, recorded when new items
     * arrive.
     */
    public int scrollOffset = 0;
    /**
     * Limit sent with the current page request, one more than the batch size after the first page
     * to cover the overlapping item.
     */
    public int requestLimit = 0;
    /**
     * Cleared when a page returns fewer new items than expected or the feed turns out empty.
     */
    public boolean hasMore = true;
    /**
     * Size of feedItems before the latest resolve, compared afterwards to tell whether new items
     * arrived.
     */
    public int previousCount = 0;

    public FeedAdapter adapter;
    public RecyclerView recyclerView;

    public FirebaseUser currentUser = null;
    /**
     * Start and end times for the Page_Diff log written after a paginated load resolves.
     */
    public long requestStartTime = 0;
    public long responseTime = 0;
    /**
     * Read from preferences in bindViews and sent with each remote log; empty when the preference
     * is missing.
     */
    public String identifier = "";

    /**
     * Passes a null attribute set both to the superclass and to init.
     */
    public PaginatedFeedView(Context context) {
        super(context, null);
        init(context, null);
    }

    public PaginatedFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Sets up the view and starts loading. The context is cast to Activity for theming and
     * orientation, so it must be an Activity, and if it does not implement
     * OnFeedInteractionListener a RuntimeException is thrown. The order matters: inflate, bind
     * views, build the adapter (which needs the bound RecyclerView), load the user (which remote
     * logging needs), show progress, then request the first page of ten.
     */
    public final void init(Context context, AttributeSet attrs) {

        KnowNuggetsSDK.getInstance().setTheme((Activity) context);
        Log.d("dbConfig", "PFV fetch db config called");
        // Connection setup runs before any database URL is resolved by the loading and tracking
        // methods.
        DatabaseConnector.INSTANCE.connect(context);
        if (context instanceof OnFeedInteractionListener) {
            this.interactionListener = (OnFeedInteractionListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFeedInteractionListener");
        }
        // Locks the host Activity to portrait; a failure here is only printed and setup carries
        // on.
        try {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        analyticsTracker = new AnalyticsTracker(context);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater nothing is inflated, and the view fields bound next are left null.
        if (mInflater != null) {
            mInflater.inflate(LayoutIds.view_feed, this, true);
        }
        bindViews();
        setupAdapter();
        loadCurrentUser();
        showProgress();
        loadMoreFeedItems(10);
    }

    /**
     * Reads the signed-in user; logRemoteAsync skips logging while this is null.
     */
    public final void loadCurrentUser() {
        currentUser = Helper.getUser(getContext());
    }

    /**
     * Sends the message to the remote log on a Bolts background thread, tagged with the user id
     * and the stored identifier; nothing is sent without a signed-in user.
     */
    public void logRemoteAsync(String message) {
        if (currentUser != null)
            Task.callInBackground(() -> {
                RemoteLogger.logWithUser(getContext(),
                        "PaginatedFeedView",
                        message,
                        currentUser.getUid(), identifier);
                return null;
            });
    }

    /**
     * Must run after inflation, since every later method reaches the child views through these
     * fields.
     */
    public final void bindViews() {
        emptyView = findViewById(ViewIds.emptyFeedList);
        progressLayout = findViewById(ViewIds.progressBar);
        newMessageView = findViewById(ViewIds.newMsg_notify);
        pinnedLayout = findViewById(ViewIds.rlPinned);
        pinnedImage = findViewById(ViewIds.ivPinned);
        pinnedTitle = findViewById(ViewIds.tvPinnedTitle);
        recyclerView = findViewById(ViewIds.list);

        identifier = PrefsHelper.getPrefStringOrDefault(getContext(),
                "kn_identifier_pref", "kn_identifier", "");
    }

    /**
     * Creates the adapter over feedItems and wires bottom-reached paging, taps and long presses;
     * recyclerView must be bound first.
     */
    public void setupAdapter() {

        feedItems = new ArrayList<>();
        adapter = new FeedAdapter(getContext(), 0, feedItems);
        adapter.setOnBottomReachedListener(position -> {
            // Converts the zero-based position to a count. A load fires when that count is 1 to 9
            // or the list already holds ten or more entries: position 4 gives 5 and loads, and
            // position 11 in a 12-item list loads because the size exceeds 9.
            int pos = position + 1;
            if ((pos > 0 && pos < 10) || feedItems.size() > 9) {
                loadMoreFeedItems(10);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new FeedAdapter.FeedItemListener() {
            @Override
            public void onFeedItemClicked(FeedListItem nugget, int position) {

                // Entries without a nugget or a nugget type are ignored, so nothing is recorded or
                // opened.
                if (nugget == null || nugget.getNugget() == null || nugget.getNugget().getType() == null)
                    return;

                Helper.recordNuggetOpenEvent(getContext(), nugget.getNugget().getKey(), "PaginatedFeed");

                // Bundle for the viewer Activity; onItemSelected adds a type code to it.
                final Bundle params = new Bundle();
                params.putSerializable("nugget", nugget.getNugget());
                params.putSerializable("author", nugget.getAuthor());
                params.putBoolean("isFav", nugget.isBookmarked());
                params.putBoolean("isLiked", nugget.isLiked());

                // Quiz and tasklist nuggets are handed to the host through the listener instead of
                // opening a viewer here.
                if (nugget.getNugget().getType().equals("quiz") || nugget.getNugget().getType().equals("tasklist")){
                    if (interactionListener != null) {
                        interactionListener.nuggetSelected(nugget.getNugget(), nugget.isBookmarked(), nugget.isLiked());
                    }
                }
                else{
                    onItemSelected(nugget.getNugget().getType(), params);
                }
            }

            @Override
            public void onLongClicked(FeedListItem nuggetInFeed, int position) {

                // Pinned entries, with pinnedAt above zero, cannot be removed by a long press.
                if (nuggetInFeed != null && nuggetInFeed.getPinnedAt() > 0) {
                    return;
                }

                if (feedItems == null) {
                    return;
                }

                if (feedItems.size() < position) {
                    return;
                }

                // Captured before the dialog opens, so the Yes handler passes this entry's nugget
                // to removeNuggetFromFeed.
                FeedListItem nugget = feedItems.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete Nugget")
                        .setMessage("Are you sure you want to remove this nugget from your feed?");

                // Declining closes the dialog and changes nothing.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Removes the row from the adapter's own list by position, only while that
                        // position is still in range, then asks Helper to remove the nugget from
                        // the stored feed.
                        if (adapter != null) {
                            List<FeedListItem> temp = adapter.getItems();

                            if (temp != null && !temp.isEmpty()) {
                                if (temp.size() > position) {
                                    temp.remove(temp.get(position));
                                    adapter.setItems(temp);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        Helper.removeNuggetFromFeed(getContext(), nugget.getNugget());
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    /**
     * Requests one page of feed items older than oldestCreatedAt and hands the result to
     * resolveFeedItemsToFeedListItems. Called from init with 10 and again each time the
     * bottom-reached rule fires.
     */
    public void loadMoreFeedItems(int batchSize) {

        // The auto-play video setting is fetched only for the first page.
        if (oldestCreatedAt == 0) {
            Helper.fetchIsAutoPlayVideo(getContext());
        }
        requestStartTime = System.currentTimeMillis();
        if (analyticsTracker != null) {
            loadingLogId = analyticsTracker.logFeedLoading();
        }
        requestLimit = batchSize;
        // After the first page the request asks for one extra item because the page starts at the
        // cursor and repeats the previous page's oldest item; a batch of 10 becomes a limit of 11.
        if (oldestCreatedAt > 0) {
            requestLimit = batchSize + 1;
        }

        Helper.getFeedItems(getContext(), requestLimit, oldestCreatedAt).continueWith(new Continuation<ArrayList<FeedItem>, Object>() {
            @Override
            public Object then(@NonNull Task<ArrayList<FeedItem>> task) {

                // A fault carrying an error shows its message in the empty view in place of the
                // list.
                if (task.isFaulted() && task.getError() != null) {
                    hideProgress();
                    if (emptyView != null) {
                        setViewVisibility(emptyView, VISIBLE);
                        if (task.getError() instanceof KNSDKException) {
                            emptyView.setText(task.getError().getMessage());
                        } else {
                            emptyView.setText(task.getError().getMessage());
                        }

                    }
                } else if (task.isCancelled() || task.isFaulted()) {
                    hideProgress();
                    showToast("Unable to load feed");
                    logRemoteAsync("Feed under user unable to load feed");
                } else {

                    if (task.getResult() != null && task.getResult().size() > 0) {

                        setViewVisibility(emptyView, GONE);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        final List<FeedItem> items = task.getResult();
                        // Number of new items expected; it is reduced for the overlap below and
                        // compared with the real count to decide whether more pages exist.
                        int itemsFetched = requestLimit;
                        if (items != null) {
                            // Reversed so that index 0 is treated as the newest and the last index
                            // as the oldest, which the cursor updates below rely on.
                            Collections.reverse(items);
                        }

                        /*only if older items are being loaded
                        skip the first item because the last item of
                        previous batch is same as first of this next batch*/
                        if (oldestCreatedAt > 0) {
                            // Drops the repeated boundary item and lowers the expected count to
                            // match.
                            items.remove(0);
                            itemsFetched = itemsFetched - 1;
                        }
                        //listen to new items--first time
                        if (oldestCreatedAt == 0) {
                            // First page only: the newest loaded item becomes the live-tracking
                            // baseline, and tracking starts for anything created after it.
                            newestCreatedAt = items.get(0).getCreatedAt();
                            startTrackingNewFeedItems();
                        }
                        // Guards the case where the only item returned was the repeated one and
                        // was removed above.
                        if (items.size() > 0) {
                            // Moves the cursor to the oldest item now loaded, so the next request
                            // continues from there.
                            oldestCreatedAt = items.get(items.size() - 1).getCreatedAt();
                        }
                        // false makes each resolved entry append to the end of feedItems.
                        resolveFeedItemsToFeedListItems(items, false);
                        // With limit 11 and 11 items returned, one is dropped, leaving 10 against
                        // an expected 10, so hasMore stays true; with 7 returned, 6 remain, which
                        // is below 10, so hasMore is cleared.
                        if (items.size() < itemsFetched) {
                            hasMore = false;
                        }
                    } else {

                        // An empty page while entries are already shown means the end of the feed,
                        // and the current list is left as it is.
                        if (feedItems != null && feedItems.size() > 0) {
                            return null;
                        }
                        hasMore = false;
                        hideProgress();
                        setViewVisibility(emptyView, VISIBLE);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // An empty feed has no baseline, so tracking starts from createdAt zero
                        // and picks up the first item that appears.
                        newestCreatedAt = 0;
                        startTrackingFirstFeedItems();
                        if (interactionListener != null) {
                            interactionListener.nuggetLoaded();
                        }
                        if (analyticsTracker != null) {
                            analyticsTracker.logFeedLoaded(loadingLogId);
                        }


                    }
                }

                return null;
            }
        });
    }

    public final void showProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shown state for an empty feed: progress hidden, empty text shown, list redrawn.
     */
    public void resetFeed() {
        hideProgress();
        setViewVisibility(emptyView, VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaches every per-item listener and then the live feed listener, so database callbacks stop
     * reaching the view once it leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllListeners();
        // The tracking methods assign feedQuery before feedListener, so a non-null listener comes
        // with a query.
        if (feedListener != null) {
            feedQuery.removeEventListener(feedListener);
        }
    }

    public final void removeAllListeners() {
        if (listenerMap != null && !listenerMap.isEmpty()) {
            for (DatabaseReference ref : listenerMap.keySet()) {
                Log.d("feedItemListener", "removed ");
                ref.removeEventListener(listenerMap.get(ref));
            }
        }
    }

    public void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the viewer Activity for a nugget type and adds a type code to the bundle; a type not
     * listed here starts nothing.
     */
    public void onItemSelected(String type, Bundle params) {
        switch (type) {
            case "image-text": 
                params.putString("type", "IMGTXT");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(params));
                break;
            case "image-audio": 
                params.putString("type", "AI");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(params));
                break;
            case "audio-only": 
                params.putString("type", "AUD");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(params));
                break;
            // Video nuggets open the vertical player when the nugget asks for full screen and the
            // standard player otherwise; if the bundle holds no nugget, the standard player is
            // used.
            case "video-only": 
                params.putString("type", "VID");
                Nugget nugget = (Nugget) params.getSerializable("nugget");
                if (nugget != null) {
                    if (nugget.isPlayVideoInFullScreen()) {
                        getContext().startActivity(new Intent(getContext(), VerticalVideoNuggetActivity.class).putExtras(params));
                    } else {
                        getContext().startActivity(new Intent(getContext(), VideoNuggetActivity.class).putExtras(params));
                    }
                } else {
                    getContext().startActivity(new Intent(getContext(), VideoNuggetActivity.class).putExtras(params));
                }
                break;
            case "banner-image": 
                params.putString("type", "banner-image");
                getContext().startActivity(new Intent(getContext(), VerticalNuggetActivity.class).putExtras(params));
                break;
            case "text-only": 
                params.putString("type", "TXT");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(params));
                break;
            // YouTube nuggets always use the iframe Activity, with no type code; isVertical
            // follows the nugget's full-screen flag and is left out when the bundle holds no
            // nugget.
            case "youtube": 
                Nugget n = (Nugget) params.getSerializable("nugget");
                if (n != null) {
                    if (n.isPlayVideoInFullScreen()) {
                        getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(params).putExtra("isVertical", true));
                    } else {
                        getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(params).putExtra("isVertical", false));
                    }
                } else {
                    getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(params));
                }
                break;
            // Playlists open with the bundle as built, without a type code.
            case "playlist": 
                getContext().startActivity(new Intent(getContext(), PlaylistActivity.class).putExtras(params));
                break;
        }
    }

    /**
     * Used while the feed is empty. Any previous feed listener is detached first, so only one feed
     * listener is active. A snapshot with one or more items hands over to startTrackingNewFeedItems
     * with the newest item's createdAt as the baseline.
     */
    public void startTrackingFirstFeedItems() {

        if (feedQuery != null) {
            feedQuery.removeEventListener(feedListener);
        }

        String dbString = DatabaseConnector.INSTANCE.resolveDbUrl(getContext(), "feed");

        // Listens to the user's feed node ordered by createdAt from newestCreatedAt inclusive;
        // both callers set it to zero first, so the whole feed is covered.
        feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), dbString).getReference().child("feed")
                .child(Helper.getUser(getContext()).getUid())
                .orderByChild("createdAt")
                .startAt((newestCreatedAt));

        feedListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("feedDataChange", "2. " + dataSnapshot);

                // An empty node has a null value; the listener stays attached and waits for the
                // first item.
                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                    return;
                }

                ArrayList<FeedItem> feedItems = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    FeedItem f = item.getValue(FeedItem.class);
                    if (f != null) {
                        f.setKey(item.getKey());
                        feedItems.add(f);
                        // Each item not yet marked received gets a reception event written.
                        if (!f.getIsReceived()) {
                            Helper.writeRecordReceptionEvent(getContext(), f.getKey(), false);
                        }
                    }
                }

                if (feedItems.size() > 0) {
                    // Reversed to put the newest first, matching the order loadMoreFeedItems uses.
                    Collections.reverse(feedItems);
                    newestCreatedAt = feedItems.get(0).getCreatedAt();
                    resolveFeedItemsToFeedListItems(feedItems, true);
                    startTrackingNewFeedItems();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                logRemoteAsync("LATEST_FEED_ITEM_ERROR : " + databaseError.getMessage());
            }
        };
        feedQuery.addValueEventListener(feedListener);
    }

    /**
     * Keeps one live listener on feed items created after newestCreatedAt. When a snapshot brings
     * items, it resolves them, advances the baseline to the newest one and calls itself to listen
     * again from there.
     */
    public void startTrackingNewFeedItems() {

        // Removing the old listener first keeps only one feed listener attached while the query is
        // rebuilt.
        if (feedQuery != null) {
            feedQuery.removeEventListener(feedListener);
        }

        // Without a baseline the current time is used, so only items created from now on are
        // picked up.
        if (newestCreatedAt == 0) {
            newestCreatedAt = System.currentTimeMillis();
        }

        String dbString = DatabaseConnector.INSTANCE.resolveDbUrl(getContext(), "feed");
        logRemoteAsync("FEED DB URL ~ " + dbString);

        // startAt is newestCreatedAt plus one, so the item that set the baseline is not delivered
        // again; a baseline of 1000 starts the query at 1001.
        feedQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), dbString).getReference().child("feed")
                .child(Helper.getUser(getContext()).getUid())
                .orderByChild("createdAt")
                .startAt((newestCreatedAt + 1));

        feedListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                Log.d("feedDataChange", "3. " + dataSnapshot);

                // A snapshot with no newer items has a null value and is ignored.
                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                    return;
                }

                ArrayList<FeedItem> feedItems = new ArrayList<>();

                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    FeedItem f = item.getValue(FeedItem.class);
                    if (f != null) {
                        f.setKey(item.getKey());
                        feedItems.add(f);
                        if (!f.getIsReceived()) {
                            Helper.writeRecordReceptionEvent(getContext(), f.getKey(), false);
                        }
                    }
                }

                if (feedItems.size() > 0) {
                    Collections.reverse(feedItems);
                    newestCreatedAt = feedItems.get(0).getCreatedAt();

                    // true makes each entry go in at index 0 of feedItems; the sort that follows
                    // puts every entry in createdAt order anyway.
                    resolveFeedItemsToFeedListItems(feedItems, true);
                    // Listening again from the advanced baseline keeps this snapshot's items from
                    // being delivered a second time.
                    startTrackingNewFeedItems();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        feedQuery.addValueEventListener(feedListener);
    }

    /**
     * Implemented by the host Activity; init rejects a context that does not implement it.
     */
    public interface OnFeedInteractionListener {
        void nuggetSelected(Nugget nugget, boolean isBookmarked, boolean isLiked);

        void nuggetLoaded();
    }

    public interface OnBottomReachedListener {

        void onBottomReached(int position);

    }

    /**
     * Drops the entry whose nugget key matches a deleted feed item, then redraws. The loop does
     * not stop at the first match, so the last matching index is removed; with no match the list
     * is unchanged but still redrawn.
     */
    public void removeFeedItem(FeedItem item) {

        int index = 0;
        int feedIndexToRemove = -1;

        for (FeedListItem f : feedItems) {

            if (f.getNugget().getKey().equals(item.getKey())) {
                feedIndexToRemove = index;
            }
            index++;
        }

        if (feedIndexToRemove != -1) {

            if (this.feedItems != null) {
                this.feedItems.remove(feedIndexToRemove);
            }
        }

        renderFeed(true, false);
    }

    /**
     * Applies a changed feed item's bookmark, like, read and language state to each entry with the
     * same nugget key, then gives the adapter a new copy of the list; read means consumedAt above
     * zero.
     */
    public void swapFeedItem(FeedItem item) {

        int index = 0;
        for (FeedListItem f : feedItems) {

            if (f.getNugget() != null && f.getNugget().getKey() != null && f.getNugget().getKey().equals(item.getKey())) {
                f.setBookmarked(item.isBookmarked());
                f.setLiked(item.isLiked());
                f.setRead(item.getConsumedAt() > 0);

                // A failure setting the language is printed, and the other updates still apply.
                try {
                    f.getNugget().setUserSelectedLang(item.getLang());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (this.feedItems != null) {
                    this.feedItems.set(index, f);
                }
            }
            index++;
        }

        List<FeedListItem> temp = new ArrayList<>(feedItems);

        if (adapter != null) {
            adapter.setItems(temp);
            adapter.notifyDataSetChanged();

        } else {
            // With no adapter yet, one is created over the copy and attached to the list.
            adapter = new FeedAdapter(getContext(), 0, temp);
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        }

    }

    public void setViewVisibility(TextView targetView, int visibility) {
        if (targetView != null) {
            targetView.setVisibility(visibility);
        }
    }

    /**
     * Attaches a listener to one feed item's node, at most once per key, and records it for
     * removal on detach. A deleted node removes the entry, and a changed value updates it through
     * swapFeedItem.
     */
    public void addFeedItemListener(FeedItem feedItem) {

        if (trackedKeys != null && !trackedKeys.contains(feedItem.getKey())) {

            // Empty keys get no listener.
            if (feedItem.getKey().isEmpty()) {
                return;
            }

            DatabaseReference ref = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().
                    getAppInstance(getContext()), DatabaseConnector.INSTANCE.resolveDbUrl(getContext(), "feed")).getReference().child("feed").child(Helper.getUser(getContext()).getUid())
                    .child(feedItem.getKey());

            ValueEventListener feedItemListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    Log.d("feedDataChange", "1. " + dataSnapshot);
                    // A null value means the node was deleted.
                    if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                        removeFeedItem(feedItem);
                        return;
                    }

                    FeedItem f = dataSnapshot.getValue(FeedItem.class);

                    if (f == null) {
                        return;
                    }
                    f.setKey(dataSnapshot.getKey());

                    // Only a value that differs from the stored item by FeedItem.equals triggers
                    // an update, so a callback that delivers the current unchanged value does
                    // nothing.
                    if (!f.equals(feedItem) && feedItem != null) {
                        // Copies the new language onto the stored item before the list entry is
                        // updated.
                        feedItem.setLang(f.getLang());
                        swapFeedItem(f);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };

            ref.addValueEventListener(feedItemListener);

            if (listenerMap != null) {
                listenerMap.put(ref, feedItemListener);
            }

            // The key is recorded right after the listener is attached, and this record is what
            // blocks a second listener for it.
            if (trackedKeys != null)
                trackedKeys.add(feedItem.getKey());
        }
    }

    /**
     * Sets which of list, empty text, pinned bar and new-items notice are visible, hides progress,
     * and pushes feedItems to the adapter.
     */
    public void renderFeed(boolean addToBottom, boolean showPinned) {

        // All four conditions must hold to show the list; otherwise only the empty text is made
        // visible and the list's visibility is left as it was.
        if (feedItems != null && feedItems.size() > 0 && recyclerView != null && emptyView != null) {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            if (pinnedLayout != null && showPinned) {
                pinnedLayout.setVisibility(VISIBLE);
            }
        } else {
            setViewVisibility(emptyView, VISIBLE);
        }

        // Consumes the shared flag so the notice shows once per growth; when the pinned bar is
        // requested the notice stays hidden.
        if (newItemsPending) {
            newItemsPending = false;
            if (newMessageView != null && !showPinned) {
                newMessageView.setVisibility(VISIBLE);
            }

            if (recyclerView != null) {
                View v = recyclerView.getChildAt(0);
                // Top of the first visible row relative to the list's top padding, or 0 when no
                // row is laid out.
                scrollOffset = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
                // Hides the new message notice after five seconds
                Thread timer = new Thread() {
                    // After a five-second sleep, even an interrupted one, the notice is hidden
                    // through runOnUiThread because views must be changed on the UI thread; this
                    // relies on the context being an Activity.
                    public void run() {
                        try {
                            sleep(5000);
                        } catch (InterruptedException e) {
                            Log.d("PaginatedFeed", e.getLocalizedMessage());
                            FileLogger.writeLog("PaginatedFeed" + e.getLocalizedMessage());
                        }
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                newMessageView.setVisibility(GONE);
                            }
                        });
                    }
                };
                timer.start();
            }
        }

        hideProgress();

        // The adapter gets a new list object, so later edits to feedItems reach it only through
        // the next setItems call.
        List<FeedListItem> temp = new ArrayList<>(feedItems);

        if (adapter != null) {

            adapter.setItems(temp);
            adapter.notifyDataSetChanged();

        } else {

            adapter = new FeedAdapter(getContext(), 0, temp);

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Turns raw feed items into list entries: fetches their nuggets by key, builds FeedListItem
     * entries, merges them into feedItems, sorts, removes duplicates and command nuggets, attaches
     * per-item listeners and renders. addToBottom true, used by the live listeners, inserts at
     * index 0 and may raise newItemsPending; false, used by pagination, appends and logs the page
     * time.
     */
    public void resolveFeedItemsToFeedListItems(final List<FeedItem> feedItems, final boolean addToBottom) {
        final ArrayList<String> keys = new ArrayList<>();
        List<Nugget> nuggets = new ArrayList<>();


        for (FeedItem item : feedItems) {
            keys.add(item.getKey());
        }

        // With no keys and no live baseline, the empty state is shown and tracking from the start
        // of the feed begins.
        if (keys.isEmpty()) {
            if (newestCreatedAt == 0) {
                hideProgress();
                setViewVisibility(emptyView, VISIBLE);
                startTrackingFirstFeedItems();
                newestCreatedAt = 0;

                if (interactionListener != null) {
                    interactionListener.nuggetLoaded();
                }
                if (analyticsTracker != null) {
                    analyticsTracker.logFeedLoaded(loadingLogId);
                }
            }
            return;
        }
        // Input with keys hides the empty text before the fetch starts.
        emptyView.setVisibility(View.GONE);

        // Handler for the 20-second slow-network notice posted at the end of this method; the
        // fetch callback clears it.
        final Handler handler = new Handler();

        Helper.getNuggets(getContext(), keys).continueWith(new Continuation<List<Nugget>, Object>() {
            @Override
            public Object then(@NonNull Task<List<Nugget>> task) {

                // Cancels the pending slow-network notice as soon as any result arrives.
                handler.removeCallbacksAndMessages(null);

                if (task.getResult() == null) {
                    hideProgress();
                    showToast("Unable to load feed");
                    return null;
                }

                for (Nugget n : task.getResult()) {
                    nuggets.add(n);
                }

                // List size before merging, used below to detect growth.
                previousCount = PaginatedFeedView.this.feedItems.size();
                FeedListItem item = new FeedListItem();

                // Nuggets are paired with feed items by index, so the fetch is expected to return
                // them in the order of the keys sent. A pair is used only when the nugget has a
                // name and an author and its key equals the feed item's key; any other pair is
                // skipped, dropping just that entry.
                int itemCount = nuggets.size();
                for (int i = 0; i < itemCount; i++) {

                    FeedItem feedItem = feedItems.get(i);

                    boolean isBookmarked = feedItem.isBookmarked();
                    boolean isLiked = feedItem.isLiked();
                    boolean readIt = feedItem.getConsumedAt() > 0;


                    if (nuggets.get(i) != null && task.getResult().get(i) != null) {

                        if (nuggets.get(i).getName() != null && !nuggets.get(i).getName().isEmpty()
                                && nuggets.get(i).getAuthor() != null && !nuggets.get(i).getAuthor().isEmpty()
                                && nuggets.get(i).getKey().equals(feedItem.getKey())) {

                            // A language chosen on the feed item becomes the nugget's
                            // user-selected language.
                            if (feedItem.getLang() != null && !feedItem.getLang().isEmpty()) {
                                nuggets.get(i).setUserSelectedLang(feedItem.getLang());
                            }

                            // The author entry is a User whose key is set to the nugget's author
                            // name.
                            User user = new User();
                            user.setKey(nuggets.get(i).getAuthorName());

                            item = new FeedListItem(nuggets.get(i), user, readIt, isBookmarked, isLiked, feedItem.getConsumedAt());
                            item.setCreatedAt(feedItem.getCreatedAt());
                            item.setPinnedAt(feedItem.getPinnedAt());

                            // Also copies feed item data onto the nugget through NuggetMapper.
                            NuggetMapper.copyFeedItemToNugget(feedItem, nuggets.get(i));

                            if (addToBottom) {
                                if (PaginatedFeedView.this.feedItems != null) {
                                    PaginatedFeedView.this.feedItems.add(0, item);
                                }
                            } else {
                                if (PaginatedFeedView.this.feedItems != null) {
                                    PaginatedFeedView.this.feedItems.add(item);
                                }
                            }
                        }
                    }
                }

                // Sorting
                Collections.sort(PaginatedFeedView.this.feedItems, new Comparator<FeedListItem>() {
                    @Override
                    public int compare(FeedListItem o1, FeedListItem o2) {
                        if (o1.getCreatedAt() > o2.getCreatedAt()) {
                            return 1;
                        } else if (o1.getCreatedAt() < o2.getCreatedAt()) {
                            return -1;
                        }
                        return 0;
                    }
                });
                // Sorting ascending by createdAt and then reversing leaves the newest first;
                // createdAt 5, 9 and 7 end up as 9, 7, 5. Entries with equal times end in the
                // reverse of their prior order.
                Collections.reverse(PaginatedFeedView.this.feedItems);

                if (addToBottom) {
                    if (PaginatedFeedView.this.feedItems != null) {
                        // Raised only when the list held entries before and now holds more, so the
                        // first fill never raises it; previousCount 10 and size 11 gives true. The
                        // count is taken before duplicates and commands are removed below.
                        newItemsPending = previousCount > 0 && PaginatedFeedView.this.feedItems.size() > previousCount;
                    }
                }

                // Removing duplicate nuggets
                if (PaginatedFeedView.this.feedItems != null && PaginatedFeedView.this.feedItems.size() > 0) {
                    // Walking the newest-first list, the first entry for each nugget key is kept
                    // and later ones are removed, so the copy with the greatest createdAt
                    // survives.
                    List<String> alreadyAdded = new ArrayList<>();
                    for (Iterator<FeedListItem> iterator = PaginatedFeedView.this.feedItems.iterator(); iterator.hasNext(); ) {
                        FeedListItem feedListItem = iterator.next();
                        if (feedListItem != null && feedListItem.getNugget() != null) {

                            String key = feedListItem.getNugget().getKey();

                            if (!alreadyAdded.contains(key)) {
                                alreadyAdded.add(key);
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                }

                // Handling command nuggets
                if (PaginatedFeedView.this.feedItems != null) {
                    for (int i = 0; i < PaginatedFeedView.this.feedItems.size(); i++) {

                        if (PaginatedFeedView.this.feedItems.get(i).getNugget() != null
                                && PaginatedFeedView.this.feedItems.get(i).getNugget().getType() != null
                                && PaginatedFeedView.this.feedItems.get(i).getNugget().getType().contentEquals("command")) {

                            // Command nuggets go to Helper.handleCommand and are not shown; they
                            // are also removed from the input list, so no per-item listener is
                            // attached to them, and from the local nugget list.
                            Nugget command = PaginatedFeedView.this.feedItems.get(i).getNugget();
                            Helper.handleCommand(getContext(), command);
                            PaginatedFeedView.this.feedItems.remove(i);
                            for (Iterator<FeedItem> it = feedItems.iterator(); it.hasNext(); ) {
                                if (command.getKey().equals(it.next().getKey())) {
                                    it.remove();
                                }
                            }
                            nuggets.remove(command);
                            // Steps the index back because the removal shifted the next entry into
                            // this slot.
                            i--;
                        }
                    }
                }

                // Adding listener
                for (FeedItem feedItem : feedItems) {
                    // Each remaining input item gets a per-item listener; keys already tracked are
                    // skipped inside addFeedItemListener.
                    if (feedItem != null) {
                        addFeedItemListener(feedItem);
                    }
                }

                if (interactionListener != null) {
                    interactionListener.nuggetLoaded();
                }
                if (analyticsTracker != null) {
                    analyticsTracker.logFeedLoaded(loadingLogId);
                }

                // Renders with the pinned bar off, so the new-items notice may show.
                renderFeed(false, false);

                // Only pagination loads log the time since loadMoreFeedItems started; the check
                // skips a missing start time or one later than now.
                if (!addToBottom) {
                    responseTime = System.currentTimeMillis();
                    if (requestStartTime != 0 && responseTime >= requestStartTime) {
                        logRemoteAsync("Page_Diff in ms " + (responseTime - requestStartTime));
                    }
                }

                return null;
            }
        });

        // Shows a slow-network toast and logs E570 if the nugget fetch has not returned within 20
        // seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                showToast("This is taking longer than expected, Please check your device's internet connection.");
                logRemoteAsync("E570");

                handler.removeCallbacksAndMessages(null);

            }
        }, 20 * 1000);
    }

}
