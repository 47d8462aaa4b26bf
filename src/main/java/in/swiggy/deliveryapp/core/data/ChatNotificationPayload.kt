/*
 * Describes the chat push payload that NotificationMapper.fromChatPayload builds from a JSON
 * string through Gson, where each property is matched by its SerializedName key. The mapper reads
 * title, body and orgId directly, and copies the conversation fields into the text of metaInfo,
 * which holds a JSON object.
 */
package `in`.swiggy.deliveryapp.core.data

import com.google.gson.annotations.SerializedName

data class ChatNotificationPayload(
    @SerializedName("imageId") var imageId: String,
    @SerializedName("sound") var sound: String,
    @SerializedName("priority") var priority: Int = 0,
    @SerializedName("pushFrom") var pushFrom: String,
    @SerializedName("notificationType") var notificationType: String,
    @SerializedName("landingActivity") var landingActivity: String,
    @SerializedName("title") var title: String,
    @SerializedName("body") var body: String,
    @SerializedName("avatarUrl") var avatarUrl: String,
    @SerializedName("conversationType") var conversationType: String,
    @SerializedName("timestamp") var timestamp: Int = 0,
    @SerializedName("metaInfo") var metaInfo: String,
    @SerializedName("conversationId") var conversationId: String,
    @SerializedName("id") var id: String,
    @SerializedName("orgId") var orgId: String,
) {
    /**
     * Spells out every constructor property in declaration order; the text starts with the label
     * ChatEntity rather than this class's own name, so log output shows that label.
     */
    override fun toString(): String =
        "ChatEntity(imageId=" + imageId + ", sound=" + sound + ", priority=" + priority + ", pushFrom=" + pushFrom +
            ", notificationType=" + notificationType + ", landingActivity=" + landingActivity + ", title=" + title +
            ", body=" + body + ", avatarUrl=" + avatarUrl + ", conversationType=" + conversationType +
            ", timestamp=" + timestamp + ", metaInfo=" + metaInfo + ", conversationId=" + conversationId +
            ", id=" + id + ", orgId=" + orgId + ")"
}
