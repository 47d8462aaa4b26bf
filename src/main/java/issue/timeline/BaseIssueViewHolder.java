/*
 * Base for timeline rows: it looks up the optional time, remark and type icon views once in the
 * constructor. It then offers helpers that subclasses call while binding. Each helper checks its
 * view for null, so a layout that leaves out any of these views still works. Each remark setter
 * also keeps its text in remarkText.
 */
package issue.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;

import base.BaseViewHolder;

/**
 * a base view holder with the timestamp, remark and icon
 */
public abstract class BaseIssueViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView remarkView;

    public ImageView typeIcon;

    public TextView timeView;

    /**
     * Holds the last remark passed to any setter, even when the layout has no remark view.
     */
    public String remarkText;

    public BaseIssueViewHolder(View itemView) {
        super(itemView);

        findViews(itemView);
    }

    public void bindTimestamp(long timestamp) {
        // The pattern gives a two-digit day and a short month name, then 12-hour time with an
        // AM/PM marker.
        String timestampString = DateTimeFormats.formatMillis(timestamp, "dd MMM, hh:mm a");

        if (timeView != null) {
            timeView.setText(timestampString);
        }
    }

    public final void findViews(View view) {
        timeView = view.findViewById(ViewIds.tvDateTime);
        remarkView = view.findViewById(ViewIds.tvRemarks);
        typeIcon = view.findViewById(ViewIds.ivTypeIcon);

        if (remarkView != null) {
            // Remark taps come to this holder, so a subclass that overrides onClick receives them
            // too.
            remarkView.setOnClickListener(this);
        }
    }

    public void setRemark(String remark) {
        this.remarkText = remark;

        if (remarkView != null) {
            remarkView.setText(remark);
        }
    }

    public void setRemarkWithColor(String remark, int color) {
        this.remarkText = remark;

        if (remarkView != null) {
            remarkView.setText(remark);
            remarkView.setTextColor(color);
            // TextView.setTextSize(float) reads 16 in scaled pixels.
            remarkView.setTextSize(16f);
        }
    }

    public void setQuotedRemark(String remark, boolean quote) {
        this.remarkText = remark;

        if (remarkView != null) {
            // With quote true, a remark abc is shown as "abc" inside double quotes.
            remarkView.setText(quote ? "\"" + remark + "\"" : remark);
        }
    }

    public void hideIcon() {
        if (typeIcon != null) {
            typeIcon.setVisibility(View.GONE);
        }
    }

    public void hideRemark(){
        if(remarkView != null){
            remarkView.setVisibility(View.GONE);
        }
    }

    public void showRemark(){
        if(remarkView != null){
            remarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }
}
