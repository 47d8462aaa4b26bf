/*
 * Binds each HistoryRemark, together with the one shared author, to a RemarkViewHolder and reports
 * row taps. setRemarks swaps the list without notifying, so the caller must redraw the rows.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.util.ArrayList;
import java.util.List;

import remark.ui.RemarkViewHolder;

/**
 * A task's remark history, every row by the task's author; a tap on a row goes to the
 * {@link OnRemarkItemClickListener}.
 */
public class RemarksAdapter extends RecyclerView.Adapter<RemarkViewHolder> {

    public interface OnRemarkItemClickListener {
        void onRemarkItemClicked(HistoryRemark remark, int position);
    }

    public List<HistoryRemark> remarks = new ArrayList<>();
    public User author;
    public OnRemarkItemClickListener listener;

    public void setRemarks(List<HistoryRemark> remarks) {
        // null becomes an empty list, so getItemCount never meets null.
        this.remarks = remarks == null ? new ArrayList<>() : remarks;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setOnRemarkItemClickListener(OnRemarkItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RemarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemarkViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.issue_remark_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RemarkViewHolder holder, int position) {
        HistoryRemark remark = remarks.get(position);
        holder.bind(author, remark, listener);
        // The remark comes from the one captured at bind time, but the position is read when the
        // row is tapped, so it follows any later moves. With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onRemarkItemClicked(remark, holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return remarks.size();
    }
}
