/*
 * Shows groups in a RecyclerView with optional selection and filtering by name. allGroups holds
 * the full list and visibleGroups the filtered view of it. Both contain the same Group objects, so
 * a selection toggled in the visible list is also seen by getSelectedKeys, which reads allGroups.
 * The selectable flag chooses the row layout when holders are created.
 */
package groups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.Group;

import groups2.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupViewHolder> implements Filterable {
    public List<Group> visibleGroups = new ArrayList<>();
    public List<Group> allGroups = new ArrayList<>();
    /**
     * Read only in onCreateViewHolder, so changing it affects rows created afterwards, not ones
     * already inflated.
     */
    public boolean selectable;

    public List<String> getSelectedKeys() {
        List<String> selectedIds = new ArrayList<>();
        for (Group group : allGroups) {
            if (group.isSelected()) {
                selectedIds.add(group.getKey());
            }
        }
        return selectedIds;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        if (selectable) {
            view = inflater.inflate(LayoutIds.group_list_item_selectable, parent, false);
        } else {
            view = inflater.inflate(LayoutIds.group_list_rowview, parent, false);
        }

        return new GroupViewHolder(view, selectable, this);
    }

    /**
     * Indexes into visibleGroups, meaning a position in the filtered list; an out-of-range index
     * or a null list is ignored.
     */
    public void toggleSelection(int index) {

        if (visibleGroups != null && index >= 0 && index < visibleGroups.size()) {

            if (visibleGroups.get(index).isSelected()) {
                visibleGroups.get(index).setSelected(false);
            } else {
                visibleGroups.get(index).setSelected(true);
            }

            notifyDataSetChanged();
        }
    }

    public void setGroups(List<Group> groups) {
        // Both fields point to the same list until a filter publishes a new visible list.
        visibleGroups = groups;
        allGroups = groups;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    filterResults.values = allGroups;
                    filterResults.count = allGroups.size();
                } else {
                    List<Group> filterResultsData = new ArrayList<>();
                    for (Group data : allGroups) {
                        if (data.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterResultsData.add(data);
                        }
                    }
                    filterResults.values = filterResultsData;
                    filterResults.count = filterResultsData.size();
                }
                return filterResults;

            }
            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread and replaces only the visible list, leaving allGroups and
                // the selections untouched.
                visibleGroups = (ArrayList<Group>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return visibleGroups == null ? 0 : visibleGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        Group group = visibleGroups.get(position);
        holder.bind(group);
        holder.setCheckBoxState(group.isSelected());

    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
