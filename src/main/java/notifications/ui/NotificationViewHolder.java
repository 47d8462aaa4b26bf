/*
 * Holds the views of one notification card and fills them from a NotificationListItem. Each bind
 * marks an unread notification as read and shows the sender name, the message without the "New
 * Nugget: " text, and the creation time. It also stores the item and listener that a card click
 * reports.
 */
package notifications.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;

import app.notifications.NotificationAdapter;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context context;
    public NotificationAdapter.NotificationClickListener itemListener;

    public CardView cardView;
    public TextView authorName;
    public TextView messageText;
    public TextView dateTimeText;
    public NotificationListItem notificationItem;

    public NotificationViewHolder(View view) {
        super(view);
        context = view.getContext();
        bindViews(view);
    }

    /**
     * Called once from the constructor, so the card's click listener is set only once and later
     * binds just swap the stored item and listener.
     */
    public final void bindViews(View v) {
        cardView = v.findViewById(ViewIds.cvItem);
        authorName = v.findViewById(ViewIds.authorName);
        messageText = v.findViewById(ViewIds.message_items);
        dateTimeText = v.findViewById(ViewIds.datetime);

        cardView.setOnClickListener(this);

    }

    public void bind(NotificationListItem item, NotificationAdapter.NotificationClickListener notificationClickListener) {
        this.notificationItem = item;

        this.itemListener = notificationClickListener;

        /*
        mark the notification as read if it has not been read yet
         */
        if (!item.getNotification().isRead()) {
            // Runs whenever an unread item is bound, so displaying the row is what marks it read.
            Helper.markNotificationAsRead(context, item.getNotification().getKey());
        }


        // Java string concatenation prints a null first name as the text "null"; a null last name
        // is left out.
        authorName.setText(item.getSender().getFirstName() + (item.getSender().getLastName() != null ? " " + item.getSender().getLastName() : ""));
        // replace removes every occurrence, e.g. "New Nugget: Safety check" shows as "Safety
        // check".
        messageText.setText(item.getNotification().getMessage().replace("New Nugget: ", ""));

        dateTimeText.setText(TimeAgo.getDateTime(item.getNotification().getCreatedAt()) + " @ " + TimeAgo.getExactTime(item.getNotification().getCreatedAt()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.cvItem) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current position.
            if (this.itemListener != null)
                this.itemListener.onNotificationItemClicked(notificationItem, getAdapterPosition());

        }
    }
}
