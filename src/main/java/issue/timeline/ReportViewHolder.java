/*
 * Shows a timeline row for a reported issue or task. bind sets the time and a sentence whose
 * wording depends on isTask. It then fills the title, description and location from the first
 * payload map, hiding each one that is missing or empty. The description goes into the inherited
 * remark view. Tapping the location row sends the location text to the listener through
 * onRemarkClicked. bindLocation is what stores the issue, so taps act on the last issue it
 * handled.
 */
package issue.timeline;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.HashMap;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class ReportViewHolder extends BaseIssueViewHolder {
    public TextView progressText;

    public TextView issueTypeText;

    public TextView titleText;

    public TextView locationText;

    public OnIssueActionListener listener;

    public UserIssue issue;

    public LinearLayout locationLayout;

    /**
     * Fixed for each holder at construction, and it picks task wording rather than issue wording.
     */
    public boolean isTask;

    public ReportViewHolder(View itemView, OnIssueActionListener listener, boolean isTask) {
        super(itemView);

        this.isTask = isTask;
        this.listener = listener;

        findItemViews(itemView);

    }

    public final void bindDescription(UserIssue model) {
        // The payload must be non-empty, with a HashMap as its first entry, and a description that
        // is not a String throws on the cast.
        if (((HashMap) model.getPayload().get(0)).get("description") != null) {
            String bodyText = (String) ((HashMap) model.getPayload().get(0)).get("description");
            if (!bodyText.isEmpty()) {
                // The remark is shown again here because an earlier bind of this reused holder may
                // have hidden it.
                showRemark();
                setRemark(bodyText);
            } else {
                hideRemark();
            }
        } else {
            hideRemark();
        }
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
        issueTypeText = view.findViewById(ViewIds.tvIssueType);
        titleText = view.findViewById(ViewIds.tvIssueTitle);
        locationText = view.findViewById(ViewIds.tvLocation);
        locationLayout = view.findViewById(ViewIds.llLocation);
        locationLayout.setOnClickListener(this);
    }

    public void bind(UserIssue issue) {

        bindTimestamp(issue.getTimestamp());
        bindTitleLine(issue);
        // The issue type line is always hidden for these rows.
        issueTypeText.setVisibility(View.GONE);
        bindTitle(issue);
        bindDescription(issue);
        bindLocation(issue);
    }

    public final void bindLocation(UserIssue issue) {

        // The issue is stored here rather than in bind, and onLocationClicked reads it later.
        this.issue = issue;

        if (((HashMap) this.issue.getPayload().get(0)).get("location") != null) {
            String bodyText = (String) ((HashMap) this.issue.getPayload().get(0)).get("location");
            if (!bodyText.isEmpty()) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(bodyText);
            } else {
                locationText.setVisibility(View.GONE);
            }
        } else {
            locationText.setVisibility(View.GONE);
        }
    }

    public final void bindTitleLine(UserIssue issue) {
        String action;
        if (!isTask) {
            action = getContext().getString(StringResources.reported_an_issue);
        } else {
            action = getContext().getString(StringResources.reported_a_task);
        }

        String message = issue.getName() + " " + action;

        // A null or empty name leaves progressText untouched. Otherwise the name is passed as the
        // match.
        if (issue.getName() != null && !issue.getName().isEmpty()) {
            progressText.setText(StringUtils.highlightMatch(message, issue.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.llLocation) {
            onLocationClicked();
        }
    }

    public final void onLocationClicked() {
        // Taps before any bind, or on a row with a missing or empty location, are ignored.
        if (issue != null && ((HashMap) this.issue.getPayload().get(0)).get("location") != null &&
                !((String) ((HashMap) this.issue.getPayload().get(0)).get("location")).isEmpty()) {
            if (listener != null) {
                // The location text goes to onRemarkClicked, the only listener call in this class.
                listener.onRemarkClicked((String) ((HashMap) this.issue.getPayload().get(0)).get("location"));
            }
        }
    }

    public final void bindTitle(UserIssue model) {

        // Same rules as the description: a non-empty payload with a HashMap first entry, and an
        // empty title is hidden the same way as a missing one.
        if (((HashMap) model.getPayload().get(0)).get("title") != null) {
            String bodyText = (String) ((HashMap) model.getPayload().get(0)).get("title");
            if (!bodyText.isEmpty()) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(bodyText);
            } else {
                titleText.setVisibility(View.GONE);
            }
        } else {
            titleText.setVisibility(View.GONE);
        }
    }
}
