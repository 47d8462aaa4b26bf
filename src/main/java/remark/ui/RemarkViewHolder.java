/*
 * Holds the four text views of one remark row and fills them in bind. bind also keeps the remark
 * and the click listener in fields. The date line is the remark's creation time passed through
 * TimeAgo.getTimeAgo, and the progress and remark text are copied straight from the remark.
 */
package remark.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.HistoryRemark;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.User;

import adapters.RemarksAdapter;

 public class RemarkViewHolder extends RecyclerView.ViewHolder {
    public TextView userName;
    public TextView remarkedOn;
    public TextView percent;
    public TextView remarks;
    public RemarksAdapter.OnRemarkItemClickListener listener;
    public HistoryRemark remark;

    public RemarkViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public final void initViews(View itemView) {
        userName = itemView.findViewById(ViewIds.tvAuthorName);
        remarkedOn = itemView.findViewById(ViewIds.tvRemarkedOn);
        percent = itemView.findViewById(ViewIds.tvPercent);
        remarks = itemView.findViewById(ViewIds.tvRemarks);

    }

    /**
     * remark must be non-null. A null author clears the name field.
     */
    public void bind(User author, HistoryRemark remark, RemarksAdapter.OnRemarkItemClickListener listener) {

        this.remark = remark;
        this.listener = listener;

        if (author != null) {
            // A space and the last name are appended only when the last name is non-null: first A
            // with last B gives "A B", and first A with a null last name gives "A".
            userName.setText(author.getFirstName() + (author.getLastName() != null ? " " + author.getLastName() : ""));

        } else {
            userName.setText("");
        }


        remarkedOn.setText(TimeAgo.getTimeAgo(remark.getCreatedAt()));
        percent.setText(remark.getProgress());
        remarks.setText(remark.getRemarks());
    }


}
