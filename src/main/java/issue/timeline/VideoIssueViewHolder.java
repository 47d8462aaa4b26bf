/*
 * Renders a timeline entry for a video added to an issue and plays it when the play button is
 * tapped. bind keeps the entry and writes the highlighted action sentence; the click path later
 * reads that kept entry, so bind must run before a tap. Playback opens VideoPlayerActivity with
 * the first payload map's "url" when the device is online, and shows a connection dialog
 * otherwise.
 */
package issue.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.VideoPlayerActivity;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

public class VideoIssueViewHolder extends BaseIssueViewHolder {

    public ImageView playButton;
    public TextView actionText;
    public UserIssue issue;
    public OnIssueActionListener listener;

    public VideoIssueViewHolder(View itemView, OnIssueActionListener listener) {
        super(itemView);

        this.listener = listener;
        initViews(itemView);
        // No path in this holder shows a remark, so the remark area is hidden once here rather
        // than on each bind.
        hideRemark();
    }

    public void bind(UserIssue userIssue) {
        this.issue = userIssue;
        bindTimestamp(issue.getTimestamp());
        actionText.setText(StringUtils.highlightMatches(issue.getName() + " " + getContext().getString(StringResources.added_video), new String[]{issue.getName()}));
    }

    public final void initViews(View view) {
        actionText = view.findViewById(ViewIds.tvProgressUserAction);
        playButton = view.findViewById(ViewIds.ivPlay);
        // The holder itself handles the tap; onClick routes play-button ids to playVideo.
        playButton.setOnClickListener(this);
    }

    public final void playVideo() {
        // Nothing happens when no listener was given; the listener is only checked for presence,
        // not called.
        if (listener != null) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                // A null or empty payload leaves the tap without effect; the url is passed under
                // the "media_url" key even when it is null.
                if (issue.getPayload() != null && !issue.getPayload().isEmpty()) {
                    String url = (String) issue.getPayload().get(0).get("url");
                    Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("media_url", url);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            } else {
                DialogUtils.showAlertOkCancelDialog(getContext(), StringResources.no_internet_connection, StringResources.please_connect_try_again, false, true, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.ivPlay) {
            playVideo();
        }
    }
}
