package `in`.swiggy.deliveryapp.core.data.storage.dao.chat.room

import `in`.swiggy.deliveryapp.core.data.entities.room.Conversation2

/**
 * Timestamps are stored as a nullable Long, while the core DAO passes Strings.
 */
interface ConversationRoomDao {
    fun put(conversation: Conversation2): Long
    fun getAllIds(): Array<String>
    fun deleteByIds(conversationIds: LongArray)
    fun getByOrderId(orderId: String): List<Conversation2>

    fun getConversation(conversationId: String): Conversation2?
    fun updateTimestamp(conversationId: String, timestamp: Long?)
    fun clear()
}
