/*
 * Renders a timeline entry that records a status change of an issue or task. bind sets the
 * timestamp and then calls updateStatus, which reads the "value" entry of the first payload map to
 * pick the icon, the action sentence and whether a remark shows. The isTask flag only switches the
 * sentence between issue and task wording. Completed and reopened entries show a remark through
 * updateRemark when the payload carries a non-empty one, while started, in-progress and unknown
 * states hide it.
 */
package issue.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

public class StatusIssueViewHolder extends BaseIssueViewHolder {

    public ImageView statusIcon;
    public TextView actionText;
    public OnIssueActionListener listener;
    /**
     * Set by the constructor; selects task rather than issue wording in every branch of
     * updateStatus that builds a sentence.
     */
    public boolean isTask;

    public StatusIssueViewHolder(View itemView, OnIssueActionListener listener, boolean isTask) {
        super(itemView);
        this.listener = listener;
        this.isTask = isTask;
        initViews(itemView);
    }

    public void bind(UserIssue userIssue) {
        bindTimestamp(userIssue.getTimestamp());
        updateStatus(userIssue);
    }

    public final void initViews(View view) {
        actionText = view.findViewById(ViewIds.tvProgressUserAction);
        statusIcon = view.findViewById(ViewIds.ivType);
    }

    /**
     * When the payload is null or empty, or its first map has no "value", nothing is set, so the
     * icon, text and remark keep what they showed before. The value must be a String, and matching
     * ignores case, so "InProgress" and "STARTED" both take the first branch.
     */
    public final void updateStatus(UserIssue userIssue) {
        if (userIssue.getPayload() != null && !userIssue.getPayload().isEmpty() && userIssue.getPayload().get(0).get("value") != null) {
            if (((String) userIssue.getPayload().get(0).get("value")).equalsIgnoreCase("started") || ((String) userIssue.getPayload().get(0).get("value")).equalsIgnoreCase("inprogress")) {
                hideRemark();
                statusIcon.setImageResource(DrawableResourceIds.ic_issue_start);
                String statusString = "";
                if (!isTask) { // issue
                    statusString = getContext().getString(StringResources.started_to_work_on_issue);
                } else {
                    statusString = getContext().getString(StringResources.started_to_work_on_this_task);
                }
                // The sentence starts with the user's name and a space, and that same name is
                // passed as the match term, so the name is the highlighted part of the shown text.
                actionText.setText(StringUtils.highlightMatches(userIssue.getName() + " " + statusString, new String[]{userIssue.getName()}));
            } else if (((String) userIssue.getPayload().get(0).get("value")).equalsIgnoreCase("completed")) {
                updateRemark(userIssue);
                statusIcon.setImageResource(DrawableResourceIds.ic_issue_close);
                String statusString = "";
                if (!isTask) { // issue

                    statusString = getContext().getString(StringResources.resolved_this_issue);
                } else {
                    statusString = getContext().getString(StringResources.completed_this_task);
                }
                actionText.setText(StringUtils.highlightMatches(userIssue.getName() + " " + statusString, new String[]{userIssue.getName()}));

            } else if (((String) userIssue.getPayload().get(0).get("value")).equalsIgnoreCase("reopened")) {
                updateRemark(userIssue);
                // Reopened entries reuse the close icon of completed ones, and only the wording
                // differs.
                statusIcon.setImageResource(DrawableResourceIds.ic_issue_close);
                String statusString = "";
                if (!isTask) { // issue
                    statusString = getContext().getString(StringResources.reopened_this_issue);
                } else {
                    statusString = getContext().getString(StringResources.reopned_this_task);
                }
                actionText.setText(StringUtils.highlightMatches(userIssue.getName() + " " + statusString, new String[]{userIssue.getName()}));
            } else {
                // Unknown states show the raw "status" entry of the same map, leaving the icon
                // unchanged and the name unhighlighted.
                hideRemark();
                actionText.setText((String) userIssue.getPayload().get(0).get("status"));
            }
        }
    }

    public final void updateRemark(UserIssue userIssue) {
        // Shows the remark only when the first payload map holds a non-empty "remark" string; a
        // missing, null or empty remark hides the remark area instead.
        if (userIssue.getPayload() != null && !userIssue.getPayload().isEmpty() && userIssue.getPayload().get(0).get("remark") != null) {
            String remark = (String) userIssue.getPayload().get(0).get("remark");
            if (remark != null && !remark.isEmpty()) {
                showRemark();
                setQuotedRemark(remark, true);
            } else {
                hideRemark();
            }
        } else {
            hideRemark();
        }
    }

}
