/*
 * Maps a chat conversation between its Gson-named record form and the core ConversationEntity.
 * toCore and fromCore copy each field name for name, renaming roomId to objectBoxId and isRead to
 * read, so the two directions stay in step only while both lists are kept matched.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.ConversationEntity

data class Conversation(
    @SerializedName("roomId") val roomId: Long,
    @SerializedName("id") val conversationId: String,
    @SerializedName("read") val isRead: Boolean,
    @SerializedName("type") val type: String?,
    @SerializedName("participantName") val participantName: String?,
    @SerializedName("avatarUrl") val avatarUrl: String?,
    @SerializedName("metadata") val metadata: Map<String, Any>?,
    @SerializedName("lastMessage") val lastMessage: Map<String, Any>?,
    @SerializedName("lastReadAt") val lastReadAt: Long?,
    @SerializedName("createdAt") val createdAt: Long?,
    @SerializedName("updatedAt") val updatedAt: Long?
) {
    /**
     * The metadata and lastMessage maps are passed on as the same references, so changes made
     * through one object show through the other.
     */
    fun toCore() = ConversationEntity(
        objectBoxId = roomId,
        conversationId = conversationId,
        read = isRead,
        type = type,
        participantName = participantName,
        avatarUrl = avatarUrl,
        metadata = metadata,
        lastMessage = lastMessage,
        lastReadAt = lastReadAt,
        createdAt = createdAt,
        updatedAt = updatedAt
    )

    /**
     * Log text labels roomId as id and metadata as metaData, so it
     * does not match the property or JSON names.
     */
    override fun toString(): String {
        return "Conversation(id=$roomId, conversationId=$conversationId, read=$isRead, type=$type, participantName=$participantName, avatarUrl=$avatarUrl, metaData=$metadata, lastMessage=$lastMessage, lastReadAt=$lastReadAt, createdAt=$createdAt, updatedAt=$updatedAt)"
    }

    companion object mapper {
        /**
         * This mirrors toCore. A property added to the class needs a line here too, or this call
         * stops compiling because the constructor has no default values.
         */
        fun fromCore(item: ConversationEntity) = Conversation(
            roomId = item.objectBoxId,
            conversationId = item.conversationId,
            isRead = item.read,
            type = item.type,
            participantName = item.participantName,
            avatarUrl = item.avatarUrl,
            metadata = item.metadata,
            lastMessage = item.lastMessage,
            lastReadAt = item.lastReadAt,
            createdAt = item.createdAt,
            updatedAt = item.updatedAt
        )
    }
}
