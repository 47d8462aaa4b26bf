package com.renrirel.knownuggetssdk.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to within VISIBLE_THRESHOLD rows of its
 * end, unless a page is loading or the last page is in.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static final int VISIBLE_THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || isLoading() || isLastPage()) return;
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - 1 - VISIBLE_THRESHOLD) {
            onLoadMore();
        }
    }

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract void onLoadMore();
}
