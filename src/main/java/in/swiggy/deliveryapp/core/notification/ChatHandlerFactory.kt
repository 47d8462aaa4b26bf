/*
 * Declares the contract for turning a ChatEntity into a typed handler, or null when none applies.
 */
package `in`.swiggy.deliveryapp.core.notification

import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.notification.handlers.TypedNotificationHandler

interface ChatHandlerFactory {
    fun createChatHandler(chatEntity: ChatEntity): TypedNotificationHandler<ChatEntity>?
}
