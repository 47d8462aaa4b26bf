/*
 * Shows the signed-in user's own nuggets as a newest-first list and keeps that list current from
 * the Firebase Realtime Database. When the user is authenticated, the constructor puts a value
 * listener on the query from Helper.getMyNuggets. Each change calls renderFeed, which loads list
 * items asynchronously and hands them to initList to rebuild the adapter and restore the saved
 * scroll position. onDetachedFromWindow and onAttachedToWindow remove and re-add that one
 * listener, and myNuggetsDetached keeps the two calls paired. observeChanges adds one listener per
 * nugget, author and feed item, storing each Query and its listener at matching indexes so the
 * next call can remove them in pairs.
 */
package com.renrirel.knownuggetssdk.views.nugget;

import android.content.Context;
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
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedProvider;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.FileLogger;

import adapters.FeedListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseConnector;

public class MyNuggetView extends LinearLayout{

    /**
     * Set once the empty footer view has been added, so repeated initList calls leave only one
     * footer on the ListView.
     */
    public boolean footerAdded = false;
    public FeedListAdapter adapter;
    public FeedProvider feedProvider;
    /**
     * Feed items that the per-item listeners from observeChanges compare against by index;
     * renderFeed empties it and refreshFeedItem overwrites entries in place.
     */
    public ArrayList<FeedItem> feedItems = new ArrayList<>();
    /**
     * Kept in step with listeners: entry i of each list forms one registration, and observeChanges
     * removes them by walking both lists together.
     */
    public ArrayList<Query> queries = new ArrayList<>();
    public ArrayList<ValueEventListener> listeners = new ArrayList<>();
    // saved scroll position, restored when the list is rebuilt
    public int scrollIndex = 0;
    /**
     * Pixel distance of the first visible row's top from the list's top padding; used with
     * scrollIndex in setSelectionFromTop.
     */
    public int scrollOffset = 0;
    public ListView listView;
    public ArrayList<FeedListItem> feedListItems;
    public ArrayList<FeedListItem> pendingItems;
    public TextView newMessageNotifyView;
    public RelativeLayout progressBar;
    public int pendingCount = 0;
    public int unusedCount = 0;
    /**
     * Set from the Context in initList, which throws if the Context does not implement the
     * interface.
     */
    public OnFeedInteractionListener listener;
    /**
     * The query and listener attached in the constructor, kept so the window attach and detach
     * callbacks remove and re-add the same listener object.
     */
    private Query myNuggetsQuery;
    private ValueEventListener myNuggetsListener;
    /**
     * True after detaching removed the listener; it prevents a second removal and prevents a
     * second copy being added.
     */
    private boolean myNuggetsDetached = false;


