/*
 * Holds a load-more row with two containers. setDataVisible toggles them so that one is visible
 * and the other gone: true shows the data container, and false shows the load-more container.
 */
package ui.feed;

import android.view.View;
import android.widget.LinearLayout;

import com.renrirel.knownuggetssdk.ViewIds;

import base.BaseViewHolder;

public class LoadMoreViewHolder extends BaseViewHolder {
    public LinearLayout loadMoreContainer;
    public LinearLayout loadMoreDataContainer;

    public void setDataVisible(boolean dataVisible) {
        if (dataVisible) {
            this.loadMoreContainer.setVisibility(View.GONE);
            this.loadMoreDataContainer.setVisibility(View.VISIBLE);
        } else {
            this.loadMoreContainer.setVisibility(View.VISIBLE);
            this.loadMoreDataContainer.setVisibility(View.GONE);
        }
    }

    public LinearLayout getLoadMoreContainer() {
        return this.loadMoreContainer;
    }

    /**
     * setDataVisible dereferences both fields without null checks, so both IDs must exist in the
     * inflated layout.
     */
    public LoadMoreViewHolder(View view) {
        super(view);
        this.loadMoreContainer = view.findViewById(ViewIds.llLoadMore);
        this.loadMoreDataContainer = view.findViewById(ViewIds.llLoadMoreData);
    }
}
