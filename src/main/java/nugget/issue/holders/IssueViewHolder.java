/*
 * Binds an issue or task nugget into a list row: title, author, age and mute state, plus incident
 * type, status and severity for issues. The constructor finds the views and hides the image, the
 * deadline layout and the more icon. bind fills the common fields, and through bindTypeIcon it
 * shows issue details only when the nugget has an incident type. A click on the more icon reaches
 * the stored listener through onClick and notifyMore, using the data and listener saved by the
 * last bind.
 */
package nugget.issue.holders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.NuggetData;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.utils.DimensionUtils;

import base.BaseViewHolder;
import adapters.IssueAdapter.MoreClickListener;

import androidx.core.content.ContextCompat;

public class IssueViewHolder extends BaseViewHolder implements View.OnClickListener {

    public View stripView, severityStrip;
    public TextView nuggetTitle, authorName, issueId, progress, timestamp, issueType, severity, status;
    public SimpleDraweeView image;
    public ImageView typeIcon, moreIcon, muteIcon;
    public RelativeLayout deadlineLayout;
    public LinearLayout issueLayout;
    /**
     * Written on every bind call, even when that call rejects its data.
     */
    public MoreClickListener listener;
    /**
     * Written only by a bind call whose data and nugget are both non-null.
     */
    public NuggetData nuggetData;

    public IssueViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public final void bindViews(View itemView) {
        stripView = itemView.findViewById(ViewIds.vStrip);
        nuggetTitle = itemView.findViewById(ViewIds.nuggetTitle);
        authorName = itemView.findViewById(ViewIds.authorName);
        issueId = itemView.findViewById(ViewIds.issueId);
        progress = itemView.findViewById(ViewIds.tvTaskProgress);
        image = itemView.findViewById(ViewIds.imageView);
        typeIcon = itemView.findViewById(ViewIds.ivTypeIcon);
        timestamp = itemView.findViewById(ViewIds.timestamp);
        deadlineLayout = itemView.findViewById(ViewIds.deadLineLayout);
        moreIcon = itemView.findViewById(ViewIds.moreImageView);
        issueLayout = itemView.findViewById(ViewIds.llIssue);
        issueType = itemView.findViewById(ViewIds.tvIssueType);
        severity = itemView.findViewById(ViewIds.tvIssueSeverity);
        status = itemView.findViewById(ViewIds.tvStatus);
        severityStrip = itemView.findViewById(ViewIds.vSeverity);
        muteIcon = itemView.findViewById(ViewIds.ivMute);
        // Runs after all lookups, so the null checks in hideOptionalViews also cover views that
        // this layout lacks.
        hideOptionalViews();
    }

    /**
     * bindTypeIcon calls this after finding a non-null incident type. bindIncidentType and
     * bindStatus read the nugget without a null check, so the data must carry a nugget.
     */
    public void bindData(NuggetData data) {
        bindIncidentType(data);
        bindStatus(data);
        bindSeverity(data);
    }


