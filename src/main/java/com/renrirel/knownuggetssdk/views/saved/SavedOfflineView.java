/*
 * Shows the signed-in user's saved-offline feed as a list and keeps it current. renderFeed loads
 * the saved feed items, then their nuggets, then each nugget's author, in one chain of Bolts
 * tasks, and hands the result to initList. initList rebuilds the rows from three index-aligned
 * lists: the provider's nuggets, the provider's authors and feedItems. observeChanges attaches
 * Firebase listeners whose updates patch one entry and rebuild or reload the list. The scroll
 * position is saved before a row is opened or removed, so the next rebuild can restore it.
 */
package com.renrirel.knownuggetssdk.views.saved;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedProvider;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.MediaDatabaseHelper;

import adapters.FeedListAdapter;

import app.database.DatabaseConnector;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal LinearLayout that inflates its own layout and hosts the progress indicator, the empty
 * message and the list.
 */
public class SavedOfflineView extends LinearLayout {
    /**
     * Holds the loaded nuggets and authors; index i of each belongs to index i of feedItems.
     */
    public FeedProvider feedProvider;
    public ArrayList<FeedListItem> feedListItems;
    public ArrayList<FeedListItem> pendingItems;
    public RelativeLayout progressBar;
    public ListView listView;
    public FeedListAdapter adapter;
    public MediaDatabaseHelper loader;

    /**
     * Taken from the host Context in initList, so it is null until the first list build.
     */
    public OnFeedInteractionListener listener;
    public TextView emptyView;

    /**
     * Guards the one-time footer so repeated initList calls don't stack footers.
     */
    public boolean footerAdded = false;
    public ArrayList<FeedItem> feedItems = new ArrayList<>();
    /**
     * Kept parallel to valueListeners: entry i of one is detached with entry i of the other in
     * observeChanges.
     */
    public ArrayList<Query> activeQueries = new ArrayList<>();
    public ArrayList<ValueEventListener> valueListeners = new ArrayList<>();

    /**
     * Scroll state saved on click or delete and passed to setSelectionFromTop in initList, so a
     * rebuild keeps the user's place.
     */
    public int firstVisiblePosition = 0;
    public int topOffset = 0;

    /**
     * The host Context must implement this, or initList throws.
     */
    public interface OnFeedInteractionListener {
        void nuggetSelected(Nugget nugget, User author, boolean bookmarked, boolean liked);

        void nuggetLoaded();
    }

    public interface OnFeedRefInteractionListener {
        void nuggetSelected(Nugget nugget, User author, boolean bookmarked, boolean liked);

        void nuggetLoaded();

        void onNuggetChanged();
    }

    public SavedOfflineView(Context context) {
        this(context, null);
    }

    public SavedOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        feedProvider = new FeedProvider();
        feedListItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        loader = new MediaDatabaseHelper(context);

