/*
 * Shows a timeline row for an audio entry: bind stores the issue, sets the time, and writes the
 * user's name followed by a localized action. A tap on the play image sends that stored issue to
 * the listener. The constructor wires the views before bind runs and hides the inherited remark.
 */
package issue.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class AudioViewHolder extends BaseIssueViewHolder {
    public OnIssueActionListener listener;

    public UserIssue issue;

    public TextView progressText;

    public ImageView playButton;

    public AudioViewHolder(View itemView, OnIssueActionListener listener) {
        super(itemView);

        this.listener = listener;

        findItemViews(itemView);

        hideRemark();
    }

    public void bind(UserIssue issue) {
        // Kept so that a later play tap reports the issue bound last, because holders are reused
        // for different rows.
        this.issue = issue;

        bindTimestamp(issue.getTimestamp());

        String action = getContext().getString(StringResources.added_audio);

        String message = this.issue.getName() + " " + action;
        progressText.setText(StringUtils.highlightMatches(message, new String[]{this.issue.getName()}));
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
        playButton = view.findViewById(ViewIds.ivPlay);
        // The holder is the play image's click listener, and onClick routes the tap by the view
        // id.
        playButton.setOnClickListener(this);
    }

    public final void notifyPlay() {
        // With no listener set, the tap does nothing.
        if (listener != null) {
            listener.onPlayAudioClicked(issue);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.ivPlay) {
            notifyPlay();
        }
    }
}
