/*
 * Shows the signed-in user's bookmarked nuggets as a list inside a horizontal LinearLayout. The
 * constructor subscribes to the bookmarks query, and each report runs renderFeed. renderFeed
 * fetches the bookmarked items, then their nuggets, then the authors, in a chain of tasks; after
 * that, initList builds one row per nugget. initList also calls observeChanges, which replaces the
 * realtime listeners on every shown nugget, author and feed item with fresh ones. Those listeners
 * patch one slot and rebuild the list, or reload everything when a record disappears. Attaching
 * adds the bookmarks listener back; detaching removes it and drops the per-row listeners.
 */
package com.renrirel.knownuggetssdk.views.bookmark;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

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
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedProvider;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;

import adapters.FeedListAdapter;

import androidx.appcompat.app.AlertDialog;

import app.database.DatabaseConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BookmarksView is a non-static inner class, so one can only be created through an enclosing
 * BookMarksViewPrivate instance.
 */
class BookMarksViewPrivate {

    public BookMarksViewPrivate() {}

    public class BookmarksView extends LinearLayout {
        public ListView listView;
        public FeedListAdapter adapter;
        /**
         * Guards the footer so it is added once, even though initList runs on every rebuild and
         * sets a new adapter each time.
         */
        public boolean footerAdded = false;
        public FeedProvider feedProvider;
        /**
         * Rebuilt from scratch by each initList; the adapter and the long-click handler both index
         * into it by row position.
         */
        public ArrayList<FeedListItem> listItems;
        public ArrayList<FeedListItem> pendingItems;
        public RelativeLayout progressBar;
        public TextView emptyView;
        /**
         * Bookmark entries in display order. renderFeed fills this list, and initList reads it by
         * the same index as the provider's nuggets and authors, so the three lists must stay
         * aligned.
         */
        public ArrayList<FeedItem> feedItems = new ArrayList<>();
        public OnFeedInteractionListener interactionListener;
        /**
         * activeQueries and valueListeners are parallel lists: entry i of one belongs with entry i
         * of the other, which is how observeChanges unregisters them, so they are always added to
         * and cleared together.
         */
        public ArrayList<Query> activeQueries = new ArrayList<>();
        public ArrayList<ValueEventListener> valueListeners = new ArrayList<>();
        /**
         * The index of the first visible row and its top edge relative to the list padding,
         * recorded when a row is tapped or confirmed for removal.
         */
        public int scrollPosition = 0, scrollOffset = 0;
        private Query bookmarksQuery;
        private ValueEventListener bookmarksListener;
        /**
         * Tracks whether bookmarksListener is currently removed, so attach and detach never add it
         * or remove it twice.
         */
        private boolean bookmarksDetached = false;

        public BookmarksView(Context context) {
            this(context, null);
        }

