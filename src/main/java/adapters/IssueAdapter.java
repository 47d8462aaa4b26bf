/*
 * Shows NuggetData rows and narrows them by a case-insensitive search on the nugget name. allItems
 * holds the full set and items holds the set on screen. setData points both at the same list,
 * while the filter swaps items for a new list built from allItems, so each search starts again
 * from the full set. Binding hands each row's data and the shared more-click listener to
 * IssueViewHolder.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.NuggetData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nugget.issue.holders.IssueViewHolder;

/**
 * The list of issue and task nuggets (completed issues). A search keeps the rows whose nugget
 * name contains the query; the more icon of a row goes to the {@link MoreClickListener}.
 */
public class IssueAdapter extends RecyclerView.Adapter<IssueViewHolder> implements Filterable {

    public interface MoreClickListener {
        void onMoreClicked(NuggetData nuggetData, int position);
    }

    public List<NuggetData> allItems = new ArrayList<>();
    public List<NuggetData> items = new ArrayList<>();
    public MoreClickListener moreClickListener;

    public void setData(List<NuggetData> data) {
        // A null list becomes an empty one, so counting and filtering never meet null. Nothing is
        // notified here, so the rows redraw only after the caller notifies the adapter.
        allItems = data == null ? new ArrayList<>() : data;
        items = allItems;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /** The row's nugget, or null when there is no such row. */
    public NuggetData getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @NonNull
    @Override
    public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IssueViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.issue_nugget_row_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IssueViewHolder holder, int position) {
        holder.bind(items.get(position), moreClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or empty query keeps every item. Both the query and the names are
                // lowercased with the default locale, so a name "Pump" matches the query "UM".
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                List<NuggetData> found = new ArrayList<>();
                for (NuggetData data : allItems) {
                    // An item with no nugget or with a null name matches only the empty query.
                    String name = data.getNugget() == null ? null : data.getNugget().getName();
                    if (query.isEmpty() || (name != null && name.toLowerCase(Locale.getDefault()).contains(query))) {
                        found.add(data);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // items is replaced by the new list rather than filled in place, so allItems still
                // holds the full set for the next search.
                items = (List<NuggetData>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
