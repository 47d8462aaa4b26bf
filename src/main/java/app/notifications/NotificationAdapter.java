/*
 * Adapter for the notification feed built on BaseAdapter. It creates notification item holders and
 * a progress-bar holder for the loading row, exposes its backing list through getItems, and
 * supports paging by appending pages and reporting the key of the last real notification.
 */
package app.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;

import app.base.BaseAdapter;

import notifications.ui.NotificationViewHolder;

import java.util.List;

import ui.feed.ProgressViewHolder;

public class NotificationAdapter extends BaseAdapter<NotificationListItem> {

    public List<NotificationListItem> notifications;
    public NotificationClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.feed_notificationitem, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast to NotificationViewHolder, so this path must only receive holders
        // made by onCreateItemViewHolder.
        NotificationListItem notificationListItem = notifications.get(position);
        NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
        notificationHolder.bind(notificationListItem, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.progress_bar, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public List<NotificationListItem> getItems() {
        return this.notifications;
    }

    @Override
    public NotificationListItem createItem() {
        return new NotificationListItem();
    }

    public void setListener(NotificationClickListener listener) {
        this.listener = listener;
    }

    public void setNotifications(List<NotificationListItem> notifications) {
        this.notifications = notifications;
    }

    /**
     * The insert start is taken before adding: with 10 existing entries and 5 new ones, positions
     * 10 to 14 are reported. setNotifications must have supplied a list that accepts additions.
     */
    public void addNotifications(List<NotificationListItem> items) {
        int start = notifications.size();
        notifications.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * The list must hold at least one notification. When the loading row is present it is the last
     * entry and has to be skipped: with 11 entries including the loader, the key comes from index
     * 9.
     */
    public String getLastNotificationKey() {
        // skip the trailing loading item
        if (isLoadingAdded()) {
            return notifications.get(notifications.size() - 2).getNotification().getKey();
        }
        return notifications.get(notifications.size() - 1).getNotification().getKey();
    }

    public interface NotificationClickListener {
        void onNotificationItemClicked(NotificationListItem notification, int position);
    }
}
