/*
 * Adds a loading footer to a paging list. The footer is a real placeholder element appended to the
 * subclass's getItems() list. While loadingAdded is set, the last position is that footer, so it
 * gets the loading holder and is not bound. Call addLoadingFooter before a page loads and
 * removeLoadingFooter before appending the new items, so the placeholder is still last when it is
 * removed.
 */
package app.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Paging list adapter: the items of getItems() plus, while a page loads, one trailing loading row
 * that is held in the list as a createItem() placeholder.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private boolean loadingAdded = false;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent, int viewType);

    public abstract List<T> getItems();

    public abstract T createItem();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == LOADING ? onCreateLoadingViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows. The footer methods add to and remove from this list, so
        // getItems() must return a mutable list.
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 items plus the placeholder the count is 6, so only position 5 is
        // LOADING.
        return loadingAdded && position == getItemCount() - 1 ? LOADING : ITEM;
    }

    public boolean isLoadingAdded() {
        return loadingAdded;
    }

    public void addLoadingFooter() {
        // The flag is set before the insert, so the new last position already reports LOADING when
        // the view asks for its type.
        loadingAdded = true;
        getItems().add(createItem());
        notifyItemInserted(getItems().size() - 1);
    }

    public void removeLoadingFooter() {
        // When no footer is shown this returns early and removes nothing, so it can be called
        // after every page load.
        if (!loadingAdded) {
            return;
        }
        loadingAdded = false;
        int position = getItems().size() - 1;
        getItems().remove(position);
        notifyItemRemoved(position);
    }
}
