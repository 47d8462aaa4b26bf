/*
 * Shows the user's check-in events as a paged list. The two-argument constructor inflates the
 * layout, adds a "load more" footer button and fetches a first page of 10 events. Each press of
 * the button fetches 10 more using lastEvent's key as the cursor and appends them to events. Every
 * fetched page is reversed before use, and lastEvent is kept at the final item of events so the
 * next request continues from there. A page shorter than 10 removes the footer, which ends paging.
 */
package com.renrirel.knownuggetssdk.views.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;

import adapters.AttendanceAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class CheckInHistoryView extends LinearLayout {
    public View rootView;
    public ListView historyListView;
    /**
     * Backs the list adapter. loadLatestEvents replaces it with the first page, and
     * loadOlderEvents appends later pages to it.
     */
    public ArrayList<AttendanceEvent> events = new ArrayList<>();
    public Button loadMoreButton;
    /**
     * Paging cursor whose key is sent to getOldCheckInEvents. It starts as an empty event and
     * stays that way if the first page comes back empty.
     */
    public AttendanceEvent lastEvent = new AttendanceEvent();

    public CheckInHistoryView(Context context) {
        super(context);
    }

    public CheckInHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_checkin_history, this, true);
        historyListView = rootView.findViewById(ViewIds.checkInHistoryListView);
        loadMoreButton = new Button(getContext());
        loadMoreButton.setText(StringResources.load_more);
        loadMoreButton.setBackgroundColor(getResources().getColor(ColorResources.knColorPrimary));
        // Added before loadLatestEvents runs, so a short first page can remove it again.
        historyListView.addFooterView(loadMoreButton);
        // Runs the first fetch immediately, before the click listener below is attached.
        loadLatestEvents();

        loadMoreButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOlderEvents();
                    }
                }
        );
    }

    public CheckInHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void loadLatestEvents() {
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), getContext().getString(StringResources.loading), getContext().getString(StringResources.please_wait), true);
        Helper.getLatestCheckInEvents(getContext(), 10).continueWith(new Continuation<ArrayList<AttendanceEvent>, Object>() {
            @Override
            public Object then(Task<ArrayList<AttendanceEvent>> task) {
                // Dismissed before the failure check so the dialog closes on success and failure
                // alike.
                progressDialog.dismiss();
                if (task.isCancelled() || task.isFaulted()) {
                    Toast.makeText(getContext(), "Some error", Toast.LENGTH_SHORT).show();
                    return null;
                }
                events.clear();
                events = task.getResult();
                // Reversed in place, so the lastEvent picked below is the first item Helper
                // returned.
                Collections.reverse(events);
                // A page of 10 is requested; with fewer than 10 back the button is removed, since
                // no older page is expected.
                if (events.size() < 10)
                    historyListView.removeFooterView(loadMoreButton);
                // With exactly 10 events the footer stays and the list is made visible. With 7,
                // the footer is removed and visibility is left as the layout set it.
                if (events.size() >= 10)
                    historyListView.setVisibility(VISIBLE);
                // Guarded because get(size - 1) on an empty list would throw.
                if (events.size() > 0)
                    lastEvent = events.get(events.size() - 1);
                // A new adapter is built over the current list after each load.
                historyListView.setAdapter(new AttendanceAdapter(events));
                return null;
            }
        });
    }

    public final void loadOlderEvents() {
        if (lastEvent != null) {
            final ProgressDialog progressDialog = ProgressDialog.show(getContext(), getContext().getString(StringResources.loading), getContext().getString(StringResources.please_wait), true);
            // Requests 10 events, passing the key of the last shown event so the page continues
            // past it.
            Helper.getOldCheckInEvents(getContext(), 10, lastEvent.getKey()).continueWith(new Continuation<ArrayList<AttendanceEvent>, Object>() {
                @Override
                public Object then(Task<ArrayList<AttendanceEvent>> task) {
                    progressDialog.dismiss();
                    if (task.isCancelled() || task.isFaulted()) {
                        Toast.makeText(getContext(), "Some error", Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    ArrayList<AttendanceEvent> moreEvents = task.getResult();
                    Collections.reverse(moreEvents);
                    // Same rule as the first page: a short page means no further page is
                    // requested.
                    if (moreEvents.size() < 10)
                        historyListView.removeFooterView(loadMoreButton);
                    events.addAll(moreEvents);
                    // If moreEvents is empty this picks the same last event again, so the cursor
                    // does not move.
                    lastEvent = events.get(events.size() - 1);
                    historyListView.setAdapter(new AttendanceAdapter(events));
                    // Scrolls to the first newly appended row. For example, 10 old events plus 10
                    // new ones give a size of 20, so the selection is 10, the first new event.
                    historyListView.setSelection(events.size() - moreEvents.size());
                    return null;
                }
            });
        }
    }

}
