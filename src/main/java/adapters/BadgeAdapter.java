/*
 * Shows each badge as a cell with its name, an avatar loaded through FrescoImageLoader, and a
 * donut ring filled by the ratio of the user's score to the badge's maximum. The adapter keeps its
 * own reference to the badge list, and getItem and getCount read that list directly. Cells are
 * recycled through a BadgeViewHolder kept in each view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.customViews.CircleImageView;
import com.renrirel.knownuggetssdk.customViews.DonutProgress;
import com.renrirel.knownuggetssdk.modelClasses.Badge;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import java.util.List;

public class BadgeAdapter extends ArrayAdapter<Badge> {

    /**
     * The same list instance is handed to the ArrayAdapter superclass, so both read the same data.
     */
    public List<Badge> badges;

    public BadgeAdapter(@NonNull Context context, int resource, @NonNull List<Badge> badges) {
        super(context, resource, badges);
        this.badges = badges;
    }

    @Override
    public Badge getItem(int position) {
        return badges.get(position);
    }

    @Override
    public int getCount() {
        return badges.size();
    }

    @Override
    public long getItemId(int position) {
        // Every badge reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        BadgeViewHolder holder;
        // Read before inflation so a null badge at this position simply leaves the recycled cell's
        // contents as they were.
        Badge badge = getItem(position);
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.view_badgecell, parent, false);
            holder = new BadgeViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BadgeViewHolder) view.getTag();
        }

        if (badge != null) {
            holder.nameLabel.setText(badge.getName());
            FrescoImageLoader.loadImageWithRetry(holder.avatar, badge.getAvatar());
            // Both scores must be positive for the ring to be filled; otherwise the ring is reset
            // to 0, which also clears progress left by a recycled cell. For example, myScore 2 and
            // maxScore 3 give 66.67, which is truncated to 66. A score above the maximum gives
            // more than 100.
            if (badge.getMaxScore() > 0 && badge.getMyScore() > 0) {
                double percent = ((double) badge.getMyScore() / badge.getMaxScore()) * 100;
                holder.progressView.setProgress((int) percent);
            } else {
                holder.progressView.setProgress(0f);
            }
        }

        return view;

    }

    /**
     * Holds the cell's avatar, name label and progress ring, looked up once when the cell is
     * inflated.
     */
    public class BadgeViewHolder {

        public CircleImageView avatar;
        public TextView nameLabel;
        public DonutProgress progressView;

        public BadgeViewHolder(View itemView) {
            avatar = itemView.findViewById(ViewIds.badge_imageView);
            nameLabel = itemView.findViewById(ViewIds.badge_nameLabel);
            progressView = itemView.findViewById(ViewIds.progressLoading);
        }
    }

}
