package `in`.swiggy.deliveryapp.core.services.sync

import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import io.reactivex.Flowable

/**
 * The chat store's update stream: chat pushes and polled chats go in through onDbUpdate.
 */
interface ChatSyncService {
    val updates: Flowable<EventMessage<Any>>
    fun onDbUpdate(event: EventMessage<Any>)
    fun observeEvents(): Flowable<EventMessage<Any>>
    fun setActiveConversation(conversationId: String)
    fun clearActiveConversation()
    fun notifyUnreadCount()
    fun clearChats()
}
