/*
 * Shows a scrollable list of remarks for one nugget, or a no-remarks text when there are none.
 * Construction inflates the layout into this view, binds its three child views and wires a
 * vertical RecyclerView with dividers to a RemarksAdapter. Callers either pass a ready list to
 * setRemarksList or call refreshRemarksList after setNugget and setAuthor to fetch remarks. Both
 * paths fill the adapter the same way and pass it the stored author before the remarks.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;

import adapters.RemarksAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskRemarksListView extends LinearLayout implements RemarksAdapter.OnRemarkItemClickListener {

	public FrameLayout progressFrame;
	public RecyclerView remarksRecycler;
	public RemarksAdapter remarksAdapter;
	public TextView noRemarksText;
	public Nugget nugget;
	public User author;

	public TaskRemarksListView(Context context) {
		super(context);

		initView(context, null);
	}

	public TaskRemarksListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	public TaskRemarksListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context, attrs);
	}

	public final void initView(Context context, AttributeSet attrs) {
		// Attaching to this view (third argument true) makes the inflated children part of this
		// layout, so bindViews can look them up from rootView.
		View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.view_task_remarks_list, this, true);

		bindViews(rootView);
		// Order matters: setupRecycler uses remarksRecycler, which stays null until bindViews
		// runs.
		setupRecycler();
	}

	public final void bindViews(View rootView) {
		progressFrame = rootView.findViewById(ViewIds.flProgress);
		remarksRecycler = rootView.findViewById(ViewIds.rvRemarks);
		noRemarksText = rootView.findViewById(ViewIds.tvNoRemarks);
	}

	public final void setupRecycler() {
		remarksAdapter = new RemarksAdapter();
		remarksAdapter.setOnRemarkItemClickListener(this);

		LinearLayoutManager llManager = new LinearLayoutManager(getContext());
		remarksRecycler.setLayoutManager(llManager);

		remarksRecycler.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

		remarksRecycler.setAdapter(remarksAdapter);
	}

	public final void showRemarksList() {
		remarksRecycler.setVisibility(VISIBLE);
		noRemarksText.setVisibility(GONE);
	}

	public final void showEmptyState() {
		remarksRecycler.setVisibility(GONE);
		noRemarksText.setVisibility(VISIBLE);
	}

	public void setNugget(Nugget nugget) {
		this.nugget = nugget;
	}

	/**
	 * A null or empty list only switches to the empty text and leaves the adapter's earlier
	 * contents in place; the author is read from the field, so setAuthor should run first.
	 */
	public void setRemarksList(List<HistoryRemark> remarksList) {
		if (remarksList == null) {
			showEmptyState();
			return;
		}

		if (remarksList.isEmpty()) {
			showEmptyState();
		} else {
			showRemarksList();

			remarksAdapter.setAuthor(this.author);
			remarksAdapter.setRemarks(remarksList);
			remarksAdapter.notifyDataSetChanged();
		}
	}

	public void setAuthor(User author) {
		this.author = author;
	}

	public void refreshRemarksList() {
		// Does nothing unless both setNugget and setAuthor have been called with non-null values.
		if (nugget != null && this.author != null) {
			progressFrame.setVisibility(VISIBLE);

			Helper.getRemarks(getContext(), nugget, 0).continueWith(new Continuation<ArrayList<HistoryRemark>, Object>() {
				@Override
				public Object then(Task<ArrayList<HistoryRemark>> task) {
					// The progress frame is hidden before the outcome is checked, so it clears on
					// failure as well as on success.
					progressFrame.setVisibility(GONE);

					if (task.isFaulted()) {
						Toast.makeText(getContext(), StringResources.error_retrieving_data, Toast.LENGTH_SHORT).show();
						return null;
					}

					// A null result and a zero-size result are both shown as the empty state.
					if (task.getResult() != null && task.getResult().size() > 0) {
						showRemarksList();

						remarksAdapter.setAuthor(author);
						remarksAdapter.setRemarks(task.getResult());
						remarksAdapter.notifyDataSetChanged();
					} else {
						showEmptyState();
					}

					return null;
				}
			});
		}
	}

	@Override
	public void onRemarkItemClicked(HistoryRemark remark, int position) {
	}
}
