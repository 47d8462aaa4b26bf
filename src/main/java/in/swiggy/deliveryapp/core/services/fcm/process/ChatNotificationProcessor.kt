/*
 * Turns a chat push payload into a ChatEntity, records an analytics event for it, and passes it to
 * the chat sync service as an UPDATE event if the user is logged in. The listener group is started
 * on construction and destroyed by unregisterEventListener. Any exception while parsing or
 * tracking is logged and swallowed, so a bad payload produces no update.
 */
package `in`.swiggy.deliveryapp.core.services.fcm.process

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.listeners.ManagedListenerGroup
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import timber.log.Timber

class ChatNotificationProcessor(

    private val notificationSyncService: ChatSyncService,
    private val gson: Gson,
    private val eventListener: ManagedListenerGroup,
    private val deProfileManager: ProfileConfig,
    private val nativeAnalyticsTracker: AnalyticsManager,
) {

    /**
     * Each instance starts its listeners here, so it needs a matching unregisterEventListener
     * call.
     */
    init {
        eventListener.initAll()
    }

    fun unregisterEventListener() {
        eventListener.destroyAll()
    }

    fun notifyChatUpdate(entity: ChatEntity) {
        // The check depends only on the profile's login state.
        if (isNotLoggedIn(entity)) {
            return
        }
        Timber.tag(TAG).d("inside handle notify")
        notificationSyncService.onDbUpdate(EventMessage(UpdateType.UPDATE.toString(), entity))
    }

    fun handleNotificationPayload(
        notificationPayload: Map<String, String>,
        messageId: String?,
        isPushDirectlyToCleverTap: Boolean,
    ) {
        try {
            // The string map is serialized and read back so that Gson can map its keys onto
            // ChatEntity fields.
            val pushBodyString = gson.toJson(notificationPayload)
            withBlock {
                Timber.tag(TAG).d("received PN message : $pushBodyString")
            }
            val entity: ChatEntity = gson.fromJson(pushBodyString, ChatEntity::class.java)
            // The FCM message ID replaces any messageId key in the payload; the one in metaInfo is
            // tracked separately.
            entity.messageId = messageId
            nativeAnalyticsTracker.trackChatPushReceived(
                entity.title,
                entity.body,
                entity.imageId,
                entity.conversationId,
                entity.conversationType,
                entity.metaInfo?.get("messageId")?.toString(),
                entity.messageId,
            )
            // Tracking happens before the login check, so pushes are recorded even when the update
            // is then dropped.
            notifyChatUpdate(entity)
        } catch (e: Exception) {
            Timber.d(e.localizedMessage)
        }
    }

    private fun isNotLoggedIn(entity: ChatEntity): Boolean {
        return !deProfileManager.isLoggedIn()
    }

    companion object {
        val TAG: String = ChatNotificationProcessor::class.java.simpleName
    }
}
