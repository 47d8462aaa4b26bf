/*
 * Holds one list row's name text view, found by id once during construction, so setName can later
 * replace the shown text without another lookup.
 */
package issue.timeline;

import android.view.View;
import android.widget.TextView;

import base.BaseViewHolder;

import com.renrirel.knownuggetssdk.ViewIds;

public class NameViewHolder extends BaseViewHolder {

    public TextView nameView;

    public NameViewHolder(View itemView) {
        super(itemView);

        initViews(itemView);
    }

    public final void initViews(View view) {
        nameView = view.findViewById(ViewIds.tvName);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

}
