/*
 * Turns push-notification interactions into "click" analytics events recorded through
 * AnalyticsManager. Both methods fill a map with the same fixed "sn" and "on" values, an "ov"
 * value that separates action taps from dismissals, and fields f1 to f8 taken from the
 * notification. Most fields pass through sanitizeValue, so they are capped in length and empty
 * text becomes null.
 */
package `in`.swiggy.deliveryapp.core.utils.notification

import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData

object NotificationAnalytics {

    fun trackChatClick(
        analyticsTracker: AnalyticsManager,
        notificationData: ChatEntity,
        isAction: Boolean,
        currentState: String
    ) {
        val props = HashMap<String, String?>().apply {
            put("sn", "notification-center")
            put("on", "push-notification")
            put("ov", if (isAction) "pn_action" else "pn_dismiss")
            put("f1", sanitizeValue(notificationData.messageId))
            put("f2", sanitizeValue(notificationData.title))
            put("f3", sanitizeValue(notificationData.body))
            put("f4", if (notificationData.hasMultipleUnreadConversations) "1" else "0")
            // The joined avatar URLs skip sanitizeValue, so no length cap applies. A null
            // avatarUrls leaves f5 out of the map.
            notificationData.avatarUrls?.let { put("f5", it.joinToString(separator = ",")) }
            put("f6", sanitizeValue(notificationData.conversationId))
            // A null conversationType becomes empty text, which sanitizeValue then turns into
            // null.
            put("f7", sanitizeValue(notificationData.conversationType ?: ""))
            put("f8", sanitizeValue(currentState))
        }
        analyticsTracker.recordEvent("click", props)
    }

    fun trackNotificationClick(
        analyticsTracker: AnalyticsManager,
        notificationData: NotificationData,
        isAction: Boolean,
        currentState: String
    ) {
        val props = HashMap<String, String?>().apply {
            put("sn", "notification-center")
            put("on", "push-notification")
            put("ov", if (isAction) "pn_action" else "pn_dismiss")
            put("f1", sanitizeValue(notificationData.generatedAt.toString()))
            put("f2", sanitizeValue(notificationData.title))
            put("f3", sanitizeValue(notificationData.message))
            put("f4", sanitizeValue(notificationData.deepLinkUrl))
            put("f5", sanitizeValue(notificationData.meta))
            put("f6", sanitizeValue(notificationData.deepLink))
            put("f7", sanitizeValue(notificationData.messageId))
            put("f8", sanitizeValue(currentState))
        }
        analyticsTracker.recordEvent("click", props)
    }

    /**
     * Returns null for null or empty input, and otherwise at most the first 128 characters. For
     * example, a 200-character title is cut to 128, while a 50-character one is returned
     * unchanged.
     */
    fun sanitizeValue(value: String?): String? {
        if (value.isNullOrEmpty()) return null
        return if (value.length <= 128) value else value.take(128)
    }
}
