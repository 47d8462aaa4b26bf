/*
 * Holds the views of one leaderboard row and fills them from a LeaderboardItem. The constructor
 * looks up the avatar, name, designation, score and serial views once and sets their fonts, and
 * bind then writes the rank and the user's details for each item shown.
 */
package app.leaderboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.customViews.CircleImageView;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import leaderboard.LeaderboardAdapter;

public class LeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView designationView;
    public TextView scoreView;
    public TextView serialView;
    public CircleImageView avatar;
    public Context context;

    public LeaderViewHolder(View view){
        super(view);
        context = view.getContext();
        bindViews(view);
    }

    /**
     * Final because the constructor calls it; an override in a subclass would otherwise run before
     * that subclass's own fields are set. The score view keeps the font from its layout.
     */
    public final void bindViews(View view) {
        avatar = view.findViewById(ViewIds.LeaderAvatar);
        nameView = view.findViewById(ViewIds.LeaderAvatarName);
        designationView = view.findViewById(ViewIds.LeaderAvatarDesignation);
        scoreView = view.findViewById(ViewIds.LeaderBoardScore);
        serialView = view.findViewById(ViewIds.LeaderSerial);

        nameView.setTypeface(Typefaces.get(view.getContext(), Config.FONT_REGULAR));
        designationView.setTypeface(Typefaces.get(view.getContext(), Config.FONT_LIGHT));
        serialView.setTypeface(Typefaces.get(view.getContext(), Config.FONT_REGULAR));
    }

    public void bind(LeaderboardItem leaderboardItem, LeaderboardAdapter.LeaderboardCallback callback) {
        // The rank is the adapter position plus one, so the first row shows 1. It is set even for
        // a null item, whose other views keep whatever the recycled row last showed.
        serialView.setText(String.valueOf(getAdapterPosition()+1));
        if(leaderboardItem != null){
            FrescoImageLoader.loadImageWithRetry(avatar, leaderboardItem.getUser().getAvatar());
            nameView.setText(leaderboardItem.getUser().getFirstName()+" "+leaderboardItem.getUser().getLastName());
            designationView.setText(leaderboardItem.getUser().getDesignation());
            scoreView.setText(String.valueOf(leaderboardItem.getUser().getScore()));
        }
    }
}
