/*
 * Holds one piece of state, activeConversationId, that setActiveConversation,
 * clearActiveConversation and clearChats write and onDbUpdate reads to decide whether an incoming
 * chat is unread. Events leave through publish to two places: a PublishProcessor read by
 * observeEvents and the JS emitter. The unread count is worked out again on each request by
 * reading every stored conversation.
 */
package `in`.swiggy.deliveryapp.core.services.sync

import android.content.Context
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter
import `in`.swiggy.deliveryapp.core.services.chat.SnoozeController
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * The chat store's update stream. Chat pushes and forwarded chat events come in through
 * onDbUpdate: a message for a conversation other than the open one marks that stored
 * conversation unread. Every event goes on to JS (ChatUpdatesEmitter) and to observeEvents.
 * [updates] carries the conversation store's own changes.
 */
class ChatNotificationSync(
    private val context: Context,
    private val conversationDao: ConversationDao,
    private val eventEmitter: ChatUpdatesEmitter,
    private val chatSnoozeService: SnoozeController,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val rxSchedulers: SchedulerProvider
) : ChatSyncService {

    /**
     * PublishProcessor keeps no history: observeEvents subscribers only see events sent after they
     * subscribe.
     */
    private val eventProcessor: PublishProcessor<EventMessage<Any>> = PublishProcessor.create()

    /**
     * Volatile, so a conversation opened on one thread is seen by onDbUpdate running on another.
     */
    @Volatile
    private var activeConversationId: String? = null

    override val updates: Flowable<EventMessage<Any>> = conversationDao.observeUpdates()
        .map { EventMessage<Any>(it.eventType.name, it.data) }

    override fun observeEvents(): Flowable<EventMessage<Any>> = eventProcessor

    override fun onDbUpdate(event: EventMessage<Any>) {
        // Events whose data is not a ChatEntity go on unchanged, with no store write and no unread
        // count.
        val chat = event.data as? ChatEntity
        // E.g. with conversation "a" open, a chat for "b" marks b unread and a chat for "a" leaves
        // a as it is.
        if (chat != null && chat.conversationId != activeConversationId) {
            // A conversation that is not stored is not created here.
            conversationDao.getConversation(chat.conversationId)?.let {
                it.read = false
                conversationDao.put(it)
            }
        }
        // The event goes out before the unread count that follows it.
        publish(event)
        if (chat != null) notifyUnreadCount()
    }

    override fun setActiveConversation(conversationId: String) {
        activeConversationId = conversationId
        conversationDao.getConversation(conversationId)?.let {
            // The store is written and a count sent only when the conversation was unread.
            if (!it.read) {
                it.read = true
                conversationDao.put(it)
                notifyUnreadCount()
            }
        }
    }

    override fun clearActiveConversation() {
        activeConversationId = null
    }

    /**
     * Sends the number of stored conversations not yet read as an UNREAD_COUNT event.
     */
    override fun notifyUnreadCount() {
        // Each id is looked up one by one. An id whose conversation is no longer found gives null
        // and is not counted.
        val unread = conversationDao.getAllIds().count { conversationDao.getConversation(it)?.read == false }
        publish(EventMessage(UNREAD_COUNT, unread))
    }

    override fun clearChats() {
        // Cleared before the removal, so a chat arriving afterwards is treated as one for a closed
        // conversation.
        activeConversationId = null
        `in`.swiggy.deliveryapp.commons.rx.RxUtils.fromCallableOnIo { conversationDao.removeAll() }
    }

    private fun publish(event: EventMessage<Any>) {
        // Local subscribers get each event before JS does.
        eventProcessor.onNext(event)
        eventEmitter.onEvent(event)
    }

    companion object {
        /**
         * The event data is the unread count as an Int.
         */
        const val UNREAD_COUNT = "UNREAD_COUNT"
    }
}
