package recentchat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.chat.RecentChatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import chat.ui.RecentChatViewHolder;

/**
 * The list of chats (users and groups) in the group member list and the user search: one
 * RecentChatViewHolder row per chat, filterable by name. In chat mode the rows are compact
 * (name, designation and department, no last message).
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<RecentChatViewHolder> implements Filterable {
    private List<RecentChatData> allChats = new ArrayList<>();
    private List<RecentChatData> shownChats = new ArrayList<>();
    private boolean showChats;

    public void setShowChats(boolean showChats) {
        this.showChats = showChats;
    }

    /** Replaces the rows; notify redraws the list at once. */
    public void setChats(boolean notify, List<RecentChatData> chats) {
        allChats = new ArrayList<>(chats);
        shownChats = allChats;
        if (notify) notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return shownChats.get(position);
    }

    @NonNull
    @Override
    public RecentChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentChatViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.recent_chat_rowview, parent, false), showChats, showChats);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentChatViewHolder holder, int position) {
        holder.bindData(shownChats.get(position));
    }

    @Override
    public int getItemCount() {
        return shownChats.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                String query = text == null ? "" : text.toString().toLowerCase(Locale.ROOT).trim();
                List<RecentChatData> matched = new ArrayList<>();
                for (RecentChatData chat : allChats) {
                    if (query.isEmpty() || (chat.getName() != null && chat.getName().toLowerCase(Locale.ROOT).contains(query))) {
                        matched.add(chat);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                shownChats = (List<RecentChatData>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
