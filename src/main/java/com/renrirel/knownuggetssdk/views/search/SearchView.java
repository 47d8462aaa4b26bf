/*
 * A search screen built as a LinearLayout. Pressing submit runs a chain of Bolts tasks: it posts
 * the query to the default Firebase database, waits for matching nugget ids, loads those nuggets
 * and their authors, and shows them in a RecyclerView. search() pushes a request under
 * search/request and listens at search/response/<key> with the shared hitsListener. It keeps the
 * caller's source in pendingTasks and the listener in activeListeners until the response is taken.
 * A tapped result opens a nugget activity chosen by its type, except quiz and tasklist results,
 * which are handed to the host context.
 */
package com.renrirel.knownuggetssdk.views.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.FeedProvider;
import com.renrirel.knownuggetssdk.modelClasses.Hit;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.SearchResponse;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;

import adapters.FeedAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchView extends LinearLayout {


    public String tag = SearchView.class.getSimpleName();
    /**
     * Taken from the host context in initList; receives taps on quiz and tasklist results.
     */
    public OnSearchInteractionListener listener;
    /**
     * Holds the last search's filtered nuggets and their authors; initList pairs the two lists by
     * index.
     */
    public FeedProvider feedProvider;
    /**
     * Rebuilt from scratch by initList on each finished search.
     */
    public ArrayList<FeedListItem> feedItems;
    public RecyclerView resultList;
    public TextView indicatorText;
    public EditText searchInput;
    public FeedAdapter adapter;

    /**
     * Replaced on every search. hitsListener completes the source of the search that each
     * response belongs to.
     */
    public TaskCompletionSource<ArrayList<String>> idsTask;

    /**
     * Must be implemented by the host context; initList throws a RuntimeException otherwise.
     */
    public interface OnSearchInteractionListener{
        void searchNuggetSelected(Nugget nugget, User author);
    }

    /**
     * For the five media kinds it adds a type code to the bundle in place and opens
     * MediaNuggetActivity; "image-text", for example, sets type to IMGTXT. youtube and playlist
     * open their own activities with the bundle unchanged. Any other type string does nothing.
     */
    public void OnItemSelected(String type, Bundle bun){
        switch (type){
            case "text-only":
                bun.putString("type", "TXT");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bun));
                break;
            case "audio-only":
                bun.putString("type", "AUD");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bun));
                break;
            case "video-only":
                bun.putString("type", "VID");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bun));
                break;
            case "image-audio":
                bun.putString("type", "AI");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bun));

                break;
            case "image-text":
                bun.putString("type", "IMGTXT");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bun));
                break;
            case "youtube":
                getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras
                        (bun));
                break;
            case "playlist":
                getContext().startActivity(new Intent(getContext(), PlaylistActivity.class).putExtras(bun));
                break;
        }
    }

    /**
     * Uses searchInput's window token, so bindViews must have run first. If the system service is
     * unavailable, nothing happens.
     */
    public final void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Leaves feedProvider, feedItems and every view unset and inflates nothing; only the
     * two-argument constructor builds the search UI.
     */
    public SearchView(Context context) {
        super(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        feedProvider = new FeedProvider();
        feedItems = new ArrayList<>();

        // Without an authenticated user the view stays empty, with no layout and no button
        // handler.
        if (!Helper.isAuthenticated(getContext())) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(LayoutIds.view_search, this, true);

        bindViews();

        Button searchSubmit = findViewById(ViewIds.searchSubmit);
        searchSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard();

                // When offline, a tap only shows a toast; the query and any shown results stay as
                // they are.
                if(!NetworkUtils.isOnWifiOrMobile(getContext())){
                    Toast.makeText(getContext(),StringResources.no_internet_connection_available,Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty query does nothing, but whitespace-only text still starts a search.
                if (!searchInput.getText().toString().equals("")) {

                    final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "",
                            getContext()
                            .getString(StringResources.loading) + "." + getContext()
                            .getString
                            (StringResources.please_wait), true);

                    // The user can dismiss the dialog, but the task chain keeps running
                    // regardless.
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    search(searchInput.getText()
                            .toString())
                            .continueWithTask(new Continuation<ArrayList<String>, Task<List<Nugget>>>() {
                                @Override
                                public Task<List<Nugget>> then(Task<ArrayList<String>> task) {

                                    // A cancelled ids task comes from hitsListener receiving a
                                    // null snapshot. A faulted one includes the "No results" error
                                    // raised when the response total is 0, so a search with no
                                    // hits shows the not-found message. Only the faulted branch
                                    // clears the input.
                                    if(task.isCancelled()){
                                        progressDialog.dismiss();
                                        indicatorText.setVisibility(VISIBLE);
                                        findViewById(ViewIds.list).setVisibility(GONE);
                                        indicatorText.setText("Sorry No Results Found for \" " +
                                                searchInput.getText().toString() + " \"");
                                        Log.d(tag, "Cancelled");
                                        return null;
                                    } else if (task.isFaulted()){
                                        progressDialog.dismiss();
                                        indicatorText.setVisibility(VISIBLE);
                                        findViewById(ViewIds.list).setVisibility(GONE);

                                        indicatorText.setText("Sorry No Results Found for \" " +
                                                searchInput.getText().toString() + " \"");

                                        searchInput.setText("");
                                        return null;
                                    } else {

                                        // The ids arrive in hit order from hitsListener and are
                                        // turned into Nugget objects by Helper.getNuggets.
                                        return Helper.getNuggets(getContext(), task.getResult());
                                    }
                                }
                            })
                            .onSuccessTask(new Continuation<List<Nugget>, Task<List<User>>>() {
                                @Override
                                public Task<List<User>> then(Task<List<Nugget>> task) {
                                    List<Nugget> nuggetList = task.getResult();
                                    ArrayList<Nugget> nugList = new ArrayList<>();
                                    // Nuggets are filtered to the signed-in user's organization, and
                                    // to non-private ones, once a user is known.
                                    User user = Helper.getUserFromPrefs(getContext());
                                    if (user != null) {

                                        for(Nugget n : nuggetList){
                                            if(n.getOrganization().equals(user.getOrganization())
                                                    && !n.isPrivate())
                                                nugList.add(n);
                                        }
                                        feedProvider.setNuggets(nugList);

                                        // authorIds has one entry per kept nugget, in the same
                                        // order and with duplicates included, so nuggets by a, b
                                        // and a give [a, b, a]. initList later reads authors by
                                        // the same index, so the users task is expected to return
                                        // a list aligned with nugList.
                                        ArrayList<String> authorIds = new ArrayList<>();
                                        for(Nugget nug : nugList){
                                            authorIds.add(nug.getAuthor());
                                        }
                                        return Helper.getUsers(getContext(), authorIds);
                                    }
                                    // With no stored user, no nuggets are kept and no authors are
                                    // fetched, and null is returned in place of a users task.
                                    Log.d(tag, "Not resolved");
                                    return null;
                                }
                            })
                            .onSuccess(new Continuation<List<User>, Void>() {
                                @Override
                                public Void then(@NonNull Task<List<User>> task) {
                                    // Runs only when every earlier step succeeded; the dialog is
                                    // closed here before the list is rebuilt.
                                    progressDialog.dismiss();

                                    List<User> authorList = task.getResult();
                                    feedProvider.setAuthors(authorList);
                                    indicatorText.setVisibility(GONE);
                                    initList();
                                    return null;
                                }
                            });
                }
            }
        });


    }

    /**
     * Walks feedProvider's nuggets by index and reads the author at the same index, so the author
     * list must be at least as long; pairs with a null on either side are skipped. The host check
     * comes before the list is shown, so a host without OnSearchInteractionListener gets a
     * RuntimeException on the first finished search. A fresh FeedAdapter and layout manager are
     * set each time.
     */
    public void initList(){
        int count = feedProvider.getNuggets().size();
        feedItems = new ArrayList<>();

        for(int i = 0; i < count; i++){
            Nugget nug = feedProvider.getNuggets().get(i);
            User author = feedProvider.getAuthors().get(i);
            if(author != null && nug != null) {
                feedItems.add(new FeedListItem(nug, author, true, false, false, 0L));
            }
        }

        resultList = findViewById(ViewIds.list);
        if (getContext() instanceof OnSearchInteractionListener) {
            listener = (OnSearchInteractionListener) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnSearchInteractionListener");
        }
        // Zero items, for example when every nugget was filtered out, shows the not-found message
        // with the current query instead of an empty list.
        if(feedItems.size() > 0){
            indicatorText.setVisibility(GONE);
            resultList.setVisibility(VISIBLE);
        } else {
            indicatorText.setVisibility(VISIBLE);
            indicatorText.setText("Sorry No Results Found for \" " + searchInput.getText().toString() + " \"");
            resultList.setVisibility(GONE);
        }
        adapter = new FeedAdapter(getContext(), 0, feedItems);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(adapter);
        adapter.setItemListener(new FeedAdapter.FeedItemListener() {
            @Override
            public void onFeedItemClicked(FeedListItem feedListItem, int i) {
                // Each tap is recorded with the source "search" before the nugget is opened.
                Helper.recordNuggetOpenEvent(getContext(), feedListItem.getNugget().getKey(), "search");
                Bundle b = new Bundle();
                b.putSerializable("nugget", feedListItem.getNugget());
                b.putSerializable("author", feedListItem.getAuthor());
                b.putBoolean("isFav", feedListItem.isBookmarked());
                b.putBoolean("isLiked", feedListItem.isLiked());
                // quiz and tasklist nuggets are not opened here; the host decides what to do with
                // them. All other types go through OnItemSelected with the bundle built above.
                if(feedListItem.getNugget().getType().equals("quiz") ||
                        feedListItem.getNugget().getType().equals("tasklist")){
                    listener.searchNuggetSelected(feedListItem.getNugget(), feedListItem.getAuthor());
                } else {
                    OnItemSelected(feedListItem.getNugget().getType(), b);
                }

            }

            @Override
            public void onLongClicked(FeedListItem item, int position) {
            }
        });
    }

    /**
     * Must run after the layout is inflated, since both views come from it; the constructor calls
     * it right after inflation.
     */
    public final void bindViews(){

        indicatorText = findViewById(ViewIds.searchIndText);
        searchInput = findViewById(ViewIds.searchInput);

    }

    /**
     * Removes the listener for every search still waiting for a response; takeSource has already
     * dropped answered searches from activeListeners.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(!activeListeners.isEmpty()) {
            Iterator<DatabaseReference> it = activeListeners.keySet().iterator();
            while (it.hasNext()) {
                DatabaseReference query = it.next();
                query.removeEventListener(activeListeners.get(query));

            }
        }
    }

    /**
     * Maps each pending response reference to the listener attached to it. search adds an entry
     * and takeSource removes it.
     */
    public HashMap<DatabaseReference,ValueEventListener> activeListeners =
            new HashMap<>();

    /**
     * Shared by every search this view runs, and a response completes the source of its own search.
     */
    public ValueEventListener hitsListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError databaseError){

            // Fails the source of the latest search through trySetError, which does nothing if
            // that source has already completed.
            idsTask.trySetError(databaseError.toException());

        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot){

            if(dataSnapshot != null){
                try {

                    // A node with no value maps to a null response, as on the first callback after
                    // attaching. Nothing happens then, and the listener stays attached until the
                    // server writes the answer.
                    SearchResponse res = dataSnapshot.getValue(SearchResponse.class);
                    if (res != null) {
                        // takeSource detaches at the first parsed response, so one answer per
                        // search is used; a null source means that search was already answered.
                        TaskCompletionSource<ArrayList<String>> source = takeSource(dataSnapshot);
                        if (source == null) {
                            return;
                        }
                        // With total 2 and hits h1 and h2, the search completes with the ids of h1
                        // and h2 in hit order. With total 0 it fails with "No results".
                        if (res.getTotal() > 0) {

                            ArrayList<String> ids = new ArrayList<>();

                            List<Hit> hits = res.getHits();

                            for(Hit hit : hits){
                                ids.add(hit.get_id());
                            }

                            source.setResult(ids);

                        } else {
                            // setError throws IllegalStateException if the source is already done;
                            // the exception is ignored so a finished search keeps its outcome.
                            try {
                                source.setError(new RuntimeException("No results"));
                            } catch (IllegalStateException ignored) {

                            }

                        }
                    }

                } catch (DatabaseException e){
                    // A response that cannot be mapped to SearchResponse fails its own search,
                    // found by key, after the listener is detached.
                    TaskCompletionSource<ArrayList<String>> source = takeSource(dataSnapshot);
                    if (source != null) {
                        source.setError(e);
                    }
                }
            } else {

                // A null snapshot cancels the latest search's source rather than one found by key.
                try {
                    idsTask.setCancelled();
                } catch (IllegalStateException e) {
                    idsTask.setError(e);
                }

            }
        }
    };

    /**
     * Holds the source of each unanswered search, keyed by its push key, which is also the key of
     * its response node.
     */
    private final HashMap<String, TaskCompletionSource<ArrayList<String>>> pendingTasks =
            new HashMap<>();

    /**
     * Stops listening at the snapshot's location and returns the source of the search that
     * posted it, or null if that search has already been answered.
     */
    private TaskCompletionSource<ArrayList<String>> takeSource(DataSnapshot snapshot) {
        snapshot.getRef().removeEventListener(hitsListener);
        activeListeners.remove(snapshot.getRef());
        return pendingTasks.remove(snapshot.getKey());
    }

    /**
     * Posts a query to search/request under a new push key and returns a task that completes with
     * the matching nugget ids from search/response/<same key>. The text is nested as query, then
     * query_string, then query, so "cats" gives {index: firebase, type: nugget, query: {query:
     * {query_string: {query: cats}}}}. This uses the SDK app's default database root, not
     * SearchDbHelper's secondary reference.
     */
    public Task<ArrayList<String>> search(String query){
        // Replaced on every call, while earlier searches keep their own sources in pendingTasks.
        idsTask = new TaskCompletionSource<>();

        // build query

        HashMap<String,Object> request = new HashMap<>();

        HashMap<String,Object> queryString = new HashMap<>();
        queryString.put("query",query);

        HashMap<String,Object> text = new HashMap<>();
        text.put("query_string",queryString);

        HashMap<String,Object> firstQuery = new HashMap<>();
        firstQuery.put("query",text);

        request.put("index","firebase");
        request.put("type","nugget");
        request.put("query",firstQuery);

        FirebaseDatabase db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance()
                .getAppInstance(getContext()));

        DatabaseReference dbRef = db.getReference();

        DatabaseReference key = dbRef.child("search").child("request").push();
        DatabaseReference result = dbRef.child("search").child("response").child(key.getKey());

        //log the search
        Date logDate = new Date();
        HashMap<String,Object> logRequest = new HashMap<>();
        logRequest.put("keywords",query);
        logRequest.put("createdAt",logDate.getTime());
        logRequest.put("user",Helper.getUser().getUid());
        // Each search is logged with the keywords, a millisecond timestamp and the user id, under
        // a separate push key.
        dbRef.child("searchLogRequest").push().setValue(logRequest);


        //post a request
        key.setValue(request);

        // The source is stored before the listener is attached. The first callback carries the
        // node's current value, so a response written before attaching is still delivered and
        // finds its source.
        pendingTasks.put(result.getKey(), idsTask);

        //wait for the response
        result.addValueEventListener(hitsListener);

        // Recorded so that onDetachedFromWindow can remove the listener if no response arrives
        // while the view is attached.
        activeListeners.put(result,hitsListener);

        return idsTask.getTask();
    }
}
