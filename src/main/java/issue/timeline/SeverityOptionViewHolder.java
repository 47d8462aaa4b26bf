/*
 * Shows one severity choice in a list: its name, a color swatch when the severity has a color
 * string, and a check icon when the caller marks it selected. Views are found once in the
 * constructor, so bind can run again when the row is reused.
 */
package issue.timeline;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;

import base.BaseViewHolder;

public class SeverityOptionViewHolder extends BaseViewHolder {
    public TextView nameText;

    public View colorView;

    public ImageView checkIcon;

    public SeverityOptionViewHolder(View itemView) {
        super(itemView);

        findViews(itemView);
    }

    public final void findViews(View view) {
        nameText = view.findViewById(ViewIds.tvSeverity);
        colorView = view.findViewById(ViewIds.vSeverity);
        checkIcon = view.findViewById(ViewIds.ivCheck);
    }

    public void bind(IssueSeverity severity, boolean isSelected) {
        nameText.setText(severity.getName());

        // A null or empty color hides the swatch, and Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (severity.getColor() != null && !severity.getColor().isEmpty()) {
            colorView.setVisibility(View.VISIBLE);
            colorView.setBackgroundColor(Color.parseColor(severity.getColor()));
        } else {
            colorView.setVisibility(View.GONE);
        }

        if (isSelected) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
    }

}
