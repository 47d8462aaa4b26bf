/*
 * Shows a timeline row for a remark: bind sets the time and an action sentence, then puts the
 * value of the first payload map into the inherited remark view. showUnsupportedMessage shows a
 * fixed red notice in that view instead and hides the type icon.
 */
package issue.timeline;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.HashMap;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class RemarkViewHolder extends BaseIssueViewHolder {
    public TextView progressText;

    public OnIssueActionListener listener;

    public RemarkViewHolder(View itemView, OnIssueActionListener listener) {
        super(itemView);

        this.listener = listener;

        findItemViews(itemView);
    }

    public void bind(UserIssue issue) {
        bindTimestamp(issue.getTimestamp());

        String action = getContext().getString(StringResources.added_a_remark);
        String message = issue.getName() + " " + action;

        progressText.setText(StringUtils.highlightMatches(message, new String[]{issue.getName()}));

        // Needs a non-empty payload whose first entry is a HashMap. A missing value key passes
        // null to setRemark.
        String remark = ((String) (((HashMap) issue.getPayload().get(0)).get("value")));

        setRemark(remark);
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
    }

    public void showUnsupportedMessage() {
        // This also sets the remark text size to 16.
        setRemarkWithColor("Please update your app to see the content", Color.RED);
        hideIcon();
    }
}
