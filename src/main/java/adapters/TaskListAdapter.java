/*
 * Shows a list of task strings, each numbered from one by its position, e.g. position 0 with "Call
 * client" shows "1. Call client". Rows are reused through a TaskViewHolder kept in the view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;

import java.util.List;

public class TaskListAdapter extends ArrayAdapter<String> {

    /**
     * The same list reference passed to the ArrayAdapter, so getItem and getCount read it
     * directly.
     */
    public List<String> tasks;


    public TaskListAdapter(@NonNull Context context, int resource, @NonNull List<String> tasks) {
        super(context, resource, tasks);
        this.tasks = tasks;
    }

    @Override
    public String getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final TaskViewHolder holder;
        final String item = getItem(position);

        if (convertView == null) {
            // The label view is looked up only when a new row is inflated; recycled rows reuse the
            // holder in their tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.task_rowview, parent, false);
            holder = new TaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        // The number comes from the row position, so removing or reordering tasks renumbers the
        // rows on the next bind.
        TaskViewHolder.getLabelView(holder).setText(String.valueOf(position + 1) + ". " + item);


        return convertView;
    }


    public class TaskViewHolder {
        public TextView labelView;


        public TaskViewHolder(View view) {
            labelView = view.findViewById(ViewIds.task_label);
        }


        public static TextView getLabelView(TaskViewHolder holder) {
            return holder.labelView;
        }

    }

}
