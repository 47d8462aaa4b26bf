/*
 * Binds a list of FeedListItem objects to rows of an Android list, reusing each inflated row
 * through a FeedViewHolder stored in the view's tag. The constructor reads the saved nugget ids
 * from MediaDatabaseHelper once, and getView checks each row's nugget key against that snapshot
 * through isSaved. For each row getView picks the image (mini thumbnail, then author avatar, then
 * none), sets the bookmark, like and saved icons, and fills in the title, author, time and counts.
 * It then shows the tags in one coloured TagGroup chosen by nugget type. Last, it applies the
 * SDK-wide offline-saving switch and hides the comment and badge views.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.utils.MediaDatabaseHelper;
import com.renrirel.knownuggetssdk.utils.RoundedCornersImageView;
import com.renrirel.knownuggetssdk.ViewIds;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * Works as an ArrayAdapter, but getItem and getCount are overridden to read the items field
 * directly instead of the base class's copy of the list.
 */
public class FeedListAdapter extends ArrayAdapter<FeedListItem> {

    /**
     * The same list reference passed to the ArrayAdapter constructor, so changes made through
     * either one show up in both.
     */
    public List<FeedListItem> items;
    /**
     * Snapshot of saved nugget ids taken in the constructor; nothing in this class reloads it, so
     * a nugget saved later shows the inactive icon until this list is replaced.
     */
    public List<String> savedKeys = new ArrayList<>();
    public MediaDatabaseHelper savedKeysHelper;

    /**
     * resourceId goes only to the ArrayAdapter constructor; getView always inflates
     * kn_feed_list_item_layout.
     */
    public FeedListAdapter(Context context, int resourceId,
                           List<FeedListItem> items) {
        super(context, resourceId, items);
        this.items = items;
        savedKeysHelper = new MediaDatabaseHelper(context);
        // Replaces the empty list created at the field declaration with the ids held in the
        // database when the adapter is built.
        savedKeys = savedKeysHelper.getAllNuggetIds();
    }


    @Override
    public FeedListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Scans savedKeys linearly with String.equals, so each row costs one pass over the saved ids;
     * a null key never matches and returns false.
     */
    public final boolean isSaved(String key) {
        for (String savedKey : savedKeys) {
            if (savedKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so row ids can't tell items apart.
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched before the row view is prepared; every field set below comes from this item's
        // nugget and author.
        FeedListItem rowItem = getItem(position);
        final FeedViewHolder holder;

        // A new row is inflated and its child views are looked up only when the list has no
        // recycled view to pass in; recycled views carry their holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.kn_feed_list_item_layout, parent, false);
            holder = new FeedViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();
        }

        // Rows are recycled, so each piece of view state is reset or set on every bind; otherwise
        // values from the row's previous item would stay visible.
        holder.badgeContainer.setVisibility(View.GONE);

        // An empty string counts as missing, so the avatar is used only when the thumbnail is null
        // or "", and an empty avatar also falls through to the else branch.
        if (rowItem.getNugget().getMiniThumbnail() != null && !rowItem.getNugget().getMiniThumbnail().equals("")) {
            try {
                // An IllegalArgumentException from the loader is caught so the rest of the row
                // still binds.
                FrescoImageLoader.loadImageWithRetry(holder.imageView, rowItem.getNugget().getMiniThumbnail());
            } catch (IllegalArgumentException ex) {

            }
        } else if (rowItem.getAuthor().getAvatar() != null && !rowItem.getAuthor().getAvatar().equals("")) {
            try {
                FrescoImageLoader.loadImageWithRetry(holder.imageView, rowItem.getAuthor().getAvatar());
            } catch (IllegalArgumentException ex) {

            }
        } else {
            // Clears the drawable so a recycled row doesn't keep the previous item's image when
            // this item has neither a thumbnail nor an avatar.
            holder.imageView.setImageDrawable(null);
        }

        if (rowItem.isBookmarked()) {
            holder.bookmarkIcon.setImageResource(DrawableResourceIds.bookmark_active);
        } else {
            holder.bookmarkIcon.setImageResource(DrawableResourceIds.bookmark_inactive);
        }

        if (rowItem.isLiked()) {
            holder.likeIcon.setImageResource(DrawableResourceIds.like_active);
        } else {
            holder.likeIcon.setImageResource(DrawableResourceIds.like_inactive);
        }

        // Saved state comes from the database snapshot in savedKeys, while the bookmark and like
        // states above come from the item itself.
        if (isSaved(rowItem.getNugget().getKey())) {
            holder.savedIcon.setImageResource(DrawableResourceIds.save_active);
        } else {
            holder.savedIcon.setImageResource(DrawableResourceIds.save_inactive);
        }


        holder.titleView.setText(rowItem.getNugget().getName());
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Typefaces.get takes the row's context and a font name from Config for each bind.
        holder.titleView.setTypeface(Typefaces.get(parent.getContext(), Config.FONT_REGULAR));

        // Joins first and last name with one space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
        holder.authorView.setText(rowItem.getAuthor().getFirstName() + " " + rowItem.getAuthor().getLastName());
        holder.authorView.setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));
        holder.timestampView.setTypeface(Typefaces.get(parent.getContext(), Config.FONT_LIGHT));

