package recentchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.modelClasses.chat.RecentChatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of recent chats (users and groups) by name. The filter keeps the chats whose name
 * contains the lower-cased query; an empty query shows them all.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ChatHolder> implements Filterable {
    private final List<RecentChatData> allChats = new ArrayList<>();
    private List<RecentChatData> shownChats = new ArrayList<>();
    private boolean showChats;

    public void setShowChats(boolean showChats) {
        this.showChats = showChats;
    }

    /** Replaces the chats; notify redraws the list at once. */
    public void setChats(boolean notify, List<RecentChatData> chats) {
        allChats.clear();
        if (chats != null) {
            allChats.addAll(chats);
        }
        shownChats = new ArrayList<>(allChats);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        return position >= 0 && position < shownChats.size() ? shownChats.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return showChats ? shownChats.size() : 0;
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
        holder.name.setText(shownChats.get(position).getName());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                List<RecentChatData> matched = new ArrayList<>();
                for (RecentChatData chat : allChats) {
                    if (query.isEmpty() || chat.getName().toLowerCase(Locale.getDefault()).contains(query)) {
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
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownChats = (List<RecentChatData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ChatHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