        // The progress indicator starts visible and is hidden only at the end of renderFeed.
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_notifivation_feed, this, true);
        progressBar = findViewById(ViewIds.progressBar);
        emptyView = findViewById(ViewIds.emptyList);
        listView = findViewById(ViewIds.list);

        progressBar.setVisibility(VISIBLE);

        // Loading runs only for an authenticated user; otherwise the view stays on its progress
        // indicator.
        if (Helper.isAuthenticated(getContext())) {
            renderFeed();
        }
    }

    /**
     * Rebuilds feedListItems from the provider and feedItems, wires the click handlers and
     * replaces the adapter. It can run many times, after every load and every remote change.
     */
    public void initList() {

        // The count comes from the nuggets, so authors and feedItems must hold at least as many
        // entries in the same order, or get(index) throws.
        int count = feedProvider.getNuggets().size();

        // Initialize
        feedListItems.clear();
        for (int index = 0; index < count; index++) {

            Nugget nugget = feedProvider.getNuggets().get(index);
            User user = feedProvider.getAuthors().get(index);
            FeedItem feedItem = feedItems.get(index);

            //Handle the scenario of consumed
            boolean consumed = false;
            // A consumedAt of 0 or less counts as not consumed; for example 0 gives false, and any
            // positive time gives true.
            if (feedItem.getConsumedAt() > 0) {
                consumed = true;
            }

            feedListItems.add(new FeedListItem(
                    nugget
                    , user
                    , consumed
                    , feedItem.isBookmarked()
                    , feedItem.isLiked()
                    , feedItem.getConsumedAt()
            ));

        }

        // The listener is resolved here, before renderFeed calls nuggetLoaded, so that call finds
        // it set.
        if (getContext() instanceof OnFeedInteractionListener) {
            listener = (OnFeedInteractionListener) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFeedInteractionListener");
        }

        listView.setLongClickable(true);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes feedListItems directly, so a row's position must match its index in that
                // list.
                final FeedListItem item = feedListItems.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete Nugget");
                builder.setMessage("Are you sure you want to remove this nugget from your feed?");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Remove the nugget from the feed
                        Helper.removeNuggetFromFeed(getContext(), item.getNugget());

                        // Update Offset
                        firstVisiblePosition = listView.getFirstVisiblePosition();
                        View v = listView.getChildAt(0);
                        // Offset of the first visible row from the list's inner top. If that row
                        // is scrolled 30px above the padding edge with 0 padding, this gives -30,
                        // and setSelectionFromTop(position, -30) puts it back exactly.
                        topOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return true;
            }
        });

        // A new adapter is made on each call over the same feedListItems list, and
        // notifyDataSetChanged then draws the fresh rows.
        adapter = new FeedListAdapter(getContext(), 0, feedListItems);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Restores the last saved scroll position; it is 0,0 until a row has been clicked or
        // removed.
        listView.setSelectionFromTop(firstVisiblePosition, topOffset);

        if (!footerAdded) {
            View footerView = new View(getContext());
            listView.addFooterView(footerView);
            footerAdded = true;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the row through the ListView rather than feedListItems.
                FeedListItem item = (FeedListItem) listView.getItemAtPosition(position);

                // Logs an open event tagged with this feed's source name before the host is told
                // of the selection.
                Helper.recordNuggetOpenEvent(
                        getContext()
                        , item.getNugget().getKey()
                        , "SavedOffline"
                );

                listener.nuggetSelected(
                        item.getNugget()
                        , item.getAuthor()
                        , item.isBookmarked()
                        , item.isLiked()
                );

                // Update Offset
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                topOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

            }
        });

    }

    /**
     * Replaces any earlier change listeners with new ones on each nugget, each author and each
     * feed item. Each callback keeps its own list position. A vanished record triggers a full
     * renderFeed; a changed record patches its entry through refreshFeed or refreshFeedItem.
     */
    public void observeChanges(final List<Nugget> nuggets, final List<User> users, List<FeedItem> items) {

        // Reset Feed Refs
        int queryIndex = 0;
        // Detaches each old listener from the query it was added to, pairing them by index, so
        // updates from an earlier list can't patch positions in the new one.
        for (Query q : activeQueries) {
            q.removeEventListener(valueListeners.get(queryIndex));
            queryIndex++;
        }
        activeQueries.clear();
        valueListeners.clear();

        int nuggetIndex = 0;
        for (final Nugget nugget : nuggets) {
            final int position = nuggetIndex;
            DatabaseReference db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference().child("nuggets").child(nugget.getKey());
            ValueEventListener valueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The record was deleted or is empty, so its position can no longer be trusted
                    // and the whole feed is reloaded.
                    if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                        renderFeed();
                        return;
                    }
                    Nugget nuggetNew = dataSnapshot.getValue(Nugget.class);
                    if (nuggetNew != null) {
                        nuggetNew.setKey(dataSnapshot.getKey());
                        // Firebase calls a value listener once right away with the current data.
                        // This comparison skips a rebuild when equals reports the value as
                        // unchanged.
                        if (!nuggetNew.equals(nugget)) {
                            refreshFeed(nuggets, nuggetNew, position);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            db.addValueEventListener(valueListener);
            activeQueries.add(db);
            valueListeners.add(valueListener);
            nuggetIndex++;
        }

        int userIndex = 0;
        for (final User user : users) {
            final int position = userIndex;
            DatabaseReference db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference().child("users").child(user.getKey());
            ValueEventListener valueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                        renderFeed();
                        return;
                    }
                    User userNew = dataSnapshot.getValue(User.class);
                    if (userNew != null) {
                        userNew.setKey(dataSnapshot.getKey());
                        if (!userNew.equals(user)) {
                            // Passing users, a List<User>, selects the author overload of
                            // refreshFeed.
                            refreshFeed(users, userNew, position);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            db.addValueEventListener(valueListener);
            activeQueries.add(db);
            valueListeners.add(valueListener);
            userIndex++;
        }

        int itemIndex = 0;
        for (final FeedItem item : items) {
            final int position = itemIndex;
            // Feed items come from a separate database resolved for "feed", under the current
            // user's uid; that uid must be present when this runs.
            DatabaseReference db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), DatabaseConnector.INSTANCE.resolveDbUrl(getContext(), "feed")).getReference().child("feed").child(Helper.getUser().getUid()).child(item.getKey());
            ValueEventListener valueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                        renderFeed();
                        return;
                    }
                    FeedItem feedItemNew = dataSnapshot.getValue(FeedItem.class);
                    if (feedItemNew != null) {
                        // Keeps the observed item's own key on the new value so the equals check
                        // and later reads see the same key.
                        feedItemNew.setKey(item.getKey());
                        if (!feedItemNew.equals(item)) {

                            refreshFeedItem(position, feedItemNew);
                            Log.d("FeedView", "Refresh feed item");
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            db.addValueEventListener(valueListener);
            activeQueries.add(db);
            valueListeners.add(valueListener);
            itemIndex++;
        }

    }

    /**
     * Writes the new nugget into the caller's list, which the listeners also hold, and gives it to
     * the provider. With feed items already loaded it rebuilds in place; with none it reloads
     * everything. Out-of-range positions are ignored.
     */
    public void refreshFeed(List<Nugget> nuggets, Nugget nuggetNew, int position) {
        if (position >= 0 && position < nuggets.size()) {
            nuggets.set(position, nuggetNew);
            feedProvider.setNuggets(nuggets);
            if (feedItems.size() > 0) {
                initList();
            } else {
                renderFeed();
            }
        }
    }

    /**
     * Same as the nugget overload but for authors; ignores positions outside the list.
     */
    public void refreshFeed(List<User> users, User userNew, int position) {
        if (position >= 0 && position < users.size()) {
            users.set(position, userNew);
            feedProvider.setAuthors(users);
            if (feedItems.size() > 0) {
                initList();
            } else {
                renderFeed();
            }
        }
    }

    /**
     * Replaces one feed item and rebuilds the rows; positions outside feedItems are ignored.
     */
    public void refreshFeedItem(final int position, final FeedItem feedItem) {
        if (position >= 0 && position < feedItems.size()) {
            feedItems.set(position, feedItem);
            initList();
        }
    }

    /**
     * Reloads everything in order: saved items, then their nuggets by key, then one author per
     * nugget. Each step starts only when the one before it finishes.
     */
    public void renderFeed() {

        final ArrayList<String> itemIds = new ArrayList<>();
        // Cleared at once, so until the chain refills it, refreshFeed sees it as empty and reloads
        // instead of rebuilding.
        feedItems.clear();

        Helper.getSavedOfflineItems(getContext()).continueWithTask(new Continuation<ArrayList<FeedItem>, Task<List<Nugget>>>() {
            @Override
            public Task<List<Nugget>> then(Task<ArrayList<FeedItem>> task) throws Exception {
                ArrayList<FeedItem> list = task.getResult();
                // The empty message and the list are toggled here from the saved-item count,
                // before nuggets are fetched.
                if (list.size() == 0) {
                    emptyView.setVisibility(VISIBLE);
                    listView.setVisibility(GONE);
                } else {
                    emptyView.setVisibility(GONE);
                    listView.setVisibility(VISIBLE);
                }
                for (FeedItem e : list) {
                    // Nuggets are fetched with the feed item keys as ids, in feed item order,
                    // which keeps feedItems and nuggets index-aligned.
                    itemIds.add(e.getKey());
                    feedItems.add(e);
                }

                final ArrayList<String> offlineNuggetIds = new ArrayList<>();

                loader.getAllNuggetIds();

                return Helper.getNuggets(getContext(), itemIds);
            }
        }).continueWithTask(new Continuation<List<Nugget>, Task<List<User>>>() {
            @Override
            public Task<List<User>> then(Task<List<Nugget>> task) throws Exception {
                List<Nugget> nuggets = task.getResult();
                feedProvider.setNuggets(nuggets);
                ArrayList<String> userIds = new ArrayList<>();
                for (Nugget nugget : nuggets) {
                    // One author id per nugget, repeats included and in nugget order, so authors
                    // can line up with nuggets index by index in initList.
                    userIds.add(nugget.getAuthor());
                }
                return Helper.getUsers(getContext(), userIds);
            }
        }).continueWith(new Continuation<List<User>, Void>() {
            @Override
            public Void then(Task<List<User>> task) throws Exception {

                List<User> users = task.getResult();
                // Any fault in the chain or a missing user list ends loading on the empty message
                // instead of building the list.
                if (task.isFaulted() || users == null) {
                    progressBar.setVisibility(GONE);
                    emptyView.setVisibility(VISIBLE);
                    listView.setVisibility(GONE);
                    return null;
                }
                feedProvider.setAuthors(users);
                progressBar.setVisibility(GONE);

                // initList runs before nuggetLoaded because it sets the listener that this next
                // call uses.
                initList();
                listener.nuggetLoaded();

                return null;
            }
        });

    }

}
