/*
 * Shows the signed-in user's completed tasks as a searchable list inside a RelativeLayout.
 * Construction inflates the layout, wires up the list and the search box, posts a ten-second
 * timeout and subscribes to the user's completed-task node in the Realtime Database. Each change
 * to that node yields nugget and author ids, which loadCompletedTasks turns into Nugget and User
 * objects through two chained Bolts tasks. buildCompletedList then pairs them by index, attaches a
 * mute-preference listener to each kept nugget, sorts the rows and hands them to the IssueAdapter.
 * Taps open the nugget screen, long presses and the more button offer removal, and detaching from
 * the window cancels the timeout and removes the database listeners.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.CompletedTaskIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.NuggetData;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.utils.Validators;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import adapters.IssueAdapter;
import app.nuggets.NuggetsHelper;
import app.touch.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CompletedIssuesView extends RelativeLayout implements IssueAdapter.MoreClickListener {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public CardView searchCard;
    public ImageView clearButton;
    public EditText searchEditText;

    public DatabaseReference completedTasksRef;
    public ValueEventListener completedTasksListener;

    public DatabaseReference muteRef;
    public ValueEventListener muteListener;
    /**
     * Maps each attached mute listener to the reference it was added on, so detachMuteListeners
     * can remove every one before buildCompletedList attaches a fresh set.
     */
    private final HashMap<ValueEventListener, DatabaseReference> muteListeners = new HashMap<>();

    public IssueAdapter adapter;
    /**
     * The rows last shown, set only by setCompletedTasks; setNuggetMuted and removal both change
     * this list in place.
     */
    public List<NuggetData> nuggetDataList;

    /**
     * Filled by the first Bolts step and read by buildCompletedList, which pairs nuggets.get(i)
     * with authors.get(i) by position.
     */
    public List<Nugget> nuggets;
    public List<User> authors;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; it carries only the timeout runnable.
     */
    public Handler handler = new Handler();

    /**
     * Keyed by nugget key and filled from the completed-task snapshot before the nuggets are
     * fetched, so buildCompletedList can copy the refreshedAt and consumedAt times onto each row.
     */
    public HashMap<String, Long> refreshedAtMap = new HashMap<>();
    public HashMap<String, Long> consumedAtMap = new HashMap<>();

    public CompletedTaskViewListener listener;

    public CompletedIssuesView(Context context) {
        super(context);
        init(context, null);
    }

    public CompletedIssuesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompletedIssuesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The steps must run in this order: views exist only after the inflate, and the adapter needs
     * recyclerView. The timeout is posted before the database listener is added, so the
     * cancelTimeout at the start of loadCompletedTasks can remove it when data arrives.
     */
    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_list, this, true);
        initViews();
        initAdapter();
        startTimeout();
        showProgress();
        setCompletedTaskListener();
    }

    public final void initViews() {
        toolbar = findViewById(ViewIds.toolbar);
        recyclerView = findViewById(ViewIds.rvList);
        progressBar = findViewById(ViewIds.progressBar);
        emptyText = findViewById(ViewIds.tvEmptyList);
        searchCard = findViewById(ViewIds.cvSearch);
        clearButton = findViewById(ViewIds.ivClear);
        searchEditText = findViewById(ViewIds.etSearch);

        searchCard.setVisibility(View.VISIBLE);
        setupSearch();
    }

    public final void initAdapter() {
        adapter = getAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        setupRecyclerListeners();
    }

    /**
     * Overridable factory; a subclass can supply its own IssueAdapter before it is attached to the
     * list.
     */
    public IssueAdapter getAdapter() {
        return new IssueAdapter();
    }

    public final void setupRecyclerListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter position can point at no item, for example while a filter has shrunk
                // the list, so a null item is ignored rather than opened.
                if (adapter != null && adapter.getItem(position) != null) {
                    openNugget(adapter.getItem(position));
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                if (adapter != null && adapter.getItem(position) != null) {
                    handleItemLongClick(adapter.getItem(position), position);
                }
            }
        }));
    }

    public final void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only when the text has a non-whitespace character; "  "
                // keeps it hidden.
                if (s.toString().trim().isEmpty()) {
                    clearButton.setVisibility(GONE);
                } else {
                    clearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // Blank (whitespace-only) queries leave the current filter untouched
                    if (s.toString().length() > 0) {
                        if (!s.toString().trim().isEmpty()) {
                            adapter.getFilter().filter(s.toString().toLowerCase());
                        }
                    } else {
                        // An empty box filters with "", which restores the full list;
                        // clearSearchText relies on this path.
                        adapter.getFilter().filter(s.toString().toLowerCase());
                    }
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which resets the adapter filter as
                // well as emptying the box.
                searchEditText.setText("");
            }
        });
    }

    /**
     * Any result, even an empty one, ends the pending timeout first, so the timeout's "could not
     * reach server" text only shows when no snapshot arrives within ten seconds.
     */
    public final void loadCompletedTasks(CompletedTaskIds completedTaskIds) {
        cancelTimeout();

        if (completedTaskIds == null || completedTaskIds.getNuggetIds() == null || completedTaskIds.getNuggetIds().isEmpty()) {
            hideProgress();
            showEmptyView();
            return;
        }

        // Two steps: fetch the nuggets for the ids, then fetch the authors. A cancelled or faulted
        // first step shows the error toast and returns no author task, so the second step never
        // calls buildCompletedList with fresh nuggets.
        NuggetsHelper.getNuggets(getContext(), new ArrayList<>(completedTaskIds.getNuggetIds()), getClassificationType()).continueWithTask(new Continuation<List<Nugget>, Task<List<User>>>() {
            @Override
            public Task<List<User>> then(Task<List<Nugget>> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    hideProgress();
                    showToast(getContext().getString(StringResources.error_retrieving_data));
                } else {
                    nuggets = task.getResult();
                    // Author ids are passed in the same order as the nugget ids, which
                    // buildCompletedList needs in order to pair them by index.
                    return Helper.getUsersCompletedTask(getContext(), new ArrayList<>(completedTaskIds.getAuthorIds()));
                }
                return null;
            }
        }).continueWith(new Continuation<List<User>, Void>() {
            @Override
            public Void then(Task<List<User>> task) throws Exception {
                if (task.isCancelled() || task.isFaulted()) {
                    hideProgress();
                    showToast(getContext().getString(StringResources.error_retrieving_data));
                } else {
                    authors = task.getResult();
                    buildCompletedList();
                }
                return null;
            }
        });
    }

    /**
     * For each index i, a row is kept only when nuggets[i] and authors[i] are non-null and the
     * nugget passes Validators.isValidNugget. For example, with nuggets [A, null, C] and authors
     * [x, y, z], two rows are built: A with x and C with z.
     */
    public final void buildCompletedList() {

        // This local list shadows the field of the same name; the field is replaced only when
        // setCompletedTasks receives a non-empty list.
        List<NuggetData> nuggetDataList = new ArrayList<>();

        if (this.nuggets == null || this.authors == null) {
            hideProgress();
            return;
        }

        // Every snapshot rebuilds the list, so the previous mute listeners are removed first;
        // otherwise each rebuild would add one more listener per nugget.
        detachMuteListeners();

        for (int i = 0; i < this.nuggets.size(); i++) {
            if (this.nuggets.get(i) != null && this.authors.get(i) != null && Validators.isValidNugget(this.nuggets.get(i))) {
                NuggetData data = new NuggetData();
                data.setNugget(this.nuggets.get(i));
                data.setAuthor(this.authors.get(i));
                try {
                    // The author name is built as first name, a space, then last name; "Ana" and
                    // "Li" give "Ana Li".
                    data.getNugget().setAuthorName(this.authors.get(i).getFirstName() + " " + this.authors.get(i).getLastName());
                    // The times come from the maps filled by the completed-task listener; a key
                    // with no entry yields null from the map.
                    data.setRefreshedAt(refreshedAtMap.get(this.nuggets.get(i).getKey()));
                    data.getNugget().setFeedConsumedAt(consumedAtMap.get(this.nuggets.get(i).getKey()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (this.nuggets != null && this.nuggets.size() > 0 && this.nuggets.get(i) != null)
                    setMuteListener(this.nuggets.get(i).getKey());
                nuggetDataList.add(data);
            }
        }

        // Rows are sorted before they reach the adapter, so the adapter shows them in consumedAt
        // order from the start.
        sortByFeedConsumed(nuggetDataList);

        hideProgress();
        setCompletedTasks(nuggetDataList);
    }

    /**
     * Overridable hook: the database child name under the organization, which selects which
     * completed list is read.
     */
    public String getCompletedTaskType() {
        return "completedTasks";
    }

    /**
     * Overridable hook passed to NuggetsHelper.getNuggets as the classification of the nuggets to
     * fetch.
     */
    public String getClassificationType() {
        return "tasklist";
    }

    private void getCompletedTasks() {
    }

    private void setCompletedTasks(List<NuggetData> data) {
        if (data == null || data.isEmpty()) {
            showEmptyView();
            return;
        }

        // The field keeps the very list passed to the adapter, so later in-place changes such as a
        // removal act on the same rows.
        nuggetDataList = data;
        showList();

        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            // Clearing the search after new data runs the empty filter, so a query typed earlier
            // cannot hide the rows that just arrived.
            clearSearchText();
        }
    }

    public final void cancelTimeout() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, which here
            // is only the timeout runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Shows the server error message if no data has arrived within 10 seconds
    public final void startTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showEmptyView();
                // This runs after showEmptyView, so it replaces the text that
                // showNoCompletedMessage set.
                emptyText.setText(StringResources.couldnot_reach_server_msg);
            }
        }, 10000);
    }

    public final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    public final void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        showNoCompletedMessage();
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Overridable so a subclass can show its own empty-list text; showEmptyView calls it each time
     * the list turns empty.
     */
    public void showNoCompletedMessage() {
        if (emptyText != null)
            emptyText.setText(StringResources.no_completed_issue);
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public final void clearSearchText() {
        if (searchEditText != null) searchEditText.setText("");
    }

    /**
     * position is the row's adapter position. The row is removed locally right after the server removal
     * is requested, without waiting for it.
     */
    public final void showRemoveConfirmation(NuggetData data, int position) {
        new AlertDialog.Builder(getContext())
                .setTitle(StringResources.are_you_sure)
                .setMessage(getContext().getString(StringResources.remove_completed_task))
                .setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database removal is requested first; the row then leaves the local
                        // list at the given position, and the empty view appears once the last row
                        // is gone.
                        removeFromCompletedList(data);
                        if (adapter != null) {
                            nuggetDataList.remove(data);
                            adapter.notifyItemRemoved(position);
                            // Resets any active filter, so the list shown matches nuggetDataList
                            // after the removal.
                            clearSearchText();
                            if (nuggetDataList.isEmpty()) {
                                showEmptyView();
                            }
                        }
                    }
                })
                .setNegativeButton(StringResources.no, null)
                .show();
    }

    public void removeFromCompletedList(NuggetData data) {
        Helper.removeTaskFromCompletedList(getContext(), data.getNugget());
    }

    /**
     * The path is clientOrganizations/<org>/<getCompletedTaskType()>/<getUid()>. keepSynced keeps this
     * path cached locally.
     */
    public void setCompletedTaskListener() {
        String orgId = SessionHelper.getOrganization(getContext());

        // The database instance comes from the SDK's own Firebase app and secondary database URL
        // rather than the default app.
        completedTasksRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations")
                .child(orgId)
                .child(getCompletedTaskType())
                .child(Helper.getUser(getContext()).getUid());
        completedTasksRef.keepSynced(true);
        completedTasksListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<String> completedNuggetIds = new ArrayList<>();
                ArrayList<String> authorIds = new ArrayList<>();

                // A null snapshot value means the node is missing or empty, so empty ids are
                // passed on, and loadCompletedTasks shows the empty view.
                if (dataSnapshot.getValue() != null) {

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        if (child.getValue() != null) {
                            // Only children whose value is a map and that have a non-null "author"
                            // entry count as completed tasks; scalar children are skipped.
                            if (child.getValue().getClass() == HashMap.class) {

                                if (child.getValue() != null && ((HashMap) child.getValue()).containsKey("author")) {
                                    if (((HashMap) child.getValue()).get("author") != null) {//hashmap gets loaded with Long values
                                        try {
                                            // A missing refreshedAt makes the cast throw, which
                                            // skips both map entries but still keeps the id. For
                                            // example, {author:"u7", refreshedAt:5, consumedAt:9}
                                            // under key n1 gives ids [n1], authors [u7], n1→5 and
                                            // n1→9.
                                            long refreshedAt = (long) ((HashMap) child.getValue()).get("refreshedAt");
                                            refreshedAtMap.put(child.getKey(), refreshedAt);

                                            long consumedAt = (long) ((HashMap) child.getValue()).get("consumedAt");
                                            consumedAtMap.put(child.getKey(), consumedAt);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        completedNuggetIds.add(child.getKey());
                                        // The author id is added at the same index as its nugget
                                        // id, keeping the two lists parallel.
                                        authorIds.add((String) ((HashMap) child.getValue()).get("author"));
                                    }
                                }
                            }
                        }
                    }
                    CompletedTaskIds completedTaskIds = new CompletedTaskIds();
                    completedTaskIds.setNuggetIds(completedNuggetIds);
                    completedTaskIds.setAuthorIds(authorIds);
                    loadCompletedTasks(completedTaskIds);
                } else {
                    CompletedTaskIds completedTaskIds = new CompletedTaskIds();
                    loadCompletedTasks(completedTaskIds);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        if (completedTasksRef != null)
            completedTasksRef.addValueEventListener(completedTasksListener);
    }

    /**
     * Stops without listening when no organization is stored or it is empty. Otherwise it watches
     * mutePref/<uid>/issue/<key> for a single nugget.
     */
    public void setMuteListener(String key) {
        String orgId = SessionHelper.getOrganization(getContext());
        if (orgId == null) {
            return;
        }
        if (orgId.isEmpty()) {
            return;
        }
        muteRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations")
                .child(orgId)
                .child("mutePref")
                .child(Helper.getUser(getContext()).getUid())
                .child("issue")
                .child(key);
        muteRef.keepSynced(true);
        muteListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any stored mute preference means the nugget is muted
                if (dataSnapshot.getValue() == null) {
                    // The snapshot key is the last path segment, the nugget key, so setNuggetMuted
                    // can find the matching row.
                    setNuggetMuted(dataSnapshot.getKey(), false);
                } else {
                    setNuggetMuted(dataSnapshot.getKey(), true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        muteRef.addValueEventListener(muteListener);
        // The listener is recorded with its reference; fields muteRef and muteListener only ever
        // hold the most recent pair.
        muteListeners.put(muteListener, muteRef);
    }

    private void detachMuteListeners() {
        for (ValueEventListener l : muteListeners.keySet()) {
            muteListeners.get(l).removeEventListener(l);
        }
        muteListeners.clear();
    }

    // Newest consumed first
    public void sortByFeedConsumed(List<NuggetData> data) {
        Collections.sort(data, new Comparator<NuggetData>() {
            public int compare(NuggetData obj1, NuggetData obj2) {
                // Each nugget's feedConsumedAt is wrapped in a Date and compared in reverse; with
                // values 5 and 9, the row with 9 sorts first.
                return new Date(obj2.getNugget().getFeedConsumedAt()).compareTo(new Date(obj1.getNugget().getFeedConsumedAt()));
            }
        });
    }

    public final void detachCompletedTasksListener() {
        // The listener is added only once, in init, so after this runs the view gets no further
        // updates for the completed-task node.
        if (completedTasksListener != null && completedTasksRef != null) {
            completedTasksRef.removeEventListener(completedTasksListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending timeout and removes every database listener, so callbacks stop
        // touching this view once it has left the window.
        cancelTimeout();
        detachCompletedTasksListener();
        detachMuteListeners();
    }

    @Override
    public void onMoreClicked(NuggetData data, int position) {
        // The more button and a long press both lead to the same removal dialog, using the row's
        // adapter position.
        showRemoveConfirmation(data, position);
    }

    public void handleItemLongClick(NuggetData data, int position) {
        showRemoveConfirmation(data, position);
    }

    public final void openNugget(NuggetData data) {
        // Opens NuggetActivity for the tapped row in view-only mode, marked as coming from the
        // completed list.
        Intent intent = new Intent(getContext(), NuggetActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("nugget", data.getNugget());
        bundle.putSerializable("author", data.getAuthor());
        bundle.putBoolean("isTaskViewOnly", true);
        bundle.putBoolean("isFromCompletedTask", true);
        intent.putExtras(bundle);
        getContext().startActivity(intent);

        // The host callback runs after the activity start is requested and only when a listener
        // has been set.
        if (listener != null) {
            listener.onCompleteTaskClicked(data.getNugget(), data.getAuthor());
        }
    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every row whose nugget key equals the given key gets the mute flag. The whole adapter data
     * set is then reset and redrawn, which also clears any adapter-side filtering.
     */
    public final void setNuggetMuted(String key, boolean isMute) {
        for (NuggetData data : nuggetDataList) {
            if (data.getNugget().getKey().equals(key)) {
                data.getNugget().setMuted(isMute);
            }
        }
        adapter.setData(nuggetDataList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Lets the host learn which nugget and author were opened; set through the public listener
     * field.
     */
    public interface CompletedTaskViewListener {
        void onCompleteTaskClicked(Nugget nugget, User author);
    }

}
