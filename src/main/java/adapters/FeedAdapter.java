/*
 * Binds a list of feed items to RecyclerView rows and lets the list be narrowed by a text query.
 * When there is no header, two extra rows come first: a pinned nugget view at position 0 and an
 * announcement header at position 1, and each item sits two positions later. With a header, items
 * map one to one to positions. Each item row is bound in a fixed sequence: title and meta text,
 * then the thumbnail, then the extra views are hidden, then a type-specific method picks one
 * coloured tag row, an icon and a label based on read state. allItems holds the full list and
 * items holds the shown list, which the Filter replaces; when the last item row is bound, the
 * bottom-reached listener is told.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView;
import com.renrirel.knownuggetssdk.views.pinnednugget.PinnedNuggetView;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

import ui.feed.AnnouncementViewHolder;
import ui.feed.FeedViewHolder;
import ui.feed.PlainViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Used to build the pinned view and to look up colours during binding.
     */
    public Context context;
    /**
     * The unfiltered source for the Filter. It is the same list object as items until a filter
     * result replaces items.
     */
    public List<FeedListItem> allItems;
    /**
     * The list the adapter counts and binds. It is replaced by publishResults and reset together
     * with allItems by setItems.
     */
    public List<FeedListItem> items;
    /**
     * Called from onBindViewHolder when the last item row is bound. It may be null, in which case
     * nothing is called.
     */
    public PaginatedFeedView.OnBottomReachedListener bottomReachedListener;
    /**
     * Passed into every FeedViewHolder created after it is set. Holders created earlier keep the
     * listener they were given.
     */
    public FeedItemListener itemListener;
    /**
     * Title typefaces for read and unread items. When one is null, bindTitleAndMeta falls back to
     * the default typeface with NORMAL or BOLD style.
     */
    public Typeface readTypeface;
    public Typeface unreadTypeface;
    /**
     * Selects the row layout. False adds the pinned and header rows before the items; true shows
     * only item rows.
     */
    public boolean hasHeader = false;
    /**
     * The view types for positions 0 and 1. They differ from 0, which is the default type the
     * superclass returns for item rows.
     */
    public static int TYPE_PINNED = 1;
    public static int TYPE_HEADER = 2;

    /**
     * Passed on to each FeedViewHolder. This adapter never calls it itself.
     */
    public interface FeedItemListener {
        void onFeedItemClicked(FeedListItem item, int position);
        void onLongClicked(FeedListItem item, int position);
    }

    /**
     * Always uses no-header mode, so the pinned and header rows are shown. The resource argument
     * is not stored.
     */
    public FeedAdapter(Context context, int resource, List<FeedListItem> items) {
        this.hasHeader = false;
        this.context = context;
        this.items = items;
        this.allItems = items;
    }

    /**
     * Both list fields point to the same list at first, so an empty query restores exactly this
     * list.
     */
    public FeedAdapter(Context context, boolean hasHeader, List<FeedListItem> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.hasHeader = hasHeader;
    }

    public List<FeedListItem> getItems() {
        return items;
    }

    public void setOnBottomReachedListener(PaginatedFeedView.OnBottomReachedListener listener) {
        this.bottomReachedListener = listener;
    }

    public void setItemListener(FeedItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Resets both lists, which discards any active filter. It does not notify the RecyclerView, so
     * the caller has to do that.
     */
    public void setItems(List<FeedListItem> items) {
        this.items = items;
        this.allItems = items;
    }

    /**
     * Hides the container and three tag rows but not the purple row. The type-specific bind
     * methods run afterwards and set the final visibility.
     */
    public final void hideExtraViews(FeedViewHolder holder){
        if (holder.container!=null)holder.container.setVisibility(View.GONE);
        if (holder.blueTags!=null)holder.blueTags.setVisibility(View.GONE);
        if (holder.greenTags!=null)holder.greenTags.setVisibility(View.GONE);
        if (holder.yellowTags!=null)holder.yellowTags.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filtering always searches allItems, so successive
        // queries are not narrowed by earlier results.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                // A null or empty query gives back the full list as it is, without copying it.
                if (charSequence == null || charSequence.length() == 0) {
                    results.values = allItems;
                    results.count = allItems.size();
                } else {
                    ArrayList<FeedListItem> filteredList = new ArrayList<>();
                    for (FeedListItem list : allItems) {
                        // Each item is matched on its nugget name, nugget notes and author first
                        // and last name, joined with spaces. For example, a nugget named "Safety"
                        // by an author "Ana Ruiz" gives the text "Safety <notes> Ana Ruiz".
                        String searchString = list.getNugget().getName() + " " + list.getNugget().getNotes() + " " + list.getAuthor().getFirstName() + " " + list.getAuthor().getLastName();
                        // Matching is a case-insensitive substring test. A query of "ruiz" matches
                        // the example above.
                        if (searchString.toLowerCase(Locale.getDefault())
                                .contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(list);
                        }
                    }
                    results.values = filteredList;
                    results.count = filteredList.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Both branches do the same thing. items is replaced by the filtered list, so
                // getItemCount and onBindViewHolder work on the subset while allItems is kept.
                if (filterResults.count == 0) {
                    items = (ArrayList<FeedListItem>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    items = (ArrayList<FeedListItem>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // In no-header mode the count adds the pinned and header rows. For example, 5 items give 7
        // positions, while an empty list gives 1, which is the pinned row alone.
        if (!hasHeader && items != null) {
            return items.size() > 0 ? items.size() + 2 : 1;
        } else if (!hasHeader) {
            // In no-header mode a null list gives no rows at all, not even the pinned row.
            return 0;
        } else {
            // In header mode the positions match the items one to one, with no extra rows.
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 report these types in both modes. onCreateViewHolder builds the
        // special views only when hasHeader is false; in header mode these positions still get
        // FeedViewHolder rows.
        if (position == 0)
            return TYPE_PINNED;
        if (position == 1)
            return TYPE_HEADER;
        // All item rows share the superclass's default type, so every item uses one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // This check uses the adapter position before the two-row shift below is applied; the
        // listener gets the index of the last item.
        if (position == items.size() - 1 + (hasHeader ? 0 : 2) && bottomReachedListener != null) {
            bottomReachedListener.onBottomReached(items.size() - 1);
        }

        // Turns an adapter position into an item index in no-header mode. For example, with 5
        // items, position 6 becomes index 4, and positions 0 and 1 stay as they are.
        if (!hasHeader && position > 1) position = position - 2;

        // Stops binding when the list is empty or the index is past its end. This can happen for
        // the lone pinned row when the list is empty.
        if (items == null || items.size() <= 0 || items.size() <= position) return;

        FeedListItem feedListItem = items.get(position);
        // The pinned and announcement holders are not FeedViewHolders, so binding ends here for
        // positions 0 and 1 in no-header mode.
        if (feedListItem == null || !(holder instanceof FeedViewHolder)) return;
        FeedViewHolder viewHolder = (FeedViewHolder) holder;
        // The holder keeps the item it shows, which lets its click handling report the current
        // item.
        viewHolder.setFeedItem(feedListItem);
        Nugget nugget = feedListItem.getNugget();

        //bind data
        bindTitleAndMeta(viewHolder, feedListItem);
        // Each step resets the views it touches, because a recycled holder may still show a
        // different item's thumbnail, tags or icon.
        bindThumbnail(viewHolder, nugget);
        hideExtraViews(viewHolder);
        // The nugget type string decides the tag row, icon and label. Types not listed here get no
        // further binding after hideExtraViews.
        switch (feedListItem.getNugget().getType()) {
            case "text-only":
                bindTextItem(viewHolder, feedListItem);
                break;
            case "image-text":
            case "banner-image":
                bindImageItem(viewHolder, feedListItem);
                break;
            case "video-only":
            case "youtube":
                bindVideoItem(viewHolder, feedListItem);
                break;
            case "image-audio":
            case "audio-only":
                bindAudioItem(viewHolder, feedListItem);
                break;
            case "quiz":
                bindQuizItem(viewHolder, feedListItem);
                break;
            case "playlist":
                bindPlaylistItem(viewHolder, feedListItem);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // The pinned row is built in code from the Context, not inflated from a layout, and is
        // wrapped in a plain holder.
        if (!hasHeader && viewType == TYPE_PINNED) {
            PinnedNuggetView pinnedNuggetView = new PinnedNuggetView(context);
            return new PlainViewHolder(pinnedNuggetView);
        } else if (!hasHeader && viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.header_feed_view, parent, false);
            return new AnnouncementViewHolder(v);
        } else {
            // Item rows use getItemLayout. It is not final, so a subclass can supply a different
            // layout.
            v = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        }
        // The holder receives the item listener and the header flag as they stand at creation
        // time.
        return new FeedViewHolder(v, itemListener, hasHeader);

    }

    public int getItemLayout() {
        return LayoutIds.super_feed_list_item;
    }

    /**
     * Quiz items show their tags in the yellow row. An item with null or empty tags hides the
     * container and all tag rows.
     */
    public final void bindQuizItem(FeedViewHolder holder, FeedListItem feedListItem) {
        if (feedListItem.getNugget().getTags() == null) {
            hideAllViews(holder);
        } else if(feedListItem.getNugget().getTags().size() == 0){
            hideAllViews(holder);
        } else {
            // showAllViews followed by showSurveyTags leaves the container visible and only the
            // yellow row shown.
            showAllViews(holder);
            showSurveyTags(holder);
            ArrayList<String> empty = new ArrayList<>();
            if (holder.blueTags != null) holder.blueTags.setTags(empty);
            if (holder.purpleTags != null) holder.purpleTags.setTags(empty);
            if (holder.greenTags != null) holder.greenTags.setTags(empty);
            // The row is cleared before the new tags are set, so it never shows tags left over
            // from a recycled item.
            if (holder.yellowTags != null) {
                holder.yellowTags.setTags(empty);
                holder.yellowTags.setTags(feedListItem.getNugget().getTags());
            }
        }

        // Read items get no background on the type container and the read icon. Unread items get
        // the primary colour and the unread icon.
        if (feedListItem.isRead()) {
            if (holder.typeContainer != null) holder.typeContainer.setBackground(null);
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_quiz_survey_icon_read);
        } else {
            if (holder.typeContainer != null)
                holder.typeContainer.setBackgroundColor(context.getResources().getColor(ColorResources.knColorPrimary));
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_quiz_survey_icon_unread);
        }

        if (holder.nuggetTypeText != null) {
            holder.nuggetTypeText.setTextColor(context.getResources().getColor(ColorResources.nugget_survey_color));
            holder.nuggetTypeText.setText(StringResources.survey);
        }

    }

    /**
     * Image items use the purple tag row. Unlike the other types, the icon here does not depend on
     * read state; only the container background does.
     */
    public final void bindImageItem(FeedViewHolder holder, FeedListItem nuggetDetail) {
        if (nuggetDetail.getNugget().getTags() == null) {
            hideAllViews(holder);
        } else if(nuggetDetail.getNugget().getTags().size() == 0){
            hideAllViews(holder);
        } else {
            showAllViews(holder);
            showImageTags(holder);
            ArrayList<String> empty = new ArrayList<>();
            if (holder.blueTags != null) holder.blueTags.setTags(empty);
            if (holder.greenTags != null) holder.greenTags.setTags(empty);
            if (holder.yellowTags != null) holder.yellowTags.setTags(empty);
            if (holder.purpleTags != null) {
                holder.purpleTags.setTags(empty);
                holder.purpleTags.setTags(nuggetDetail.getNugget().getTags());
            }
        }

        if (nuggetDetail.isRead()) {
            if (holder.typeContainer != null) holder.typeContainer.setBackground(null);
        } else {
            if (holder.typeContainer != null)
                holder.typeContainer.setBackgroundColor(context.getResources().getColor(ColorResources.knColorPrimary));
        }
        if (holder.typeIcon != null) {
            holder.typeIcon.setImageResource(DrawableResourceIds.ic_nugget_image);
        }

        if (holder.nuggetTypeText != null) {
            holder.nuggetTypeText.setTextColor(context.getResources().getColor(ColorResources.nugget_image_color));
            holder.nuggetTypeText.setText(StringResources.image);
        }
    }

    /**
     * Text items share the purple tag row with image items but use the text icons and the document
     * label.
     */
    public final void bindTextItem(final FeedViewHolder holder, FeedListItem nuggetDetail) {
        if (nuggetDetail.getNugget().getTags() == null) {
            hideAllViews(holder);
        } else if(nuggetDetail.getNugget().getTags().size() == 0){
            hideAllViews(holder);
        } else {
            showAllViews(holder);
            showImageTags(holder);
            ArrayList<String> empty = new ArrayList<>();
            if (holder.blueTags != null) holder.blueTags.setTags(empty);
            if (holder.greenTags != null) holder.greenTags.setTags(empty);
            if (holder.yellowTags != null) holder.yellowTags.setTags(empty);
            if (holder.purpleTags != null) {
                holder.purpleTags.setTags(empty);
                holder.purpleTags.setTags(nuggetDetail.getNugget().getTags());
            }
        }

        if (nuggetDetail.isRead()) {
            if (holder.typeContainer != null) holder.typeContainer.setBackground(null);
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_text_icon_read);
        } else {
            if (holder.typeContainer != null)
                holder.typeContainer.setBackgroundColor(context.getResources().getColor(ColorResources.knColorPrimary));
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_text_icon_unread);
        }

        if (holder.nuggetTypeText != null) {
            holder.nuggetTypeText.setTextColor(context.getResources().getColor(ColorResources.nugget_document_color));
            holder.nuggetTypeText.setText(StringResources.document);
        }
    }

    /**
     * Video and video-sharing types use the green tag row and the video icons and label.
     */
    public final void bindVideoItem(FeedViewHolder holder, FeedListItem nuggetDetail) {
        if (nuggetDetail.getNugget().getTags() == null) {
            hideAllViews(holder);
        } else if(nuggetDetail.getNugget().getTags().size() == 0){
            hideAllViews(holder);
        } else {
            showAllViews(holder);
            showVideoTags(holder);
            ArrayList<String> empty = new ArrayList<>();
            if (holder.blueTags != null) holder.blueTags.setTags(empty);
            if (holder.purpleTags != null) holder.purpleTags.setTags(empty);
            if (holder.yellowTags != null) holder.yellowTags.setTags(empty);
            if (holder.greenTags != null) {
                holder.greenTags.setTags(empty);
                holder.greenTags.setTags(nuggetDetail.getNugget().getTags());
            }
        }

        if (nuggetDetail.isRead()) {
            if (holder.typeContainer != null) holder.typeContainer.setBackground(null);
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_video_icon_read);
        } else {
            if (holder.typeContainer != null)
                holder.typeContainer.setBackgroundColor(context.getResources().getColor(ColorResources.knColorPrimary));
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_video_icon_unread);
        }

        if (holder.nuggetTypeText != null) {
            holder.nuggetTypeText.setTextColor(context.getResources().getColor(ColorResources.nugget_video_color));
            holder.nuggetTypeText.setText(StringResources.video);
        }
    }

    /**
     * Audio types use the blue tag row, cleared first and then filled with the nugget's tags.
     */
    public final void bindAudioItem(FeedViewHolder holder, FeedListItem nuggetDetail) {
        if (nuggetDetail.getNugget().getTags() == null) {
            hideAllViews(holder);
        } else if(nuggetDetail.getNugget().getTags().size() == 0){
            hideAllViews(holder);
        } else {
            showAllViews(holder);
            showAudioTags(holder);
            ArrayList<String> empty = new ArrayList<>();
            if (holder.purpleTags != null) holder.purpleTags.setTags(empty);
            if (holder.greenTags != null) holder.greenTags.setTags(empty);
            if (holder.yellowTags != null) holder.yellowTags.setTags(empty);
            if (holder.blueTags != null) {
                holder.blueTags.setTags(empty);
                holder.blueTags.setTags(nuggetDetail.getNugget().getTags());
            }
        }

        if (nuggetDetail.isRead()) {
            if (holder.typeContainer != null) holder.typeContainer.setBackground(null);
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_audio_icon_read);
        } else {
            if (holder.typeContainer != null)
                holder.typeContainer.setBackgroundColor(context.getResources().getColor(ColorResources.knColorPrimary));
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_audio_icon_unread);
        }
        if (holder.nuggetTypeText != null) {
            holder.nuggetTypeText.setTextColor(context.getResources().getColor(ColorResources.nugget_audio_color));
            holder.nuggetTypeText.setText(StringResources.audio);
        }

    }

    /**
     * Playlist rows use the blue tag row, as audio rows do. This method clears the type label.
     */
    public final void bindPlaylistItem(FeedViewHolder holder, FeedListItem nuggetDetail) {
        if (nuggetDetail.getNugget().getTags() == null) {
            hideAllViews(holder);
        } else if(nuggetDetail.getNugget().getTags().size() == 0){
            hideAllViews(holder);
        } else {
            showAllViews(holder);
            // Playlists use the audio tag layout, so only the blue row is left visible.
            showAudioTags(holder);
            ArrayList<String> empty = new ArrayList<>();
            if (holder.purpleTags != null) holder.purpleTags.setTags(empty);
            if (holder.greenTags != null) holder.greenTags.setTags(empty);
            if (holder.yellowTags != null) holder.yellowTags.setTags(empty);
            if (holder.blueTags != null) {
                holder.blueTags.setTags(empty);
                holder.blueTags.setTags(nuggetDetail.getNugget().getTags());
            }
        }

        if (nuggetDetail.isRead()) {
            if (holder.typeContainer != null) holder.typeContainer.setBackground(null);
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_playlist_icon_read);
        } else {
            if (holder.typeContainer != null)
                holder.typeContainer.setBackgroundColor(context.getResources().getColor(ColorResources.knColorPrimary));
            if (holder.typeIcon != null)
                holder.typeIcon.setImageResource(DrawableResourceIds.kn_playlist_icon_unread);
        }
        // An empty string is set so a recycled holder does not keep the label of a different type.
        if (holder.nuggetTypeText != null) holder.nuggetTypeText.setText("");

    }


    /**
     * Prefers the mini thumbnail, then the full thumbnail, and hides the image when both are null
     * or empty. If the loader throws, the error is swallowed and the image view stays visible.
     */
    public final void bindThumbnail(FeedViewHolder holder, Nugget nf) {
        if (holder.imageView == null) return;

        if (nf.getMiniThumbnail() != null && !nf.getMiniThumbnail().equals("")) {
            holder.imageView.setVisibility(View.VISIBLE);
            try {
                FrescoImageLoader.loadImageWithTopPlaceholder(holder.imageView, nf.getMiniThumbnail());
            } catch (Exception e) {
                // thumbnail loading failures are ignored
            }
        } else if (nf.getThumbnail() != null && !nf.getThumbnail().equals("")) {
            holder.imageView.setVisibility(View.VISIBLE);
            try {
                FrescoImageLoader.loadImageWithTopPlaceholder(holder.imageView, nf.getThumbnail());
            } catch (Exception e) {
                // thumbnail loading failures are ignored
            }
        } else {
            // With no thumbnail, the view is GONE rather than INVISIBLE, so the row layout closes
            // the space.
            holder.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the container and every tag row visible. Callers then call one of the show...Tags
     * methods to narrow this down to a single row.
     */
    public final void showAllViews(FeedViewHolder holder) {
        if (holder.container != null) holder.container.setVisibility(View.VISIBLE);
        if (holder.purpleTags != null) holder.purpleTags.setVisibility(View.VISIBLE);
        if (holder.blueTags != null) holder.blueTags.setVisibility(View.VISIBLE);
        if (holder.greenTags != null) holder.greenTags.setVisibility(View.VISIBLE);
        if (holder.yellowTags != null) holder.yellowTags.setVisibility(View.VISIBLE);
    }

    /**
     * Used when a nugget has no tags: the container and all tag rows are hidden.
     */
    public final void hideAllViews(FeedViewHolder holder) {
        if (holder.container != null) holder.container.setVisibility(View.GONE);
        if (holder.purpleTags != null) holder.purpleTags.setVisibility(View.GONE);
        if (holder.blueTags != null) holder.blueTags.setVisibility(View.GONE);
        if (holder.greenTags != null) holder.greenTags.setVisibility(View.GONE);
        if (holder.yellowTags != null) holder.yellowTags.setVisibility(View.GONE);
    }

    /**
     * Each of these four methods leaves exactly one tag row visible: blue for audio, green for
     * video, yellow for survey and purple for image. Each null row is skipped.
     */
    public final void showAudioTags(FeedViewHolder holder) {
        if (holder.blueTags != null) holder.blueTags.setVisibility(View.VISIBLE);
        if (holder.purpleTags != null) holder.purpleTags.setVisibility(View.GONE);
        if (holder.greenTags != null) holder.greenTags.setVisibility(View.GONE);
        if (holder.yellowTags != null) holder.yellowTags.setVisibility(View.GONE);
    }

    public final void showVideoTags(FeedViewHolder holder) {
        if (holder.greenTags != null) holder.greenTags.setVisibility(View.VISIBLE);
        if (holder.purpleTags != null) holder.purpleTags.setVisibility(View.GONE);
        if (holder.blueTags != null) holder.blueTags.setVisibility(View.GONE);
        if (holder.yellowTags != null) holder.yellowTags.setVisibility(View.GONE);
    }

    public final void showSurveyTags(FeedViewHolder holder) {
        if (holder.yellowTags != null) holder.yellowTags.setVisibility(View.VISIBLE);
        if (holder.purpleTags != null) holder.purpleTags.setVisibility(View.GONE);
        if (holder.blueTags != null) holder.blueTags.setVisibility(View.GONE);
        if (holder.greenTags != null) holder.greenTags.setVisibility(View.GONE);
    }

    public final void showImageTags(FeedViewHolder holder) {
        if (holder.purpleTags != null) holder.purpleTags.setVisibility(View.VISIBLE);
        if (holder.blueTags != null) holder.blueTags.setVisibility(View.GONE);
        if (holder.greenTags != null) holder.greenTags.setVisibility(View.GONE);
        if (holder.yellowTags != null) holder.yellowTags.setVisibility(View.GONE);
    }

    /**
     * Title style follows read state. The author text falls back to empty, and the timestamp comes
     * from the item's creation time through TimeAgo.
     */
    public final void bindTitleAndMeta(FeedViewHolder holder, FeedListItem feedListItem) {

        // readTypeface or unreadTypeface is used when it is set. Otherwise a null typeface with
        // the NORMAL or BOLD style gives the default font in that style.
        if (feedListItem.isRead) {
            if (holder.titleText != null) {
                if (readTypeface != null) holder.titleText.setTypeface(readTypeface);
                else holder.titleText.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            if (holder.titleText != null) {
                if (unreadTypeface != null) holder.titleText.setTypeface(unreadTypeface);
                else holder.titleText.setTypeface(null, Typeface.BOLD);
            }
        }

        // Long titles are cut off with an ellipsis at the end.
        if (holder.titleText != null) {
            holder.titleText.setText(feedListItem.getNugget().getName());
            holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The author text is written when the name is non-null and non-empty, and cleared otherwise.
        if (holder.authorText != null && feedListItem.getNugget() != null && feedListItem.getNugget().getAuthorName() != null
                && !feedListItem.getNugget().getAuthorName().isEmpty())
            holder.authorText.setText(feedListItem.getNugget().getAuthorName());
        else if (holder.authorText != null)
            holder.authorText.setText("");

        // The timestamp is rewritten on every bind, so a recycled row does not keep an older
        // item's time.
        if (holder.timestampText != null)
            holder.timestampText.setText(TimeAgo.getTimeAgo(feedListItem.getCreatedAt()));
    }
}
