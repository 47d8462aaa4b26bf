/*
 * Shows a list of notification items, each with sender name, message text and date, reusing each
 * row view through a NotificationViewHolder kept in its tag. The list is supplied through
 * setNotifications, and getCount reports zero until one is set. Binding a row that is not yet read
 * calls Helper.markNotificationAsRead for that notification's key, so a notification is marked
 * read once its row is rendered.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.ViewIds;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {

    public ArrayList<NotificationListItem> notifications;

    /**
     * Stores the reference as given without copying it; the caller has to notify the list itself
     * after changing the data.
     */
    public void setNotifications(ArrayList<NotificationListItem> notifications) {
        this.notifications = notifications;
    }


    @Override
    public int getCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads the list directly, so this runs only after setNotifications has supplied a list.
        NotificationListItem rowItem = notifications.get(position);
        final NotificationViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.feed_notificationitem, parent, false);
            holder = new NotificationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        // The read check uses the item held in memory, so a row can be marked again on a later
        // bind if its isRead flag isn't updated elsewhere.
        if (!rowItem.getNotification().isRead()) {
            Helper.markNotificationAsRead(parent.getContext(), rowItem.getNotification().getKey());
        }

        // Each text view is tagged with its row position so code reading the tag can find the item
        // that row shows.
        NotificationViewHolder.getSenderView(holder).setTag(position);
        NotificationViewHolder.getMessageView(holder).setTag(position);
        NotificationViewHolder.getDateView(holder).setTag(position);

        NotificationViewHolder.getSenderView(holder).setText(rowItem.getSender().getFirstName() + " " + rowItem.getSender().getLastName());
        // Removes every "New Nugget: " occurrence, e.g. "New Nugget: Safety basics" shows as
        // "Safety basics".
        NotificationViewHolder.getMessageView(holder).setText(rowItem.getNotification().getMessage().replace("New Nugget: ", ""));
        // Joins the date and the exact time with " @ " between them, both taken from the same
        // createdAt value.
        NotificationViewHolder.getDateView(holder).setText(TimeAgo.getDateTime(rowItem.getNotification().getCreatedAt()) + " @ " + TimeAgo.getExactTime(rowItem.getNotification().getCreatedAt()));
        return convertView;
    }

    public class NotificationViewHolder {

        public TextView senderView;
        public TextView messageView;
        public TextView dateView;


        public NotificationViewHolder(View view) {
            senderView = view.findViewById(ViewIds.authorName);
            messageView = view.findViewById(ViewIds.message_items);
            dateView = view.findViewById(ViewIds.datetime);
        }


        public static TextView getSenderView(NotificationViewHolder holder){
            return holder.senderView;
        }

        public static TextView getMessageView(NotificationViewHolder holder){
            return holder.messageView;
        }

        public static TextView getDateView(NotificationViewHolder holder){
            return holder.dateView;
        }

    }
}
