/*
 * Builds badge leaderboard rows showing rank, avatar, full name, designation and the score against
 * the badge's maximum. getView reuses recycled rows through a holder stored as the tag and rebinds
 * fonts and texts on every call. The rank comes only from the row's position in the list.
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
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import java.util.List;

public class LeaderboardBadgeAdapter extends ArrayAdapter<LeaderboardItem> {

    public List<LeaderboardItem> items;

    /**
     * items is the same list passed to the super constructor; getItem and getCount read it
     * directly.
     */
    public LeaderboardBadgeAdapter(@NonNull Context context, int resource, @NonNull List<LeaderboardItem> objects) {
        super(context, resource, objects);
        items = objects;
    }

    @Override
    public LeaderboardItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int i, View convertView, @NonNull ViewGroup parent) {

        LeaderboardItem item = getItem(i);
        LeaderboardBadgeViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(LayoutIds.leaderview_cell, parent, false);
            holder = new LeaderboardBadgeViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (LeaderboardBadgeViewHolder) rowView.getTag();
        }


        // Fonts are applied again on every bind, so both new and recycled rows get them.
        holder.getNameText().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_REGULAR));
        holder.getDesignationText().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));
        holder.getSerialText().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_REGULAR));

        // Rank is position plus one, so the first row shows "1"; it follows list order, not the
        // score.
        holder.getSerialText().setText(i + 1 + "");

        // With a null item, only the rank is updated and a recycled row keeps its previous name,
        // designation, avatar and score.
        if (item != null) {

            holder.getNameText().setText(item.getUser().getFirstName() + " " + item.getUser().getLastName());
            holder.getDesignationText().setText(item.getUser().getDesignation());
            FrescoImageLoader.loadImageWithRetry(holder.getAvatar(), item.getUser().getAvatar());

            if (item.get_badge() != null) {
                // The score text is only filled when the item has a badge. Otherwise it is cleared
                // so a recycled row shows no score. Example: score 40 with max 50 shows "40 /
                // 50".
                holder.getBadgeScoreText().setText(item.getScore() + " / " + item.get_badge().getMaxScore() + "");
            } else {
                holder.getBadgeScoreText().setText("");
            }
        }

        return rowView;
    }

    //////////////////////////////////////////////
    // Leaderboard Badge View Holder Class
    /////////////////////////////////////////////

    public class LeaderboardBadgeViewHolder {
        public CircleImageView avatar;
        public TextView nameText;
        public TextView designationText;
        public TextView badgeScoreText;
        public TextView serialText;

        /**
         * Views are looked up once per inflated row. The score view uses the same LeaderBoardScore
         * id as the score leaderboard.
         */
        public LeaderboardBadgeViewHolder(View view) {
            avatar = view.findViewById(ViewIds.LeaderAvatar);
            nameText = view.findViewById(ViewIds.LeaderAvatarName);
            designationText = view.findViewById(ViewIds.LeaderAvatarDesignation);
            badgeScoreText = view.findViewById(ViewIds.LeaderBoardScore);
            serialText = view.findViewById(ViewIds.LeaderSerial);
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getDesignationText() {
            return designationText;
        }

        public TextView getBadgeScoreText() {
            return badgeScoreText;
        }

        public TextView getSerialText() {
            return serialText;
        }
    }

}
