/*
 * Room-level queries on conversation rows. Conversations are fetched by String id or by order id,
 * deleted by Long ids, and given timestamps as nullable Longs.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.chat.room

import `in`.swiggy.deliveryapp.core.data.entities.room.Conversation

interface ConversationRoomDao {
    fun put(conversation: Conversation): Long
    fun getAllIds(): Array<String>
    fun deleteByIds(conversationIds: LongArray)
    fun getByOrderId(orderId: String): List<Conversation>

    fun getConversation(conversationId: String): Conversation?
    fun updateTimestamp(conversationId: String, timestamp: Long?)
    fun clear()
}
