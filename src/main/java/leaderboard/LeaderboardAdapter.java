/*
 * Feeds a RecyclerView with leaderboard rows plus an optional trailing progress row shown while
 * more rows load. The progress row is an empty LeaderboardItem appended by addLoadingFooter, and
 * the loading flag makes getItemViewType report type 1 for the last position. onCreateViewHolder
 * then inflates a progress view there, and onBindViewHolder leaves it unbound. All other rows are
 * type 0 and bind through LeaderViewHolder.
 */
package leaderboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.leaderboard.LeaderViewHolder;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;

import java.util.List;

import ui.feed.ProgressViewHolder;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean loading = false;

    public interface LeaderboardCallback{};

    /**
     * This must be set before any add or addLoadingFooter call.
     */
    public List<LeaderboardItem> items;

    public LeaderboardItem getItem(int position) {
        return items.get(position);
    }

    public void addLoadingFooter() {
        loading = true;
        // The placeholder item only marks the position; its fields are not read because type 1
        // rows are not bound.
        addItem(new LeaderboardItem());
    }

    public void addItem(LeaderboardItem item) {
        items.add(item);
        // Each insert is announced on its own, so addItems with three items fires three insert
        // notifications at the end of the list.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<LeaderboardItem> items) {
        for(LeaderboardItem item : items) {
            addItem(item);
        }
    }

    /**
     * Removes the last row whatever it is, so it assumes the footer is still last, with no add
     * since addLoadingFooter.
     */
    public void removeLoadingFooter() {
        loading = false;
        int pos = items.size() - 1;
        LeaderboardItem item = getItem(pos);

        if (item != null) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /** Shows [items] in place of the current rows. */
    public void updateItems(List<LeaderboardItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike updateItems, no change is notified, so the RecyclerView only sees the new list on its
     * next layout or notify call.
     */
    public void setItems(List<LeaderboardItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Example: with five items and loading true, position 4 is type 1 and positions 0 to 3 are
     * type 0; with loading false all five are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // while loading, the last row is the progress indicator
        return (position == items.size() - 1 && loading) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaderboardItem item = items.get(position);

        switch (holder.getItemViewType()) {
            case 0:
                ((LeaderViewHolder) holder).bind(item, null);
                break;
            case 1:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch(viewType) {
            case 0:
                View leaderView = inflater.inflate(LayoutIds.leaderview_cell, parent, false);
                viewHolder = new LeaderViewHolder(leaderView);
                break;
            case 1:
                View progressView = inflater.inflate(LayoutIds.progress_bar, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
                break;
        }

        return viewHolder;
    }
}
