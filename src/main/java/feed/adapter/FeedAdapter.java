/*
 * Backs a RecyclerView feed with a list of FeedListItem entries and a text filter over them.
 * setFeedListItems installs one list as both the full set (allItems) and the shown set (items).
 * The Filter builds a narrower list from allItems and swaps it into items, or restores allItems
 * for an empty query. getItemViewType picks the course or feed layout per entry,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder passes each entry to feed
 * holders.
 */
package feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.NuggetFeedViewHolder;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.adapter.LMSCourseVH;
import com.renrirel.knownuggetssdk.modelClasses.FeedListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Entries currently shown; after a non-empty filter this is a separate list from allItems,
     * otherwise it is the same list object.
     */
    public List<FeedListItem> items;
    public List<FeedListItem> allItems = new ArrayList<>();
    /**
     * Values returned by getItemViewType and compared again in onCreateViewHolder to choose the
     * layout.
     */
    public static int VIEW_TYPE_FEED = 0;
    public static int VIEW_TYPE_COURSE = 1;
    /**
     * Read only when a feed holder is created, so setSearch affects holders created after the
     * call, not ones that already exist.
     */
    public boolean searchEnabled;

    public FeedAdapter() {
        items = new ArrayList<>();
    }


    /**
     * Layout that onCreateViewHolder inflates for every non-course entry.
     */
    public int getItemLayoutId() {
        return LayoutIds.feed_list_item_v1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on the Filter's worker thread, and its result is delivered to publishResults on
            // the UI thread.
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                if (charSequence == null || charSequence.length() == 0) {
                    results.values = getAllItems();
                    results.count = getAllItems().size();
                    return results;
                }

                // Each entry is matched against one string made of nugget name, notes, author
                // first and last name and tags, so a query can span fields: "ann lee" matches
                // because the first and last names are joined by a space, and tags ["safety"]
                // append " safety".
                ArrayList<FeedListItem> filteredFeedList = new ArrayList<>();
                for (FeedListItem item : getAllItems()) {
                    String content = item.getNugget().getName() + " " + item.getNugget().getNotes() + " " + item.getAuthor().getFirstName() + " " + item.getAuthor().getLastName() + (getTagsText(item.getNugget().getTags()).isEmpty() ? "" : getTagsText(item.getNugget().getTags()));
                    // Both sides are lower-cased, which makes this a case-insensitive substring
                    // match.
                    if (content.toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase())) {
                        filteredFeedList.add(item);
                    }
                }

                results.values = filteredFeedList;
                results.count = filteredFeedList.size();
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults results) {
                // In both branches the result list replaces items and the whole list is redrawn;
                // for an empty query that list is allItems itself.
                if (results.count == 0) {
                    setItems((ArrayList<FeedListItem>) results.values);
                    FeedAdapter.this.notifyDataSetChanged();
                } else {
                    setItems((ArrayList<FeedListItem>) results.values);
                    FeedAdapter.this.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Puts a space before each tag, so ["a","b"] gives " a b"; a null or empty list gives "".
     */
    public final String getTagsText(List<String> tags) {
        if (tags == null || tags.isEmpty())
            return "";

        StringBuilder tagsList = new StringBuilder();
        for (String tag : tags) {
            tagsList.append(" ").append(tag);
        }
        return tagsList.toString();
    }

    /**
     * Returns null for a null or empty list; any other out-of-range position throws from List.get.
     */
    public FeedListItem getItem(int position) {
        if (items == null)
            return null;
        if (items.isEmpty())
            return null;

        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else
            return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A "courses" classification in any case selects the course layout. A null entry or null
        // classification type selects the feed layout.
        FeedListItem item = items.get(position);
        if (item != null && "courses".equalsIgnoreCase(item.getNugget().getClassificationType())) {
            return VIEW_TYPE_COURSE;
        }
        return VIEW_TYPE_FEED;
    }

    public List<FeedListItem> getItems() {
        return items;
    }

    public void setSearch(boolean enabled) {
        searchEnabled = enabled;
    }

    /**
     * Both fields are assigned the caller's list without copying it, so later changes to that list
     * show in the adapter and in unfiltered results.
     */
    public void setFeedListItems(List<FeedListItem> feedListItems) {
        allItems = feedListItems;
        items = feedListItems;
    }

    public void setListener(FeedActionListener listener) {

    }

    private void setItems(List<FeedListItem> items) {
        this.items = items;
    }

    private List<FeedListItem> getAllItems() {
        return allItems;
    }

    public interface FeedActionListener {
        void onAction(HashMap<String, Object> map);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedListItem item = items.get(position);
        // A null entry returns without binding anything.
        if (item == null) return;
        if (holder instanceof NuggetFeedViewHolder) {
            NuggetFeedViewHolder nugget = (NuggetFeedViewHolder) holder;
            nugget.bind(item, null);
        } else if (holder instanceof LMSCourseVH) {
            LMSCourseVH lmsCourseVH = (LMSCourseVH) holder;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_COURSE) {
            View v = inflater.inflate(LayoutIds.lms_course_main_item, parent, false);
            return new LMSCourseVH(v);
        } else {
            View v = inflater.inflate(getItemLayoutId(), parent, false);
            return new NuggetFeedViewHolder(v, searchEnabled);
        }
    }
}
