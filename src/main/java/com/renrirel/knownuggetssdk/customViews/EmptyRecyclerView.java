/*
 * A RecyclerView that hides itself and shows a separate empty view while its adapter is missing or
 * has no items. setAdapter moves a single data observer from the old adapter to the new one, and
 * that observer re-checks visibility after changes that can alter the item count.
 */
package com.renrirel.knownuggetssdk.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView = null;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only onChanged, inserts and removals re-check visibility; range changes and moves keep the
     * item count, so they only call super.
     */
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
        }
    };

    private void refreshEmptyState() {
        updateEmptyState();
    }

    /**
     * Does nothing until setEmptyView has been called. The two views always get opposite states:
     * with no adapter or zero items the empty view is VISIBLE and the list GONE, otherwise the
     * reverse.
     */
    private void updateEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
            setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Read before super.setAdapter replaces it, so the observer is detached from the adapter
        // it was registered on.
        Adapter oldAdapter = getAdapter();
        super.setAdapter(adapter);

        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        // Also runs when adapter is null, which shows the empty view.
        updateEmptyState();
    }

    public void setEmptyView(@NonNull View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
