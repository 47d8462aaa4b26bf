/*
 * The storage contract for chat conversations, addressed by String conversation id or by order id,
 * with bulk delete taking Long ids. It also extends the generic Long-keyed contract and the update
 * listener and source roles.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.chat

import `in`.swiggy.deliveryapp.core.data.entities.core.ConversationEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateListener
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateSource

interface ConversationDao : UpdateListener, UpdateSource, GenericDao<ConversationEntity> {
    fun getAllIds(): Array<String>
    fun deleteConversationsByIds(conversationIds: LongArray)
    fun getByOrderId(orderId: String?): List<ConversationEntity>
    fun getConversation(conversationId: String): ConversationEntity?
    fun updateTimestamp(conversationId: String, timestamp: String)
    fun removeAll()
}
