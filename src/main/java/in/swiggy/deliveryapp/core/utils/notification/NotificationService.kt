package `in`.swiggy.deliveryapp.core.utils.notification

import android.app.Notification
import android.os.Bundle
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Builds, shows and dismisses notifications, and exposes their lifecycle as
 * NotificationAction<Any> values.
 */
interface NotificationService {
    fun init()
    fun createNotificationChannel(
        channelId: String,
        name: String,
        importance: Int,
        lightColor: Int? = null,
        vibrationPattern: LongArray? = null,
        showBadge: Boolean? = null,
    )

    fun buildNotification(
        id: Int,
        title: String,
        message: String,
        icon: Int?,
        priority: Int,
        autoCancel: Boolean,
    ): Notification

    /**
     * Unlike showChatNotification, tag is required here, and groupKey is accepted instead of
     * avatarUrls.
     */
    fun showNotification(
        id: Int,
        channelId: String,
        extras: Bundle,
        title: String,
        message: String,
        priority: Int,
        vibrationPattern: LongArray? = null,
        icon: Int? = null,
        autoCancel: Boolean = false,
        deepLink: String? = null,
        isSilent: Boolean? = null,
        isOngoing: Boolean? = null,
        timeout: Long? = null,
        showTimer: Boolean = false,
        flag: Boolean? = null,
        groupKey: String? = null,
        tag: String,
    ): Notification

    /**
     * Takes avatarUrls in place of groupKey and tag, and has no tag parameter.
     */
    fun showChatNotification(
        id: Int,
        channelId: String,
        extras: Bundle,
        title: String,
        message: String,
        priority: Int,
        vibrationPattern: LongArray? = null,
        icon: Int? = null,
        autoCancel: Boolean = false,
        deepLink: String? = null,
        isSilent: Boolean? = null,
        isOngoing: Boolean? = null,
        timeout: Long? = null,
        showTimer: Boolean = false,
        flag: Boolean? = null,
        avatarUrls: List<String> = emptyList(),
    ): Notification

    fun dismiss(id: Int)
    fun getActions(): Flowable<NotificationAction<Any>>
    fun getActionProcessor(): PublishProcessor<NotificationAction<Any>>
}
