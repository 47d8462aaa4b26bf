package adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;

import java.util.List;

/**
 * A FeedAdapter for pinned items that passes true and the item list to the base constructor;
 * resourceId is ignored.
 */
public class PinnedFeedAdapter extends FeedAdapter {
    public PinnedFeedAdapter(Context context, int resourceId, List<FeedListItem> items) {
        super(context, true, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);

    }


    /**
     * Supplies the pinned layout resource in place of the base class's own.
     */
    @Override
    public int getItemLayout() {
        return LayoutIds.kn_pinned_nugget_item_layout_old;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
