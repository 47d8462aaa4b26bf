/*
 * Holder for a progress row, whose constructor forces the progress container visible whatever the
 * inflated layout set.
 */
package ui.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressViewHolder(View view) {
        super(view);
        view.findViewById(ViewIds.llProgress).setVisibility(View.VISIBLE);
    }
}
