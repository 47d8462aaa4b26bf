/*
 * Supplies a RecyclerView with Feed rows, picking a layout and holder class for each item from its
 * nugget type, with an optional header row at the top and an optional loader row at the end. feeds
 * holds the full list and filteredFeeds the rows actually shown; setFeeds points both at one list,
 * and the Filter from getFilter swaps filteredFeeds for the matches of a search string.
 * getItemCount, getItemViewType and onBindViewHolder all shift positions by one when a header is
 * shown, so they rely on the same suppressHeader, hasHeader and hasMore values. Click callbacks
 * reach rows through actionListener, which onCreateViewHolder passes to each feed holder's
 * constructor.
 */
package feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.feed.Feed;
import com.renrirel.knownuggetssdk.utils.MediaDatabaseHelper;
import com.renrirel.knownuggetssdk.views.feed.RecyclerViewFeed;
import com.renrirel.knownuggetssdk.views.sentTask.SentIssueView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import feed.holder.DeadlineViewHolder;
import feed.holder.IssueHolder;
import feed.holder.ChartNuggetHolder;
import feed.holder.MicNuggetCardHolder;
import feed.holder.MicNuggetHolder;
import feed.holder.NuggetFeedViewHolder;
import feed.holder.PlayNuggetHolder;
import feed.holder.TextFeedViewHolder;
import feed.holder.TextTagsViewHolder;
import feed.holder.VideoFeedViewHolder;
import feed.holder.VideoTagsViewHolder;
import ui.feed.ProgressViewHolder;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Callbacks handed to every holder built in onCreateViewHolder except the loader and header
     * holders.
     */
    public interface ItemClickListener {
        void onFeedItemClicked(Feed feed, int position);

        void onLongClicked(Feed feed, int position);

        void onMoreButtonClicked(Feed feed, int position);
    }

    /**
     * Full, unfiltered list that performFiltering searches; an empty query hands this same list
     * back as filteredFeeds.
     */
    public List<Feed> feeds=new ArrayList<>();
    /**
     * Rows on screen; after setFeeds this is the same object as feeds, and publishResults replaces
     * it with the filter's result list.
     */
    public List<Feed> filteredFeeds = new ArrayList<>();
    public long currentUserId;
    /**
     * When true and at least one feed is visible, one loader row of type 9 follows the feeds.
     */
    public boolean hasMore;
    public List<String> tags=new ArrayList<>();

    public ItemClickListener actionListener;
    /**
     * Both bottom listeners, when set, are called from onBindViewHolder as the last filtered feed
     * is bound.
     */
    public RecyclerViewFeed.OnBottomReachedListener recyclerBottomListener;
    public SentIssueView.OnBottomReachedListener sentBottomListener;

    /**
     * suppressHeader wins over hasHeader: the header row and the one-position shift exist only
     * when hasHeader is true and suppressHeader is false.
     */
    public boolean suppressHeader=false;
    public boolean hasHeader=false;

    /**
     * Read only in onCreateViewHolder, when an IssueHolder is constructed.
     */
    public boolean showActions=false;

    /**
     * Read on every bind of an issue row (type 10) and passed to setShowMuted.
     */
    public boolean showDetails=false;

    /**
     * Queries MediaDatabaseHelper with the given context once, at construction, to fill tags.
     */
    public FeedAdapter(Context context){
       tags= new MediaDatabaseHelper(context).getAllNuggetIds();
    }

    /**
     * Returns the list itself rather than a copy; setFeeds and publishResults replace it instead
     * of changing its contents.
     */
    public List<Feed> getFilteredFeeds() {
        return filteredFeeds;
    }

    /** Hours before a task deadline from which its card shows as due soon. */
    public long taskDeadlineBuffer;
    public boolean inSentTab;

    public void setTaskDeadlineBuffer(long taskDeadlineBuffer) {
        this.taskDeadlineBuffer = taskDeadlineBuffer;
    }

    public void setInSentTab(boolean inSentTab) {
        this.inSentTab = inSentTab;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread, so only publishResults assigns filteredFeeds
        // and notifies the view.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A null or empty query returns the feeds list itself, restoring every row.
                if (constraint == null || constraint.length() == 0) {
                    results.values = feeds;
                    results.count = feeds.size();
                    return results;
                }

                // This local list shadows the filteredFeeds field; the field is only reassigned
                // later in publishResults.
                ArrayList<Feed> filteredFeeds = new ArrayList<>();

                for (Feed feed : feeds) {
                    String searchText = "";

                    // Items without a nugget are matched on author name alone; items with one
                    // build their text in one of two ways depending on includeSeverity.
                    if (feed.getNugget() == null) {
                        searchText = feed.getAuthor().getFirstName() + " " + feed.getAuthor().getLastName();
                    } else if (includeSeverity) {
                        // Severity mode adds status, incident type and severity, each replaced by
                        // an empty string when null, and leaves out the tags.
                        searchText =
                                feed.getNugget().getName() + " " +
                                        feed.getNugget().getNotes() + " " +
                                        feed.getAuthor().getFirstName() + " " +
                                        feed.getAuthor().getLastName() + " " +
                                        (feed.getNugget().getStatus() != null ? feed.getNugget().getStatus() : "") + " " +
                                        (feed.getNugget().getIncidentType() != null ? feed.getNugget().getIncidentType() : "") + " " +
                                        (feed.getNugget().getSeverity() != null ? feed.getNugget().getSeverity() : "");

                    } else {
                        // Tags are appended with no separator because joinWithSpaces puts a space
                        // before every tag; for example last name "Lee" and tags [a, b] end the
                        // text with "Lee a b".
                        searchText =
                                feed.getNugget().getName() + " " +
                                        feed.getNugget().getNotes() + " " +
                                        feed.getAuthor().getFirstName() + " " +
                                        feed.getAuthor().getLastName() +
                                        (!joinWithSpaces(feed.getNugget().getTags()).isEmpty()
                                                ? joinWithSpaces(feed.getNugget().getTags())
                                                : "");
                    }

                    // Case-insensitive substring match: the text is lowercased with the default
                    // locale and the query with toLowerCase(), so the query "Fire" matches notes
                    // containing "fire".
                    if (searchText.toLowerCase(Locale.getDefault())
                            .contains(constraint.toString().toLowerCase())) {
                        filteredFeeds.add(feed);
                    }
                }

                results.values = filteredFeeds;
                results.count = filteredFeeds.size();
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Whether or not anything matched, the result list becomes filteredFeeds and the
                // whole list is redrawn; a query with no matches yields an empty list rather than
                // null.
                if (results.count == 0) {
                    //No Match found
                    filteredFeeds = (ArrayList<Feed>) results.values;
                    notifyDataSetChanged();
                } else {
                    filteredFeeds = (ArrayList<Feed>) results.values;
                    notifyDataSetChanged();
                }
            }

        };
    }

    @Override
    public int getItemCount() {
        // With a header, the header row is counted even when there are no feeds. Without hasMore,
        // 0 feeds give 1 row and 5 feeds give 6.
        if (!suppressHeader && hasHeader) {
            if (filteredFeeds != null) {
                // With a header and hasMore set, 0 feeds give 1 row (no loader, since hasLoaderRow
                // needs a feed) and 5 feeds give 1 + 5 + 1 = 7.
                return (filteredFeeds.size() > 0 ? 1 + filteredFeeds.size() : 1) + (hasLoaderRow() ? 1 : 0);
            }
            return 0;
        }
        if (filteredFeeds != null) {
            return filteredFeeds.size() + (hasLoaderRow() ? 1 : 0);
        }
        return 0;
    }

    /** A loader row follows the feeds when hasMore is set and there is at least one feed. */
    private boolean hasLoaderRow() {
        return hasMore && !filteredFeeds.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // The loader is the extra last row, after the header and all feeds.
        if (hasLoaderRow() && position == getItemCount() - 1) {
            // 9 is the loader type, built as a ProgressViewHolder in onCreateViewHolder.
            return 9;
        }
        // pos turns the adapter position into an index in filteredFeeds by skipping the header;
        // position 0 keeps pos 0 but returns type 11 before pos is used.
        int pos = position;
        if (!suppressHeader && hasHeader) {
            if (position > 0) {
                pos = position - 1;
            }
        }
        if (position == 0 && !suppressHeader && hasHeader) return 11;
        // Feeds without a nugget, like nugget types not listed below, use the plain text holder of
        // type 0.
        if (filteredFeeds.get(pos).getNugget() == null) return 0;
        // These numbers must match the cases in onCreateViewHolder and onBindViewHolder; all four
        // incident types share the issue row 10, and both tasklist types share the deadline row 7.
        switch (filteredFeeds.get(pos).getNugget().getType()) {

            case "incident-video-only":
                return 10;
            case "incident-image-text":
                return 10;
            case "incident-text-only":
                return 10;
            case "incident-audio-only":
                return 10;
            case "youtube":
                return 5;
            case "tasklist_shared":
            case "tasklist":
                return 7;
            case "video-only":
                return 4;
            case "image-text":
                return 1;
            case "image-audio":
                return 3;
            case "audio-only":
                return 2;
            case "playlist":
                return 6;
            case "shared_task":
                return 12;
            case "quiz":
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Puts a space before every tag, so a non-empty result always starts with a space; ["x", "y"]
     * gives " x y", and a null or empty list gives "".
     */
    public final String joinWithSpaces(List<String> tagList) {
        if (tagList == null || tagList.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String tag : tagList) {
            sb.append(" ").append(tag);
        }
        return sb.toString();
    }
    public void setRecyclerBottomListener(RecyclerViewFeed.OnBottomReachedListener recyclerBottomListener) {
        this.recyclerBottomListener = recyclerBottomListener;
    }

    public void setSentBottomListener(SentIssueView.OnBottomReachedListener listener) {
        this.sentBottomListener = listener;
    }

    public void setActionListener(ItemClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setDisplayOptions(boolean showActions, boolean showDetails) {
        this.showActions = showActions;
        this.showDetails = showDetails;
    }

    public final int getIssueRowLayout() {
        return LayoutIds.issue_nugget_row_view;
    }

    /**
     * Both fields end up as the same list object, which drops any earlier filter; this method does
     * not notify the adapter, so the caller has to.
     */
    public void setFeeds(List<Feed> fdx) {
        feeds = fdx;
        filteredFeeds = fdx;
    }

    public boolean includeSeverity;

    public void setIncludeSeverity(boolean includeSeverity) {
        this.includeSeverity = includeSeverity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fires when the index of the last filtered feed is bound and passes position + 1; with 3
        // feeds that is position 2, and the listener receives 3.
        if (position == filteredFeeds.size() - 1 && recyclerBottomListener != null) {
            recyclerBottomListener.onBottomReached(position + 1);
        }
        if (position == filteredFeeds.size() - 1 && sentBottomListener != null) {
            sentBottomListener.onBottomReached(position + 1);
        }
        // isComment stays false, so every holder below binds as a regular feed row.
        boolean isComment = false;
        int myType = holder.getItemViewType();
        int pos = position;
        // Same one-position header shift as in getItemViewType.
        if (!suppressHeader && hasHeader) {
            if (position > 0) {
                pos = position - 1;
            }
        }
        // Types 9 and 11 have no case here, so loader and header rows receive no feed data.
        switch (myType) {
            case 0:
                ((TextFeedViewHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 1:
                ((TextTagsViewHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 2:
                ((MicNuggetHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 3:
                ((MicNuggetCardHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 4:
                ((VideoFeedViewHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 5:
                ((VideoTagsViewHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 6:
                ((PlayNuggetHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            case 7:
                ((DeadlineViewHolder) holder).bindDeadline(filteredFeeds.get(pos), taskDeadlineBuffer, isComment);
                break;
            case 8:
                ((ChartNuggetHolder) holder).bind(filteredFeeds.get(pos), isComment);
                break;
            // showDetails is pushed on every bind, before bind, so a recycled issue holder picks
            // up the current value.
            case 10:
                ((IssueHolder) holder).setShowMuted(showDetails);
                ((IssueHolder) holder).bind(filteredFeeds.get(pos));
                break;
            case 12:
                ((NuggetFeedViewHolder) holder).bind(filteredFeeds.get(pos));
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        // getFeedItemLayout is public and not final, so a subclass can swap the layout used by
        // types 0 to 8; the progress, issue and task list layout getters are final.
        int feedList = getFeedItemLayout();
        int loader = getProgressLayout();
        int issueList = getIssueRowLayout();
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new TextFeedViewHolder(view, actionListener);
                break;
            case 1:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new TextTagsViewHolder(view, actionListener);
                break;
            case 2:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new MicNuggetHolder(view, actionListener);
                break;
            case 3:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new MicNuggetCardHolder(view, actionListener);
                break;
            case 4:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new VideoFeedViewHolder(view, actionListener);
                break;
            case 5:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new VideoTagsViewHolder(view, actionListener);
                break;
            case 6:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new PlayNuggetHolder(view, actionListener);
                break;
            case 7:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new DeadlineViewHolder(view, actionListener);
                break;
            case 8:
                view = layoutInflater.inflate(feedList, parent, false);
                vh = new ChartNuggetHolder(view, actionListener);
                break;
            case 9:
                view = layoutInflater.inflate(loader, parent, false);
                vh = new ProgressViewHolder(view);
                break;
            case 10:
                view = layoutInflater.inflate(issueList, parent, false);
                // showActions is passed here, at creation, and is not reapplied when the holder is
                // bound again.
                vh = new IssueHolder(view, showActions, actionListener);
                break;
            case 11:
                // the general feed's header row (getItemViewType gives it type 11); nothing is bound to it
                view = layoutInflater.inflate(LayoutIds.header_feed_view, parent, false);
                vh = new RecyclerView.ViewHolder(view) { };
                break;
            case 12:
                view = layoutInflater.inflate(getTaskListLayout(), parent, false);
                vh = new NuggetFeedViewHolder(view, actionListener);
                break;
            default:
                // Reached by any view type that getItemViewType never returns.
                throw new RuntimeException("Invalid view type");
        }

        return vh;
    }

    public int getFeedItemLayout() {
        return LayoutIds.feed_list_item_v1;
    }

    public final int getTaskListLayout() {
        return LayoutIds.new_task_list_item_view;
    }

    public final int getProgressLayout() {
        return LayoutIds.progress_bar;
    }

}
