/*
 * Pairs a Notification with the User who sent it, so one list entry carries both; equals and
 * hashCode combine the two parts with the same null-safe pattern Notification uses.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class NotificationListItem implements Serializable {
    private Notification notification = new Notification();
    /**
     * Starts as a new User rather than null, like the notification field above.
     */
    private User sender = new User();

    public NotificationListItem() {
    }

    public Notification getNotification() {
        return notification;
    }

    public User getSender() {
        return sender;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public NotificationListItem(Notification notification, User sender) {
        this.notification = notification;
        this.sender = sender;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationListItem that = (NotificationListItem) o;

        // Both parts must match: the notification by Notification.equals, then the sender by its
        // own equals.
        if (notification != null ? !notification.equals(that.notification) : that.notification != null)
            return false;
        return sender != null ? sender.equals(that.sender) : that.sender == null;

    }

    @Override
    public int hashCode() {
        // Result is 31 times the notification hash plus the sender hash, with 0 standing in for a
        // null part.
        int result = notification != null ? notification.hashCode() : 0;
        result = 31 * result + (sender != null ? sender.hashCode() : 0);
        return result;
    }
}
