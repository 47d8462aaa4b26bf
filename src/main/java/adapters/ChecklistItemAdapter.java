/*
 * Shows checklist items as checkboxes and writes each toggle back into the matching ChecklistItem.
 * getView binds the checkbox text and state, and installs a listener that updates the item's
 * checked flag. The backing list is the one passed to the constructor, so changes are visible to
 * whoever owns that list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ChecklistItem;

import java.util.List;

public class ChecklistItemAdapter extends ArrayAdapter<ChecklistItem> {

    public List<ChecklistItem> items;

    public ChecklistItemAdapter(@NonNull Context context, int resource, List<ChecklistItem> items) {
        // The superclass gets no list, so getItem and getCount are overridden to read items
        // directly.
        super(context, resource);
        this.items = items;
    }

    @Override
    public ChecklistItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {

        final ChecklistItem item = items.get(position);
        View view;

        final CheckBox checklistItemCheckBox;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.checklist_item_row_view, parent, false);
        } else {
            view = convertView;
        }


        // Found on each bind because no holder is cached in the view tag.
        checklistItemCheckBox = view.findViewById(ViewIds.checklistItemBox);

        checklistItemCheckBox.setText(item.getName());

        // The listener is replaced before setChecked below. setChecked fires the listener that is
        // currently attached. If the order were swapped, a recycled checkbox's old listener would
        // write this row's state into the item it showed before. With this order, setChecked only
        // writes the item's own value back to it.
        checklistItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.setChecked(true);
                    // Puts the same object back at the same index. This needs a list whose set is
                    // supported.
                    getItems().set(position, item);
                } else {
                    item.setChecked(false);
                    getItems().set(position, item);
                }
            }
        });

        checklistItemCheckBox.setChecked(item.isChecked());

        return view;
    }

    private List<ChecklistItem> getItems() {
        return items;
    }
}