        holder.timestampView.setTextColor(parent.getContext().getResources().getColor(ColorResources.knColorOtherText));

        holder.timestampView.setText(TimeAgo.getTimeAgo(rowItem.getNugget().getCreatedAt()));

        // Math.round turns a fractional count into the nearest whole number before it is shown,
        // e.g. 12.5 shows as "13". The comment count below is handled the same way.
        holder.likeCountView.setText(Long.toString(Math.round(rowItem.getNugget().getLikes())));
        holder.bookmarkCountView.setText(String.valueOf(rowItem.getNugget().getBookmarkCount()));
        holder.commentCountView.setText(Long.toString(Math.round(rowItem.getNugget().getComments())));
        holder.downloadCountView.setText(String.valueOf(rowItem.getNugget().getSavedOfflineCount()));

        // All four tag groups and their container are hidden before the switch, so only the group
        // chosen for this type is made visible again. A null or empty tag list leaves the
        // container hidden.
        holder.blueTags.setVisibility(View.GONE);
        holder.greenTags.setVisibility(View.GONE);
        holder.yellowTags.setVisibility(View.GONE);
        holder.purpleTags.setVisibility(View.GONE);
        holder.tagsContainer.setVisibility(View.GONE);

        // A switch on a String throws NullPointerException if getType() returns null. Tag colours
        // by type: green for video-only and youtube, purple for text-only and image-text, yellow
        // for quiz, and blue for image-audio and audio-only.
        switch (rowItem.getNugget().getType()) {
            case "video-only":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.VISIBLE);

                // With null tags nothing is cleared, but the groups stay hidden because of the
                // resets above.
                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {

                        holder.tagsContainer.setVisibility(View.VISIBLE);
                        holder.greenTags.setVisibility(View.VISIBLE);

                        // All four groups are emptied before one is filled, so tags left in
                        // another colour from this view's earlier use can't carry over.
                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);

