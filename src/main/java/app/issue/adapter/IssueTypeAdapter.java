/*
 * Lists issue types as plain text rows, one name per row, from a list the caller supplies.
 */
package app.issue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.incidentreporting.IssueType;

import java.util.ArrayList;

import issue.timeline.NameViewHolder;

public class IssueTypeAdapter extends RecyclerView.Adapter<NameViewHolder> {

    public ArrayList<IssueType> issueTypes;

    public IssueType getIssueType(int position) {
        // A null or empty list gives null; otherwise the position must be within range.
        if (issueTypes != null && !issueTypes.isEmpty()) {
            return issueTypes.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.text_list_item, parent, false);
        return new NameViewHolder(v);
    }

    public void setIssueTypes(ArrayList<IssueType> issueTypes) {
        this.issueTypes = issueTypes;
        // Every row is rebound because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        holder.setName(issueTypes.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return issueTypes == null ? 0 : issueTypes.size();
    }

    public void replaceIssueTypes(ArrayList<IssueType> categories) {
        // This swaps the list without notifying the RecyclerView, so rows already shown keep their
        // old names until a notification or rebind.
        this.issueTypes = categories;
    }
}
