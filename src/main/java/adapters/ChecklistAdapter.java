/*
 * Shows checklists in a list that can be narrowed by name through a Filter. The adapter holds two
 * lists. allChecklists is the unfiltered source. visibleChecklists is what getItem, getCount and
 * getView read. ChecklistFilter builds a new matching list from the source and then swaps it in as
 * the visible list, followed by a data-change notification. Rows are not cached in a holder; the
 * label is looked up on each bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;

import java.util.ArrayList;
import java.util.List;

public class ChecklistAdapter extends ArrayAdapter<Checklist> {

    /**
     * The source that filtering always searches. It is never narrowed.
     */
    public List<Checklist> allChecklists;
    /**
     * Starts as the same instance as allChecklists and is replaced, not changed in place, by each
     * filter result.
     */
    public List<Checklist> visibleChecklists;

    /**
     * One filter instance is created with the adapter and returned on every getFilter call.
     */
    public ChecklistFilter filter = new ChecklistFilter();

    public ChecklistAdapter(@NonNull Context context, int resource, List<Checklist> checklists) {
        // The superclass is built without the list, so its own storage stays empty. The overridden
        // getItem and getCount are what expose the data.
        super(context, resource);
        this.allChecklists = checklists;
        this.visibleChecklists = checklists;
    }

    @Override
    public Checklist getItem(int position) {
        return visibleChecklists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return visibleChecklists.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        Checklist checklist = getItem(position);
        View view;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.checklist_row_view, parent, false);
        } else {
            view = convertView;
        }

        // No view holder here, so the label is found again on every bind.
        TextView checklistTextView = view.findViewById(ViewIds.checklistLabel);
        if (checklist != null) {
            String checklistName = checklist.getName();
            // A non-empty type is put before the name. For example, type "Safety" and name "Daily"
            // show "Safety: Daily". An empty type shows just "Daily".
            if (!checklist.getType().equals("")) {
                checklistName = checklist.getType() + ": " + checklistName;
            }
            checklistTextView.setText(checklistName);
        }

        return view;

    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    public class ChecklistFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the name only; the type prefix is
            // not searched. An empty constraint matches every checklist, because every string
            // contains "".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            List<Checklist> localChecklist = getAllChecklists();

            int count = localChecklist.size();
            // A new list is built so the source list is never changed by filtering.
            final ArrayList<Checklist> newChecklists = new ArrayList<>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                Checklist checklist = localChecklist.get(i);
                filterableString = checklist.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    newChecklists.add(checklist);
                }
            }

            results.values = newChecklists;
            results.count = newChecklists.size();

            return results;

        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Under android.widget.Filter, this runs on the main thread after performFiltering
            // finishes on a worker thread. Only then is the visible list swapped and the view
            // refreshed.
            setVisibleChecklists(((ArrayList<Checklist>) results.values));
            notifyDataSetChanged();
        }
    }

    private List<Checklist> getAllChecklists() {
        return allChecklists;
    }

    private void setVisibleChecklists(List<Checklist> visibleChecklists) {
        this.visibleChecklists = visibleChecklists;
    }

}