                        holder.greenTags.setTags(rowItem.getNugget().getTags());
                    }
                }

                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_video_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.video_cam_green);
                break;
            case "text-only":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.VISIBLE);

                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagsContainer.setVisibility(View.VISIBLE);
                        holder.purpleTags.setVisibility(View.VISIBLE);

                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);
                        holder.purpleTags.setTags(rowItem.getNugget().getTags());
                    }
                }
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_text_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.text);
                break;
            case "image-text":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.VISIBLE);

                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagsContainer.setVisibility(View.VISIBLE);
                        holder.purpleTags.setVisibility(View.VISIBLE);

                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);
                        holder.purpleTags.setTags(rowItem.getNugget().getTags());
                    }
                }
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_text_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.text);
                break;
            // Quiz rows hide the download view, while video, text and audio types show it.
            case "quiz":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.GONE);

                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagsContainer.setVisibility(View.VISIBLE);
                        holder.yellowTags.setVisibility(View.VISIBLE);

                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);

                        holder.yellowTags.setTags(rowItem.getNugget().getTags());
                    }
                }
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_quiz_survey_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.bar_chart_active);
                break;
            // Uses the same green tags, background and icon as video-only but hides the download
            // view.
            case "youtube":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.GONE);

                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagsContainer.setVisibility(View.VISIBLE);

                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);

                        holder.greenTags.setVisibility(View.VISIBLE);
                        holder.greenTags.setTags(rowItem.getNugget().getTags());
                    }
                }
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_video_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.video_cam_green);
                break;
            // image-audio and audio-only get identical handling: blue tags and the audio
            // background and icon.
            case "image-audio":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.VISIBLE);

                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagsContainer.setVisibility(View.VISIBLE);
                        holder.blueTags.setVisibility(View.VISIBLE);

                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);

                        holder.blueTags.setTags(rowItem.getNugget().getTags());
                    }
                }
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_audio_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_audio_icon_unread);

                break;
            case "audio-only":
                holder.badgeContainer.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.VISIBLE);

                if (rowItem.getNugget().getTags() != null) {
                    if (rowItem.getNugget().getTags().size() == 0) {
                        holder.tagsContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagsContainer.setVisibility(View.VISIBLE);
                        holder.blueTags.setVisibility(View.VISIBLE);

                        ArrayList<String> empty = new ArrayList<>();
                        holder.blueTags.setTags(empty);
                        holder.purpleTags.setTags(empty);
                        holder.greenTags.setTags(empty);
                        holder.yellowTags.setTags(empty);

                        holder.blueTags.setTags(rowItem.getNugget().getTags());
                    }
                }
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_audio_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_audio_icon_unread);
                break;
            // Playlist rows set no tags, so the tag container stays hidden from the reset above,
            // and they use the audio background and icon.
            case "playlist":
                //playlist
                holder.badgeContainer.setVisibility(View.GONE);
                holder.typeContainer.setBackgroundResource(DrawableResourceIds.kn_audio_bg_unread);
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_audio_icon_unread);
                break;
            // Unknown types only make the badge visible and leave the download view, type
            // background and type icon as they are.
            default:
                holder.badgeContainer.setVisibility(View.VISIBLE);
        }


        // This overrides the per-type choice. The download view is hidden whenever
        // isSavingOfflineAllowed() returns false.
        if (!KnowNuggetsSDK.getInstance().isSavingOfflineAllowed())
            holder.downloadView.setVisibility(View.GONE);

        // No comments
        holder.commentView.setVisibility(View.GONE);
        // Runs last, so the badge container ends up hidden for every row whatever the switch set.
        holder.badgeContainer.setVisibility(View.GONE);
        return convertView;

    }

    /**
     * Holds the row's child views, found once when the row is inflated, so later binds skip the
     * findViewById lookups.
     */
    public class FeedViewHolder {
        public LinearLayout badgeContainer;
        public RelativeLayout typeContainer;
        public LinearLayout tagsContainer;
        public LinearLayout downloadView;
        public LinearLayout commentView;
        public TagGroup greenTags;
        public TagGroup yellowTags;
        public TagGroup blueTags;
        public TagGroup purpleTags;
        public TextView titleView;
        public TextView authorView;
        public RoundedCornersImageView imageView;
        public ImageView likeIcon;
        public ImageView bookmarkIcon;
        public ImageView savedIcon;
        public ImageView typeIcon;
        public TextView timestampView;
        public TextView likeCountView;
        public TextView commentCountView;
        public TextView bookmarkCountView;
        public TextView downloadCountView;


        public FeedViewHolder(View view) {
            // badgeContainer is looked up through the SDK's R.id directly, while the other views
            // go through ViewIds.
            badgeContainer = view.findViewById(com.renrirel.knownuggetssdk.R.id.badgeContainer);
            typeContainer = view.findViewById(ViewIds.typeContainer);
            // The view the adapter treats as the tags container comes from the id container3.
            tagsContainer = view.findViewById(ViewIds.container3);
            downloadView = view.findViewById(ViewIds.downloadView);
            commentView = view.findViewById(ViewIds.commentView);

            greenTags = view.findViewById(ViewIds.tags_green);
            yellowTags = view.findViewById(ViewIds.tags_yellow);
            blueTags = view.findViewById(ViewIds.tags_blue);
            purpleTags = view.findViewById(ViewIds.tags_purple);

            titleView = view.findViewById(ViewIds.nuggetTitle);
            authorView = view.findViewById(ViewIds.authorName);
            imageView = view.findViewById(ViewIds.imageView);
            likeIcon = view.findViewById(ViewIds.IconFeedLike);
            bookmarkIcon = view.findViewById(ViewIds.IconFeedBookmark);
            savedIcon = view.findViewById(ViewIds.IconFeedSaved);
            typeIcon = view.findViewById(ViewIds.typeIcon);
            timestampView = view.findViewById(ViewIds.timestamp);
            likeCountView = view.findViewById(ViewIds.likeCount);
            commentCountView = view.findViewById(ViewIds.commentCount);
            bookmarkCountView = view.findViewById(ViewIds.bookmarkCount);
            downloadCountView = view.findViewById(ViewIds.downloadCount);
        }
    }
}