    public MyNuggetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // feed
        feedProvider = new FeedProvider();
        feedListItems = new ArrayList<>();
        pendingItems = new ArrayList<>();

        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // below search the newly inflated children.
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.view_notifivation_feed, this, true);

        listView = view.findViewById(ViewIds.list);
        newMessageNotifyView = view.findViewById(ViewIds.newMsg_notify);
        progressBar = view.findViewById(ViewIds.progressBar);
        newMessageNotifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps the list back to its first row, right after any header view.
                listView.setSelectionAfterHeaderView();
            }
        });

        // Stays visible until initList hides it, until a failed load hides it, or until a
        // cancelled query hides it while the user is still authenticated.
        progressBar.setVisibility(View.VISIBLE);

        // Without authentication the constructor registers no listener and starts no load, so the
        // progress bar stays visible.
        if (Helper.isAuthenticated(getContext())) {

            Query dbRef = Helper.getMyNuggets(getContext());
            myNuggetsQuery = dbRef;
            // A Firebase value listener fires once with the current data and again on each change;
            // every time, the whole list is reloaded through renderFeed rather than patched.
            dbRef.addValueEventListener(myNuggetsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot task) {
                    Log.d("FeedView", "Updating feed");
                    FileLogger.writeLog("FeedView" + "Updating feed");
                    renderFeed();

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // The error is shown only while the user is still authenticated; after
                    // sign-out the spinner is left as it is and no message appears.
                    if (Helper.isAuthenticated(getContext())) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public MyNuggetView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds only a listener that this view itself removed, so the first attach after
        // construction does not register it a second time.
        if (myNuggetsDetached && myNuggetsQuery != null) {
            myNuggetsQuery.addValueEventListener(myNuggetsListener);
            myNuggetsDetached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!myNuggetsDetached && myNuggetsQuery != null) {
            myNuggetsQuery.removeEventListener(myNuggetsListener);
            myNuggetsDetached = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Makes newFeedListItems the adapter's backing list and reverses it in place, so the last item
     * received is shown first. Example: items [A, B, C] appear as C, B, A. The caller's list is
     * therefore mutated.
     */
    public void initList(ArrayList<FeedListItem> newFeedListItems) {

        feedListItems.clear();

        // The Context must implement the interaction listener; any other Context ends here with a
        // RuntimeException, before the spinner is hidden.
        if (getContext() instanceof OnFeedInteractionListener)
            listener = (OnFeedInteractionListener) getContext();
        else
            throw new RuntimeException(getContext().toString() + " must implement OnFeedInteractionListener");

        progressBar.setVisibility(View.GONE);

        feedListItems = newFeedListItems;

        Collections.reverse(feedListItems);

        adapter = new FeedListAdapter(getContext(), 0, feedListItems);

        listView.setAdapter(adapter);
        // Restores the position saved by the last item click; both values start at 0, so the first
        // build opens at the top.
        listView.setSelectionFromTop(scrollIndex, scrollOffset);

        if (!footerAdded) {
            // An empty footer; the flag keeps later rebuilds from stacking more footers on the
            // same ListView.
            listView.addFooterView(new View(getContext()));
            footerAdded = true;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the item through the ListView rather than feedListItems, so the
                // position counts header and footer rows the way the list does.
                final FeedListItem selectedItem = (FeedListItem) listView.getItemAtPosition(position);
                Helper.recordNuggetOpenEvent(getContext(), selectedItem.getNugget().getKey(), "MyNugget");
                listener.nuggetSelected(selectedItem.getNugget(), selectedItem.getAuthor(), selectedItem.isBookmarked(), selectedItem.isLiked());
                // save scroll location
                scrollIndex = listView.getFirstVisiblePosition();
                // The offset comes from the first child on screen, which is the row at
                // getFirstVisiblePosition; with no children the offset falls back to 0.
                View v = listView.getChildAt(0);
                scrollOffset = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
            }
        });
    }

    /**
     * Replaces all per-object listeners. It first removes every registration from the previous
     * call, then registers one listener on nuggets/<key> for each nugget, users/<key> for each
     * author and feed/<uid>/<key> for each feed item. Each listener captures its position in its
     * input list and compares incoming data against that slot.
     */
    public void observeChanges(final List<Nugget> nuggets, final List<User> authors, List<FeedItem> feedItems) {

        // kill existing queries and observers
        int index = 0;
        for (Query item : queries) {
            // Relies on queries and listeners holding matching entries at the same index.
            item.removeEventListener(listeners.get(index));
            index++;
        }
        queries.clear();
        listeners.clear();

        int count = 0;

        // individually listen to each nugget for change
        for (final Nugget nugget : nuggets) {

            DatabaseReference nuggetRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference().child("nuggets").child(nugget.getKey());
            // Captured so the callback updates the same slot later. Example: the third nugget gets
            // nuggetIndex 2, and its changes replace nuggets.get(2).
            final int nuggetIndex = count;
            ValueEventListener nuggetListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot task) {

                    // Missing data, such as a deleted node, falls through to a full reload via
                    // renderFeed instead of a slot update.
                    if (task != null && task.getValue() != null) {
                        Nugget changedNugget = task.getValue(Nugget.class);
                        // getValue does not fill in the key, so it is copied from the snapshot
                        // before equals compares the two objects.
                        changedNugget.setKey(task.getKey());
                        // The comparison is against the nugget currently held at this index, so
                        // every change that differs from it is written back.
                        if (nuggetIndex >= nuggets.size() || !changedNugget.equals(nuggets.get(nuggetIndex))) {
                            Log.d("ISSUE1", "nugget");
                            refreshFeed(nuggets, changedNugget, nuggetIndex);
                        }
                    } else {
                            Log.d("one", "nut");

                            renderFeed();

                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            };
            nuggetRef.addValueEventListener(nuggetListener);
            queries.add(nuggetRef);
            listeners.add(nuggetListener);

            count++;
        }

        count = 0;

        // individually listen to each author for change
        for (final User author : authors) {

            DatabaseReference authorRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference().child("users").child(author.getKey());
            final int userIndex = count;
            ValueEventListener authorListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot task) {

                    if (task != null && task.getValue() != null) {
                        User changedUser = task.getValue(User.class);
                        changedUser.setKey(task.getKey());
                        // Same index-based check as for nuggets, applied to the authors list
                        // passed to this call.
                        if (userIndex >= authors.size() || !changedUser.equals(authors.get(userIndex))) {
                            Log.d("ISSUE2", "user");
                            refreshFeed(authors, changedUser, userIndex);
                        }
                    } else {
                        Log.d("one", "user");
                        renderFeed();
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            };
            authorRef.addValueEventListener(authorListener);
            queries.add(authorRef);
            listeners.add(authorListener);

            count++;
        }

        count = 0;

        // individually listen to each feed item for change
        for (final FeedItem feedItem : feedItems) {

            // Feed items are read from a separate database URL resolved for "feed", under the
            // current user's uid.
            DatabaseReference feedItemRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), DatabaseConnector.instance.resolveDbUrl(getContext(), "feed")).getReference().child("feed").child(Helper.getUser().getUid()).child(feedItem.getKey());
            final int feedIndex = count;
            ValueEventListener feedItemListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot task) {
                    if (task != null && task.getValue() != null) {
                        FeedItem changedItem = task.getValue(FeedItem.class);
                        // The key is taken from the captured feedItem; because the reference is
                        // that item's child, it matches the snapshot key.
                        changedItem.setKey(feedItem.getKey());
                        // Compares against this view's feedItems field, not the feedItems
                        // parameter of observeChanges; an index past its end still reaches
                        // refreshFeedItem, which ignores it.
                        if (feedIndex >= MyNuggetView.this.feedItems.size() || !changedItem.equals(MyNuggetView.this.feedItems.get(feedIndex))) {
                            Log.d("ISSUE3", "feed");
                            refreshFeedItem(feedIndex, changedItem);
                            Log.d("FeedView", "Refresh feed item");
                        }

                    } else {
                        Log.d("one", "feed");
                        renderFeed();
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            };
            feedItemRef.addValueEventListener(feedItemListener);
            queries.add(feedItemRef);
            listeners.add(feedItemListener);


            count++;
        }
    }

    /**
     * Writes the changed nugget into the caller's list at index and hands the whole list to
     * feedProvider. Out-of-range indexes, such as a slot past the end of a list that has since
     * shrunk, are ignored.
     */
    public void refreshFeed(List<Nugget> nuggets, Nugget nugget, int index) {
        if (index < 0 || index >= nuggets.size())
            return;

        nuggets.set(index, nugget);
        feedProvider.setNuggets(nuggets);

    }

    /**
     * Updates feedItems in place only; it neither passes the change to feedProvider nor redraws
     * the list.
     */
    public void refreshFeedItem(int index, FeedItem feedItem) {
        if (index < 0 || index >= feedItems.size())
            return;
        feedItems.set(index, feedItem);

    }

    /**
     * Clears feedItems and reloads the list asynchronously. Only a successful task reaches
     * initList; after a cancel or failure the previous list stays, the progress bar is hidden and
     * a message is shown.
     */
    public void renderFeed() {

        ArrayList<String> load = new ArrayList<>();
        // Emptied before the async load starts, so feed-item listeners firing in the meantime see
        // an index past the end and make no update.
        feedItems.clear();

        Helper.getMyNuggetListItems(getContext()).continueWith(new Continuation<ArrayList<FeedListItem>, Object>() {
            @Override
            public Object then(Task<ArrayList<FeedListItem>> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    // cancelled or failed: nothing to show
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
                } else {
                    // initList receives the task's list directly and reverses it in place.
                    ArrayList<FeedListItem> feedListItems = task.getResult();
                    initList(feedListItems);
                }
                return null;
            }
        });
    }


    /**
     * Author counterpart of the nugget overload; the argument types select the overload, so the
     * author listeners in observeChanges land here.
     */
    public void refreshFeed(List<User> authors, User author, int index) {
        if (index < 0 || index >= authors.size())
            return;

        authors.set(index, author);
        feedProvider.setAuthors(authors);


    }

    /**
     * Implemented by the hosting Context; initList reads it from getContext() and sends item
     * clicks to nuggetSelected with the row's nugget, author, bookmark flag and like flag.
     */
    public interface OnFeedInteractionListener {
        void nuggetSelected(Nugget nugget, User author, boolean isFav, boolean isLiked);

        void nuggetLoaded();
    }
}
