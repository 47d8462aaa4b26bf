/*
 * Holds a notification record whose properties are mapped to JSON keys through Gson's
 * SerializedName, and converts it to and from the mutable NotificationData model.
 * toNotificationData builds a fresh NotificationData and copies every property across.
 * fromNotificationData goes the other way through the positional constructor. Two properties
 * change names on the way: metadata becomes meta and read becomes isRead.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData

/**
 * Every property is a val except read, so a notification can be marked read on the same instance.
 * Read also takes part in the generated equals and hashCode, so two copies that differ only in
 * read status are not equal.
 */
data class NotificationEntity(
        @SerializedName("id")
        val notificationId: Long,
        @SerializedName("show_notification")
        val showNotification: Boolean,
        @SerializedName("action")
        val action: String,
        @SerializedName("deep_link")
        val deepLink: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("message")
        val message: String,
        @SerializedName("meta")
        val metadata: String,
        @SerializedName("apiExpiry")
        val apiExpiry: String?,
        @SerializedName("timeExpiry")
        val timeExpiry: Long,
        @SerializedName("source")
        val source: String?,
        @SerializedName("generatedAt")
        val generatedAt: Long,
        @SerializedName("shouldUpdate")
        val shouldUpdate: Boolean,
        @SerializedName("messageId")
        val messageId: String?,
        @SerializedName("label")
        val label: String?,
        @SerializedName("category")
        val category: String?,
        @SerializedName("importance")
        val importance: String?,
        @SerializedName("persistence")
        val persistence: String?,
        @SerializedName("deepLinkUrl")
        val deepLinkUrl: String?,
        @SerializedName("showRunningTimer")
        val showRunningTimer: String?,
        @SerializedName("priority")
        val priority: Int?,
        @SerializedName("sentTimestamp")
        val sentTimestamp: Long?,
        @SerializedName("expiryTimestamp")
        val expiryTimestamp: Long?,
        @SerializedName("imageUrl")
        val imageUrl: String?,
        @SerializedName("isRead")
        var read: Boolean

) {

    // Fields are assigned one by one inside apply, where unqualified names resolve to the new
    // NotificationData. Each source value must be qualified with this@NotificationEntity, or the
    // right-hand side would read the target's own property.
    fun toNotificationData(): NotificationData = NotificationData().apply {
        notificationId = this@NotificationEntity.notificationId
        showNotification = this@NotificationEntity.showNotification
        action = this@NotificationEntity.action
        deepLink = this@NotificationEntity.deepLink
        title = this@NotificationEntity.title
        message = this@NotificationEntity.message
        meta = this@NotificationEntity.metadata
        apiExpiry = this@NotificationEntity.apiExpiry
        timeExpiry = this@NotificationEntity.timeExpiry
        // Unlike the other nullable fields, a null source does not overwrite. The elvis falls back
        // to whatever NotificationData already holds after construction. So an entity with a null
        // source, sent through toNotificationData and then fromNotificationData, comes back with
        // that default rather than null.
        source = this@NotificationEntity.source ?: source
        generatedAt = this@NotificationEntity.generatedAt
        shouldUpdate = this@NotificationEntity.shouldUpdate
        messageId = this@NotificationEntity.messageId
        persistence = this@NotificationEntity.persistence
        category = this@NotificationEntity.category
        label = this@NotificationEntity.label
        deepLinkUrl = this@NotificationEntity.deepLinkUrl
        expiryTimestamp = this@NotificationEntity.expiryTimestamp
        imageUrl = this@NotificationEntity.imageUrl
        importance = this@NotificationEntity.importance
        priority = this@NotificationEntity.priority
        showRunningTimer = this@NotificationEntity.showRunningTimer
        sentTimestamp = this@NotificationEntity.sentTimestamp
        isRead = this@NotificationEntity.read
    }

    // Replaces the generated string with one that opens with Notification( and labels
    // showNotification as isShowNotification and read as isRead.
    override fun toString(): String =
            "Notification(id=$notificationId, isShowNotification=$showNotification, action=$action, " +
                    "deepLink=$deepLink, title=$title, message=$message, metadata=$metadata, apiExpiry=$apiExpiry, " +
                    "timeExpiry=$timeExpiry, source=$source, generatedAt=$generatedAt, shouldUpdate=$shouldUpdate, " +
                    "messageId=$messageId, label=$label, category=$category, importance=$importance, " +
                    "persistence=$persistence, deepLinkUrl=$deepLinkUrl, showRunningTimer=$showRunningTimer, " +
                    "priority=$priority, sentTimestamp=$sentTimestamp, expiryTimestamp=$expiryTimestamp, " +
                    "imageUrl=$imageUrl, isRead=$read)"

    companion object {
        /**
         * A null notificationId becomes 0L, so several items without an id all map to id 0.
         * Arguments are positional and must follow the constructor order. Swapping two neighbours
         * of the same type, such as label and category, would still compile.
         */
        fun fromNotificationData(item: NotificationData): NotificationEntity = NotificationEntity(
                item.notificationId ?: 0L,
                item.showNotification,
                item.action,
                item.deepLink,
                item.title,
                item.message,
                item.meta,
                item.apiExpiry,
                item.timeExpiry,
                item.source,
                item.generatedAt,
                item.shouldUpdate,
                item.messageId,
                item.label,
                item.category,
                item.importance,
                item.persistence,
                item.deepLinkUrl,
                item.showRunningTimer,
                item.priority,
                item.sentTimestamp,
                item.expiryTimestamp,
                item.imageUrl,
                item.isRead
        )
    }
}
