/*
 * Shows a timeline row for a severity change: bind sets the time and an action sentence, then
 * styles the severity label from the first payload map. The label gets an outlined rectangle
 * drawable. Its stroke and text color come from the payload's color string, or are red when that
 * entry has no usable color. The label's text is the entry's value.
 */
package issue.timeline;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.DimensionUtils;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.ArrayList;
import java.util.HashMap;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class SeverityChangeViewHolder extends BaseIssueViewHolder {
    public UserIssue issue;

    public TextView progressText;

    public TextView severityText;

    public OnIssueActionListener listener;

    public SeverityChangeViewHolder(View itemView, OnIssueActionListener listener) {
        super(itemView);

        this.listener = listener;

        findItemViews(itemView);
    }

    public void bind(UserIssue model) {
        this.issue = model;

        bindTimestamp(model.getTimestamp());

        String action = getContext().getString(StringResources.changed_the_severity_to);
        String message = this.issue.getName() + " " + action;

        progressText.setText(StringUtils.highlightMatches(message, new String[]{this.issue.getName()}));

        bindSeverityStyle(model);
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
        severityText = view.findViewById(ViewIds.tgBlue);
    }

    public final void bindSeverityStyle(UserIssue model) {
        // A null or empty payload leaves the label's style and text as they were.
        ArrayList<HashMap<String, Object>> formData = model.getPayload();

        if (formData != null && !formData.isEmpty()) {

            // The color is used only when it is a non-empty String, and anything else falls
            // through to red.
            if (formData.get(0).get("color") != null && (formData.get(0).get("color") instanceof String) && !((String) formData.get(0).get("color")).isEmpty()) {

                GradientDrawable mDrawableBuilder = new GradientDrawable();

                mDrawableBuilder.setShape(GradientDrawable.RECTANGLE);
                // The stroke width is the dpToPx result cut to an int, so 2.25 becomes 2.
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                mDrawableBuilder.setStroke((int) DimensionUtils.dpToPx(getContext().getResources(), 1.5f), Color.parseColor((String) formData.get(0).get("color")));
                mDrawableBuilder.setCornerRadius(DimensionUtils.dpToPx(getContext().getResources(), 2f));
                severityText.setBackground(mDrawableBuilder);
                severityText.setTextColor(Color.parseColor((String) formData.get(0).get("color")));
                // A missing value key passes null, which TextView shows as empty text.
                severityText.setText((String) formData.get(0).get("value"));

            } else {

                // Each bind builds a new drawable, so no style from an earlier bind carries over.
                GradientDrawable mDrawableBuilder = new GradientDrawable();

                mDrawableBuilder.setShape(GradientDrawable.RECTANGLE);
                mDrawableBuilder.setStroke((int) DimensionUtils.dpToPx(getContext().getResources(), 1.5f), Color.RED);
                mDrawableBuilder.setCornerRadius(DimensionUtils.dpToPx(getContext().getResources(), 2f));
                severityText.setBackground(mDrawableBuilder);
                severityText.setTextColor(Color.RED);
                severityText.setText((String) formData.get(0).get("value"));

            }

        }
    }

}
