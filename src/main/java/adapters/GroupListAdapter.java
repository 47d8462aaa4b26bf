/*
 * Shows a searchable list of group names. The constructor copies the given list into allGroups,
 * and filter refills the displayed groups list from that copy with a case-insensitive substring
 * match, then refreshes the list. getView reuses recycled rows through a holder stored as the
 * view's tag.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupListAdapter extends BaseAdapter {
    public List<Group> groups = new ArrayList<>();
    public List<Group> allGroups = new ArrayList<>();

    /**
     * groups is the caller's own list, while allGroups is a separate copy that filter uses as its
     * unchanging source.
     */
    public GroupListAdapter(List<Group> groups) {
        this.groups = groups;
        allGroups = new ArrayList<>();
        allGroups.addAll(this.groups);
    }

    /**
     * Clears and refills the caller's list in place. For example, "Dev" becomes "dev" and matches
     * a group named "Android Developers"; an empty string restores every group.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        groups.clear();
        if (charText.length() == 0)
            groups.addAll(allGroups);
        else {
            for (Group g : allGroups) {
                if (g.getName().toLowerCase().contains(charText))
                    groups.add(g);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Returns 0 when the list is null.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        View rowView = convertView;

        // A new row is inflated only when no recycled view is given; otherwise the holder stored
        // in its tag is reused.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(LayoutIds.group_list_rowview, parent, false);
            holder = new GroupViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (GroupViewHolder) rowView.getTag();
        }

        holder.getNameText().setText(groups.get(position).getName());

        return rowView;
    }

    public class GroupViewHolder {

        public TextView nameText;

        public GroupViewHolder(View view) {
            nameText = view.findViewById(ViewIds.tvGroupName);
        }

        public TextView getNameText() {
            return nameText;
        }

    }
}
