/*
 * Shows a timeline row for sharing: bind sets the time and a sentence whose wording depends on
 * isTask. It then turns each payload map's value into a label in the label view. The label
 * settings are rebuilt on every bind, with a label limit equal to the payload size. Labels can't
 * be clicked and show no cross.
 */
package issue.timeline;

import android.view.View;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.AutoLabelUISettings;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Dimens;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.ArrayList;
import java.util.HashMap;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class SharedViewHolder extends BaseIssueViewHolder {
    public OnIssueActionListener listener;

    public AutoLabelUI labelsView;

    public TextView progressText;

    public UserIssue issue;

    /**
     * Fixed at construction, and it picks the task wording over the localized issue wording.
     */
    public boolean isTask;

    public SharedViewHolder(View itemView, OnIssueActionListener listener, boolean isTask) {
        super(itemView);

        this.listener = listener;
        this.isTask = isTask;

        findItemViews(itemView);
    }

    public void bind(UserIssue issue) {
        this.issue = issue;

        bindTimestamp(issue.getTimestamp());

        String action;
        if (!isTask) {
            action = getContext().getString(StringResources.shared_this_issue_to);
        } else {
            action = "shared this task to";
        }

        String message = issue.getName() + " " + action;
        // The user's name is passed as the match.
        progressText.setText(StringUtils.highlightMatches(message, new String[]{this.issue.getName()}));
        bindLabels(issue);
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
        labelsView = view.findViewById(ViewIds.tgBlue);
    }

    public final void bindLabels(UserIssue issue) {
        ArrayList<HashMap<String, Object>> formData = issue.getPayload();

        // A null or empty payload leaves the previous labels and settings in place.
        if (formData != null && !formData.isEmpty()) {
            // With three payload entries the limit is three, and three labels are added below.
            AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                    .withMaxLabels(formData.size())
                    .withBackgroundResource(DrawableResourceIds.rounded_rect_bg_accent)
                    .withLabelsClickables(false)
                    .withShowCross(false)
                    .withTextColor(ColorResources.knColorWhite)
                    .withTextSize(Dimens.tag_text_size)
                    .withLabelPadding(Dimens.label_padding)
                    .build();

            labelsView.setSettings(autoLabelUISettings);
            // Clearing first stops labels from an earlier bind of this reused view from piling up.
            labelsView.clear();

            for (int i = 0; i < formData.size(); i++) {
                // Each entry's value is cast to String, and a value that is not a String throws
                // ClassCastException.
                labelsView.addLabel((String) formData.get(i).get("value"));
            }

        }
    }
}
