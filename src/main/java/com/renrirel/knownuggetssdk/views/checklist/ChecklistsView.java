/*
 * Shows a sorted, filterable list of checklists that are fetched asynchronously, and reports taps
 * to the hosting context. The two-argument constructor inflates the layout, shows the progress
 * view, binds the list and filter bar, and requires the context to implement
 * OnChecklistsInteractionListener. When the user is authenticated it requests the checklists, and
 * the continuation hides the progress view, sorts, attaches the adapter and wires the item click
 * and text-change listeners. Otherwise the progress view stays visible and the list is never
 * filled. The one-argument constructor inflates nothing, so every field stays null.
 */
package com.renrirel.knownuggetssdk.views.checklist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;

import adapters.ChecklistAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChecklistsView extends LinearLayout {

    /**
     * Taken from the context in the constructor; it receives each tapped checklist.
     */
    public OnChecklistsInteractionListener listener;
    public ListView checklistView;
    public EditText filterBar;
    public RelativeLayout progressBar;

    public ChecklistsView(Context context) {
        super(context);
    }

    public ChecklistsView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(LayoutIds.view_checklists, this, true);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //Show the progressbar and get the checklists
        progressBar = findViewById(ViewIds.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        checklistView = findViewById(ViewIds.checklistView);
        filterBar = findViewById(ViewIds.filterBar);

        // The host context becomes the listener; any other context type makes construction fail
        // with a RuntimeException, so this view can only live inside a host that implements the
        // interface.
        if (context instanceof OnChecklistsInteractionListener) {
            listener = (OnChecklistsInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFeedInteractionListener"
            );
        }

        if (Helper.isAuthenticated(getContext())) {
            Helper.getChecklists(getContext()).continueWith(new Continuation<List<Checklist>, Object>() {
                @Override
                public Object then(Task<List<Checklist>> task) throws Exception {

                    // Hidden before the fault check, so a failed load does not leave the progress
                    // view showing.
                    progressBar.setVisibility(GONE);

                    if (task.isFaulted()) {
                        // Rethrowing makes the continuation's own task faulted, and the list is
                        // left unpopulated.
                        throw task.getError();
                    }

                    List<Checklist> checklists = task.getResult();
                    // Sorts the fetched list in place on one "type: name" string, so the type
                    // decides first: "Audit: Zeta" comes before "Safety: Alpha", and only equal
                    // types fall back to the name.
                    Collections.sort(checklists, new Comparator<Checklist>() {
                        @Override
                        public int compare(Checklist checklist, Checklist t1) {
                            String ncl1 = checklist.getType() + ": " + checklist.getName();
                            String ncl2 = t1.getType() + ": " + t1.getName();
                            return ncl1.compareTo(ncl2);
                        }
                    });
                    // The adapter gets the sorted list, so row positions follow the sorted order.
                    final ChecklistAdapter adapter = new ChecklistAdapter(getContext(), ViewIds.checklistView, checklists);

                    getChecklistView().setAdapter(adapter);
                    getChecklistView().setVisibility(View.VISIBLE);

                    getChecklistView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The item is read through the list view, so it comes from the
                            // adapter's current, possibly filtered, rows.
                            Checklist checklist = (Checklist) getChecklistView().getItemAtPosition(i);
                            getListener().checklistSelected(checklist);
                        }
                    });

                    // The watcher is added only after the data arrives, so text typed earlier has
                    // no effect until the next change.
                    getFilterBar().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Every change re-filters with the whole current text; the matching
                            // rule belongs to the adapter's filter.
                            adapter.getFilter().filter(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });

                    return null;
                }
            });

        }
    }

    private OnChecklistsInteractionListener getListener() {
        return listener;
    }

    private ListView getChecklistView() {
        return checklistView;
    }

    private EditText getFilterBar() {
        return filterBar;
    }

    /**
     * Implemented by the host context; called once for each tapped row.
     */
    public interface OnChecklistsInteractionListener {
        void checklistSelected(Checklist checklist);
    }

}