        public BookmarksView(Context context, AttributeSet attrs) {
            super(context, attrs);

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            feedProvider = new FeedProvider();
            listItems = new ArrayList<>();
            pendingItems = new ArrayList<>();

            //Inflate layout
            LayoutInflater.from(getContext()).inflate(LayoutIds.view_notifivation_feed, this, true);
            progressBar = findViewById(ViewIds.progressBar);
            emptyView = findViewById(ViewIds.emptyList);
            // The spinner stays visible until the last step of renderFeed hides it, on success or
            // on failure.
            progressBar.setVisibility(View.VISIBLE);

            // Without an authenticated user nothing is subscribed, so the spinner is left showing
            // and no load starts from here.
            if (Helper.isAuthenticated(getContext())) {
                Query bookmarks = Helper.getBookmarksQuery(getContext());
                bookmarksQuery = bookmarks;

                // A value listener reports the current bookmarks right after it is added and again
                // on every change; each report reloads the whole feed.
                bookmarks.addValueEventListener(bookmarksListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("BookmarksView", "Updating feed");
                        FileLogger.writeLog("BookmarksView,Updating feed");
                        renderFeed();
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                        // A cancellation that arrives when the user is no longer authenticated
                        // leaves the spinner up and shows no message.
                        if (Helper.isAuthenticated(getContext())) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The bookmarks listener reports the current data when added again, and the reload it
            // starts registers the per-row listeners anew.
            if (bookmarksDetached && bookmarksQuery != null) {
                bookmarksQuery.addValueEventListener(bookmarksListener);
                bookmarksDetached = false;
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Removes the bookmarks listener only if it is still attached, so a repeated detach
            // does nothing.
            if (!bookmarksDetached && bookmarksQuery != null) {
                bookmarksQuery.removeEventListener(bookmarksListener);
                bookmarksDetached = true;
            }
            // Empty lists drop every per-row listener and register none.
            observeChanges(new ArrayList<Nugget>(), new ArrayList<User>(), new ArrayList<FeedItem>());
            super.onDetachedFromWindow();
        }

        /**
         * Opens the screen for a nugget type. For MediaNuggetActivity it first adds a "type" code
         * to the bundle; for example, "video-only" puts "VID". Playlist and youtube nuggets go to
         * their own activities with the bundle unchanged, and any other type string starts
         * nothing.
         */
        public void OnItemSelected(String type, Bundle bundle) {
            Intent intent;
            switch (type) {
                case "text-only":
                    bundle.putString("type", "TXT");
                    intent = new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
                case "video-only":
                    bundle.putString("type", "VID");
                    intent = new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
                case "audio-only":
                    bundle.putString("type", "AUD");
                    intent = new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
                case "playlist":
                    intent = new Intent(getContext(), PlaylistActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
                case "image-text":
                    bundle.putString("type", "IMGTXT");
                    intent = new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
                case "image-audio":
                    bundle.putString("type", "AI");
                    intent = new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
                case "youtube":
                    intent = new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(bundle);
                    getContext().startActivity(intent);
                    break;
            }
        }

        /**
         * Rebuilds the rows from the provider's nuggets and authors and from feedItems, matched by
         * index, and installs a fresh adapter. The row count comes from the nuggets list, so
         * authors and feedItems must hold at least that many entries or get(i) throws.
         */
        public void initList() {

            int size = feedProvider.getNuggets().size();
            listItems.clear();

            // Runs before the rows are built so that every shown record is watched; this also
            // drops the listeners of the previous set.
            observeChanges(feedProvider.getNuggets(), feedProvider.getAuthors(), feedItems);

            for (int i = 0; i < size; i++) {
                Nugget nugget = feedProvider.getNuggets().get(i);
                User author = feedProvider.getAuthors().get(i);
                FeedItem feedItem = feedItems.get(i);
                // A row counts as read when its consumed time is positive; a consumed time of 0
                // marks it unread.
                boolean isRead = feedItem.getConsumedAt() > 0;
                // Every row is flagged as bookmarked, since this view only lists bookmarks.
                listItems.add(new FeedListItem(nugget, author, isRead, true, feedItem.isLiked(), feedItem.getConsumedAt()));
            }

            // The host context must implement the callback interface. renderFeed calls
            // nuggetLoaded on it right after this method, so a host that doesn't implement it
            // fails here with a named message.
            if (getContext() instanceof OnFeedInteractionListener) {
                interactionListener = (OnFeedInteractionListener) getContext();
            } else {
                throw new RuntimeException(getContext().toString() + " must implement OnFeedInteractionListener");
            }

            listView = findViewById(ViewIds.list);
            listView.setLongClickable(true);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    final FeedListItem item = listItems.get(position);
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
                            // listItems is not edited here; rows change only when one of the
                            // registered listeners triggers a reload or rebuild.
                            Helper.removeNuggetFromFeed(getContext(), item.getNugget());
                            scrollPosition = listView.getFirstVisiblePosition();
                            View v = listView.getChildAt(0);
                            // The offset is the first child's top minus the list's top padding.
                            // For example, a row scrolled up to a top of -30 with padding 10 gives
                            // -40; with no child at all the offset is 0.
                            scrollOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }
            });

            // The list and the empty message are shown in turn, never both; an empty list shows
            // the bookmarks-specific text.
            if (listItems.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setText("No bookmarked nuggets");
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // A new adapter is made on each rebuild, always over the same listItems object.
            adapter = new FeedListAdapter(getContext(), 0, listItems);
            listView.setAdapter(adapter);
            if (!footerAdded) {
                footerAdded = true;
                listView.addFooterView(new View(getContext()));

            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from the list's own adapter via getItemAtPosition, unlike the
                    // long-click handler, which reads listItems directly.
                    FeedListItem item = (FeedListItem) listView.getItemAtPosition(position);

                    //Record nugget open event
                    Helper.recordNuggetOpenEvent(getContext(), item.getNugget().getKey(), "Bookmarks");

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("nugget", item.getNugget());
                    bundle.putSerializable("author", item.getAuthor());
                    bundle.putBoolean("isFav", item.isBookmarked());
                    bundle.putBoolean("isLiked", item.isLiked());

                    // Quiz and tasklist nuggets are handed to the host through nuggetSelected;
                    // every other type goes through OnItemSelected.
                    if (!item.getNugget().getType().equals("quiz") && !item.getNugget().getType().equals("tasklist")) {
                        OnItemSelected(item.getNugget().getType(), bundle);
                    } else {
                        interactionListener.nuggetSelected(item.getNugget(), item.getAuthor());
                    }

                    //Save scroll position
                    scrollPosition = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    scrollOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                }
            });
        }

