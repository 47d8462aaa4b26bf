/*
 * Reuses the pinned-header row layout as an announcement header: the constructor hides the pinned
 * icon and gives the title fixed text and a left indent.
 */
package ui.feed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;

public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

    public AnnouncementViewHolder(View view) {
        super(view);
        view.findViewById(ViewIds.ivPinned).setVisibility(View.GONE);
        TextView textView = view.findViewById(ViewIds.tvPinnedTitle);
        // setPadding takes raw pixels, so the indent scales with screen density, and it also
        // zeroes any top, right or bottom padding from the layout.
        textView.setPadding(20, 0, 0, 0);
        textView.setText("Announcement");
    }
}
