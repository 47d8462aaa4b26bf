/*
 * Holds one conversation as Gson maps it to and from JSON. Each property is bound to the key in
 * its SerializedName, so the Kotlin name conversationId can differ from the JSON key "id".
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import com.google.gson.annotations.SerializedName

class ConversationEntity(
    @SerializedName("objectBoxId") var objectBoxId: Long,
    @SerializedName("id") var conversationId: String,
    @SerializedName("read") var read: Boolean,
    @SerializedName("type") var type: String?,
    @SerializedName("participantName") var participantName: String?,
    @SerializedName("avatarUrl") var avatarUrl: String?,
    @SerializedName("metadata") var metadata: Map<String, Any>?,
    @SerializedName("lastMessage") var lastMessage: Map<String, Any>?,
    @SerializedName("lastReadAt") var lastReadAt: Long?,
    @SerializedName("createdAt") var createdAt: Long?,
    @SerializedName("updatedAt") var updatedAt: Long?
)
