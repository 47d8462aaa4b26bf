/*
 * Declares the notification surface: creating channels, building and showing plain or chat
 * notifications, dismissing them by id, and streaming show, dismiss and click actions. Actions
 * move through a PublishProcessor. Producers push into it through getActions, and consumers read
 * it as a Flowable through observeNotificationActions.
 */
package `in`.swiggy.deliveryapp.core.utils.notification

import android.app.Notification
import android.os.Bundle
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

interface NotificationService {
    fun init()
    fun createNotificationChannel(channelId: String, channelName: String, importance: Int,
                                  sound: Int? = null, vibrate: LongArray? = null, bypassDnd: Boolean? = null)

    fun buildNotification(id: Int, title: String, message: String, sound: Int?, alertPriority: Int,
                          isServiceForeGround: Boolean): Notification

    /**
     * isCancelable lets a tap remove the notification; autoCancel is a timeout in milliseconds.
     */
    fun showNotification(id: Int, notificationChannelId: String, data: Bundle?, title: String, message: String,
                         alertPriority: Int, vibrate: LongArray? = null, sound: Int? = null, isCancelable: Boolean = true,
                         category: String? = null, onlyAlertOnce: Boolean? = null, ongoing: Boolean? = null,
                         autoCancel: Long? = null, loop: Boolean = false, colorized: Boolean? = null,
                         imageContentUrl: String? = null, deepLink: String? = null): Notification

    /**
     * imageContentUrl holds the participants' avatar urls.
     */
    fun showChatNotification(id: Int, notificationChannelId: String, data: Bundle?, title: String, message: String,
                             alertPriority: Int, vibrate: LongArray? = null, sound: Int? = null, isCancelable: Boolean = true,
                             category: String? = null, onlyAlertOnce: Boolean? = null, ongoing: Boolean? = null,
                             autoCancel: Long? = null, loop: Boolean = false, colorized: Boolean? = null,
                             imageContentUrl: List<String>? = null): Notification

    /**
     * The id matches the one passed when the notification was shown or built.
     */
    fun dismiss(id: Int)
    /**
     * A PublishProcessor delivers only to current subscribers, so actions pushed before a
     * subscriber attaches are not replayed to it.
     */
    fun observeNotificationActions(): Flowable<NotificationAction<Any>>

    /**
     * The processor behind observeNotificationActions; callers push actions into it.
     */
    fun getActions(): PublishProcessor<NotificationAction<Any>>
}