        /**
         * Replaces every realtime listener this view holds with one per nugget, one per author and
         * one per feed item passed in, each remembering its list position. A snapshot with no
         * value reloads the whole feed. A value that differs from the captured object is written
         * into its slot. The first report after registering carries the current value, so a record
         * that hasn't changed triggers nothing.
         */
        public void observeChanges(final List<Nugget> nuggets, final List<User> authors, final List<FeedItem> feedItems) {
            int i = 0;
            // Listeners are removed pairwise by position before both lists are cleared.
            for (Query query : activeQueries) {
                query.removeEventListener(valueListeners.get(i));
                i++;
            }

            activeQueries.clear();
            valueListeners.clear();

            int index = 0;

            for (final Nugget nugget : nuggets) {
                // Captured per iteration so that each listener knows which slot it refreshes.
                final int currentIndex = index;

                DatabaseReference query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference()
                        .child("nuggets").child(nugget.getKey());

                ValueEventListener listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot == null
                                || dataSnapshot.getValue() == null) {
                            renderFeed();
                        } else {
                            Nugget tmpNugget = dataSnapshot.getValue(Nugget.class);
                            tmpNugget.setKey(dataSnapshot.getKey());

                            if (!tmpNugget.equals(nugget)) {
                                // Passes the same list object that was given to observeChanges, so
                                // the change lands in that list at currentIndex and then goes to
                                // the provider.
                                refreshFeed(nuggets, tmpNugget, currentIndex);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                query.addValueEventListener(listener);
                activeQueries.add(query);
                valueListeners.add(listener);
                index++;
            }

            index = 0;

            // Authors are watched the same way under "users"; duplicate authors get one listener
            // per occurrence, one for each slot.
            for (final User author : authors) {
                final int currentIndex = index;

                DatabaseReference query = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference()
                        .child("users").child(author.getKey());

                ValueEventListener listener = new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                            renderFeed();
                        } else {
                            User tmpAuthor = dataSnapshot.getValue(User.class);
                            tmpAuthor.setKey(dataSnapshot.getKey());

                            if (!tmpAuthor.equals(author)) {
                                refreshFeed(authors, tmpAuthor, currentIndex);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                query.addValueEventListener(listener);
                activeQueries.add(query);
                valueListeners.add(listener);
                index++;
            }

            index = 0;

            for (final FeedItem item : feedItems) {
                final int currentIndex = index;

                // Feed items are read from the database whose URL is resolved for "feed", under
                // the current user's uid and the item's key.
                DatabaseReference feedItemQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                        DatabaseConnector.instance.resolveDbUrl(getContext(), "feed"))
                        .getReference()
                        .child("feed")
                        .child(Helper.getUser().getUid())
                        .child(item.getKey());

                ValueEventListener listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                            renderFeed();
                        } else {
                            FeedItem tmpFeedItem = dataSnapshot.getValue(FeedItem.class);
                            // The key is taken from the watched item so that the replacement keeps
                            // the same key in its slot.
                            tmpFeedItem.setKey(item.getKey());

                            if (!tmpFeedItem.equals(item)) {
                                refreshFeedItem(currentIndex, tmpFeedItem);
                                Log.d("FeedView", "Refresh feed item");
                                FileLogger.writeLog("\"FeedView\", \"Refresh feed item\"");
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                feedItemQuery.addValueEventListener(listener);
                activeQueries.add(feedItemQuery);
                valueListeners.add(listener);
                index++;
            }
        }

        /**
         * Puts the changed nugget into its slot and rebuilds the rows; if there are no feed items
         * to pair with, it reloads the whole feed instead. An index outside the list is ignored.
         */
        public void refreshFeed(List<Nugget> nuggets, Nugget tmpNugget, int index) {
            if (index >= 0 && index < nuggets.size()) {
                nuggets.set(index, tmpNugget);
                feedProvider.setNuggets(nuggets);

                if (feedItems.size() > 0) {
                    initList();
                } else {
                    renderFeed();
                }
            }
        }

        /**
         * Swaps one bookmark entry and rebuilds the rows; an index outside feedItems is ignored.
         */
        public void refreshFeedItem(int index, FeedItem tmpFeedItem) {
            if (index >= 0 && index < feedItems.size()) {
                feedItems.set(index, tmpFeedItem);
                initList();
            }
        }

        /**
         * Loads the bookmarked items, then their nuggets, then each nugget's author. The list is
         * rebuilt and the host notified only after all three are in; if any fetch fails, the
         * progress bar is hidden and a message is shown.
         */
        public void renderFeed() {

            final ArrayList<String> keys = new ArrayList<>();
            // Cleared at once, so until the chain finishes feedItems is empty, and any refreshFeed
            // call in that window reloads instead of rebuilding.
            feedItems.clear();
            Helper.getBookmarkedItems(getContext()).onSuccessTask(new Continuation<ArrayList<FeedItem>, Task<List<Nugget>>>() {
                @Override
                public Task<List<Nugget>> then(Task<ArrayList<FeedItem>> task) throws Exception {
                    ArrayList<FeedItem> tempFeedItems = task.getResult();
                    // The fetched order is reversed for display, and keys and feedItems are then
                    // filled in that same order, so index i of each refers to the same bookmark.
                    Collections.reverse(tempFeedItems);

                    for (FeedItem feedItem : tempFeedItems) {
                        keys.add(feedItem.getKey());
                        feedItems.add(feedItem);
                    }
                    return Helper.getNuggets(getContext(), keys);
                }
            }).onSuccessTask(new Continuation<List<Nugget>, Task<List<User>>>() {
                @Override
                public Task<List<User>> then(Task<List<Nugget>> task) throws Exception {
                    List<Nugget> nuggets = task.getResult();
                    feedProvider.setNuggets(nuggets);
                    ArrayList<String> userKeys = new ArrayList<>();
                    for (Nugget nugget : nuggets) {
                        // One author key per nugget, in nugget order, including repeats when one
                        // author wrote several, so authors can be matched to nuggets by index.
                        userKeys.add(nugget.getAuthor());
                    }
                    return Helper.getUsers(getContext(), userKeys);
                }
            }).continueWith(new Continuation<List<User>, Void>() {
                @Override
                public Void then(Task<List<User>> task) throws Exception {
                    if (task.isCancelled() || task.isFaulted()) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    List<User> authors = task.getResult();
                    feedProvider.setAuthors(authors);
                    progressBar.setVisibility(View.GONE);

                    // initList sets interactionListener, so it must run before nuggetLoaded is
                    // called.
                    initList();
                    interactionListener.nuggetLoaded();
                    return null;
                }
            });
        }

        /**
         * Author counterpart of the nugget refreshFeed: the same range check and the same choice
         * between rebuilding and a full reload.
         */
        public void refreshFeed(List<User> authors, User tmpAuthor, int index) {
            if (index >= 0 && index < authors.size()) {
                authors.set(index, tmpAuthor);
                feedProvider.setAuthors(authors);

                if (feedItems.size() > 0) {
                    initList();
                } else {
                    renderFeed();
                }
            }
        }
    }

    /**
     * Must be implemented by the Context the view runs in; initList throws a RuntimeException
     * otherwise.
     */
    public interface OnFeedInteractionListener {
        /**
         * Receives the quiz and tasklist nuggets, which this view does not open itself.
         */
        void nuggetSelected(Nugget nugget, User author);

        /**
         * Called after each successful reload, once the rows have been rebuilt.
         */
        void nuggetLoaded();
    }
}
