/*
 * Lists severity options and marks the one whose name matches a chosen name, ignoring case.
 * Neither setter notifies the RecyclerView, so the caller must refresh it after changing either
 * the list or the selection.
 */
package app.issue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;

import java.util.List;

import issue.timeline.SeverityOptionViewHolder;

public class SeverityAdapter extends RecyclerView.Adapter<SeverityOptionViewHolder> {

    public List<IssueSeverity> severities;
    /**
     * This is compared with each option's name. When it is null, equalsIgnoreCase returns false
     * for every option, so none is marked.
     */
    public String selectedName;
    public IssueSeverity getSeverity(int position) {
        if (severities!=null&&!severities.isEmpty()) {
            return severities.get(position);
        }
        return null;
    }


    @NonNull
    @Override
    public SeverityOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.issue_severity_list_item, parent, false);
        return new SeverityOptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SeverityOptionViewHolder holder, int position) {
        // For example, with selectedName set to "high", an option named "High" binds as selected
        // and one named "Low" does not.
        holder.bind(severities.get(position),severities.get(position).getName().equalsIgnoreCase(selectedName));
    }

    @Override
    public int getItemCount() {
        return severities==null?0:severities.size();
    }

    public void setSeverities(List<IssueSeverity> severities) {
        this.severities = severities;
    }

    public void setSelectedName(String severity){
        selectedName=severity;
    }
}
