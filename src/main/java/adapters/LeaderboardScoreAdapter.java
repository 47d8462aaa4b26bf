/*
 * Builds score leaderboard rows from the same leaderview_cell layout as the badge leaderboard,
 * showing rank, avatar, full name, designation and the user's score. getView reuses recycled rows
 * through a holder stored as the tag and rebinds every field on each call. The rank comes only
 * from the row's position in the list.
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

public class LeaderboardScoreAdapter extends ArrayAdapter<LeaderboardItem> {

    public List<LeaderboardItem> items;

    /**
     * items is the same list passed to the super constructor; getItem and getCount read it
     * directly.
     */
    public LeaderboardScoreAdapter(@NonNull Context context, int resource, @NonNull List<LeaderboardItem> objects) {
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
        LeaderboardScoreViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(LayoutIds.leaderview_cell, parent, false);
            holder = new LeaderboardScoreViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (LeaderboardScoreViewHolder) rowView.getTag();
        }

        // Fonts are applied again on every bind, so both new and recycled rows get them.
        holder.getNameText().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_REGULAR));
        holder.getDesignationText().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));
        holder.getSerialText().setTypeface(Typefaces.get(parent.getContext(), Config.FONT_REGULAR));

        // Rank is position plus one, so row 0 shows "1".
        holder.getSerialText().setText(i + 1 + "");

        // With a null item, a recycled row keeps its previous name, avatar and score, and only the
        // rank is updated.
        if (item != null) {
            holder.getNameText().setText(item.getUser().getFirstName() + " " + item.getUser().getLastName());
            holder.getDesignationText().setText(item.getUser().getDesignation());
            FrescoImageLoader.loadImageWithRetry(holder.getAvatar(), item.getUser().getAvatar());
            // The score is read from the item's user, not from the item, and is shown with no
            // maximum.
            holder.getScoreText().setText(item.getUser().getScore() + "");
        }

        return rowView;
    }


    //////////////////////////////////
    // Leaderboard Score View Holder Class
    /////////////////////////////////

    public class LeaderboardScoreViewHolder {
        public CircleImageView avatar;
        public TextView nameText;
        public TextView designationText;
        public TextView scoreText;
        public TextView serialText;

        /**
         * Views are looked up once per inflated row and kept through the row's tag.
         */
        public LeaderboardScoreViewHolder(View view) {
            avatar = view.findViewById(ViewIds.LeaderAvatar);
            nameText = view.findViewById(ViewIds.LeaderAvatarName);
            designationText = view.findViewById(ViewIds.LeaderAvatarDesignation);
            scoreText = view.findViewById(ViewIds.LeaderBoardScore);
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

        public TextView getScoreText() {
            return scoreText;
        }

        public TextView getSerialText() {
            return serialText;
        }
    }
}