    public void bind(NuggetData nuggetData, MoreClickListener listener) {
        this.listener = listener;
        // Null data or a null nugget returns before any view changes, but only after the listener
        // has been stored.
        if (nuggetData == null || nuggetData.getNugget() == null) {
            return;
        }
        this.nuggetData = nuggetData;
        // The strip is 3 dp, truncated to whole pixels, and always gets the same color here.
        // Severity has its own strip.
        float stripWidth = DimensionUtils.dpToPx(getContext().getResources(), 3);
        stripView.getLayoutParams().width = (int) (stripWidth);
        stripView.setBackgroundColor(Color.parseColor("#C74B56"));
        nuggetTitle.setText(nuggetData.getNugget().getName());
        nuggetTitle.setEllipsize(TextUtils.TruncateAt.END);
        // A null last name shows the first name alone; otherwise String.format shows a null first
        // name as "null".
        authorName.setText(nuggetData.getAuthor().getLastName() != null ? String.format("%s %s", nuggetData.getAuthor().getFirstName(),
                nuggetData.getAuthor().getLastName()) : nuggetData.getAuthor().getFirstName());
        timestamp.setText(TimeAgo.getTimeAgo(getContext(), nuggetData.getNugget().getCreatedAt()));
        // Chooses between task and issue display. For issues it also fills type, status and
        // severity.
        bindTypeIcon(nuggetData);
        if (nuggetData.getNugget().isMuted()) {
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a bind call has stored both a listener and data. The position is read at
     * click time.
     */
    public final void notifyMore() {
        if (listener != null && nuggetData != null) {
            listener.onMoreClicked(nuggetData, getAdapterPosition());
        }
    }

    public final void bindSeverity(NuggetData data) {
        if (data.getNugget() != null) {
            // An empty severity hides both the label and its colored strip.
            if (data.getNugget().getSeverity().isEmpty()) {
                severity.setVisibility(View.GONE);
                severityStrip.setVisibility(View.GONE);
            } else {
                severity.setVisibility(View.VISIBLE);
                severityStrip.setVisibility(View.VISIBLE);
                // A non-empty color goes to Color.parseColor, which accepts forms such as #RRGGBB
                // or #AARRGGBB and throws IllegalArgumentException on text it can't parse. A null
                // or empty color falls back to red.
                if (data.getNugget().getSeverityColor() != null && !data.getNugget().getSeverityColor().isEmpty()) {
                    severityStrip.setBackgroundColor(Color.parseColor(data.getNugget().getSeverityColor()));
                    severity.setTextColor(Color.parseColor(data.getNugget().getSeverityColor()));
                    severity.setText(data.getNugget().getSeverity());
                } else {
                    severityStrip.setBackgroundColor(Color.RED);
                    severity.setTextColor(Color.RED);
                    severity.setText(data.getNugget().getSeverity());
                }
            }
        }
    }

    /**
     * Each view is null-checked because findViewById returns null when the inflated layout has no
     * view with that id.
     */
    public final void hideOptionalViews() {
        if (image != null) {
            image.setVisibility(View.GONE);
        }
        if (deadlineLayout != null) {
            deadlineLayout.setVisibility(View.GONE);
        }

        if (moreIcon != null) {
            moreIcon.setVisibility(View.GONE);
        }
    }

    public final void bindIncidentType(NuggetData nuggetData) {
        // A null or empty type hides the label. For an empty but non-null type, bindTypeIcon still
        // shows the issue layout.
        if (nuggetData.getNugget().getIncidentType() != null && !nuggetData.getNugget().getIncidentType().isEmpty()) {
            issueType.setVisibility(View.VISIBLE);
            issueType.setText(nuggetData.getNugget().getIncidentType());
        } else {
            issueType.setVisibility(View.GONE);
        }
    }

    public final void bindStatus(NuggetData data) {

        if (data.getNugget().getStatus() != null) {
            status.setVisibility(View.VISIBLE);
            // Matching ignores case, so "open" and "Open" both show the red open label. Any value
            // other than OPEN or CLOSED hides the label.
            if (data.getNugget().getStatus().equalsIgnoreCase("OPEN")) {
                status.setText(StringResources.open);
                status.setTextColor(ContextCompat.getColor(getContext(), ColorResources.KnColorRed));
            } else if (data.getNugget().getStatus().equalsIgnoreCase("CLOSED")) {
                status.setText(StringResources.closeC);
                status.setTextColor(ContextCompat.getColor(getContext(), ColorResources.green_color_picker));
            } else {
                status.setVisibility(View.GONE);
            }
        } else {
            status.setVisibility(View.GONE);
        }
    }

    public final void bindTypeIcon(NuggetData nuggetData) {
        if (nuggetData.getNugget() != null) {
            typeIcon.setVisibility(View.VISIBLE);
            // Only a null incident type marks a task, which gets the task icon and no issue
            // layout. Any non-null type, even an empty one, gets the danger icon and the issue
            // details.
            if (nuggetData.getNugget().getIncidentType() == null) {
                typeIcon.setImageResource(DrawableResourceIds.new_task_active);
                issueLayout.setVisibility(View.GONE);
            } else {
                typeIcon.setImageResource(DrawableResourceIds.ic_danger);
                issueLayout.setVisibility(View.VISIBLE);
                bindData(nuggetData);
            }
        } else {
            typeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the more icon are handled. Clicks on other views that share this listener
        // are ignored.
        if (v.getId() == ViewIds.moreImageView) {
            notifyMore();
        }
    }
}
