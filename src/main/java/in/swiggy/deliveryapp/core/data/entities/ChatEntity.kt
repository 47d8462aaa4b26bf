/*
 * Chat message model that ChatEntityDeserialiser fills from JSON and that CREATOR rebuilds from a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with matching types. Adding a field means changing both at the same position. messageId is
 * neither written nor read, so after a round trip it is null.
 */
package `in`.swiggy.deliveryapp.core.data.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ChatEntity() : Parcelable {
    @SerializedName("imageId") var imageId: String? = null
    @SerializedName("sound") var sound: String? = null
    @SerializedName("priority") var priority: Int = 0
    @SerializedName("pushFrom") var pushFrom: String? = null
    @SerializedName("landingActivity") var landingActivity: String? = null
    @SerializedName("title") var title: String = ""
    @SerializedName("body") var body: String = ""
    @SerializedName("deeplink") var deeplink: String = ""
    @SerializedName("avatarUrl") var avatarUrl: String? = null
    @SerializedName("conversationId") var conversationId: String = ""
    @SerializedName("conversationType") var conversationType: String? = null
    @SerializedName("messageCreatedAt") var messageCreatedAt: String = ""
    @SerializedName("metaInfo") var metaInfo: Map<String, Any>? = null
    @SerializedName("id") var id: String? = null
    /**
     * Starts as an empty list so that the Parcel constructor has a list to read into.
     */
    @SerializedName("avatarUrls") var avatarUrls: ArrayList<String>? = ArrayList()
    @SerializedName("hasMultipleUnreadConversations") var hasMultipleUnreadConversations: Boolean = false
    @SerializedName("messageId") var messageId: String? = null

    /**
     * Reads fields in the order writeToParcel writes them. Several nullable fields turn null into
     * "", so avatarUrl, conversationType or id written as null come back as "".
     */
    constructor(parcel: Parcel) : this() {
        imageId = parcel.readString()
        sound = parcel.readString()
        priority = parcel.readInt()
        pushFrom = parcel.readString()
        landingActivity = parcel.readString()
        title = parcel.readString() ?: ""
        body = parcel.readString() ?: ""
        deeplink = parcel.readString() ?: ""
        avatarUrl = parcel.readString() ?: ""
        conversationId = parcel.readString() ?: ""
        conversationType = parcel.readString() ?: ""
        messageCreatedAt = parcel.readString() ?: ""
        // The map is always written, so it must always be read to keep the parcel aligned
        metaInfo = HashMap<String, Any>().also { parcel.readMap(it, Map::class.java.classLoader) }
        id = parcel.readString() ?: ""
        // avatarUrls is non-null from its initializer here, so this always runs and fills that
        // list in place.
        avatarUrls?.let { parcel.readStringList(it) }
        // The boolean is stored as the byte 1 or 0 because it is written with writeByte.
        hasMultipleUnreadConversations = parcel.readByte() != 0.toByte()
    }

    /**
     * 0 tells Android that no file descriptors are packed into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageId)
        parcel.writeString(sound)
        parcel.writeInt(priority)
        parcel.writeString(pushFrom)
        parcel.writeString(landingActivity)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(deeplink)
        parcel.writeString(avatarUrl)
        parcel.writeString(conversationId)
        parcel.writeString(conversationType)
        parcel.writeString(messageCreatedAt)
        parcel.writeMap(metaInfo)
        parcel.writeString(id)
        parcel.writeStringList(avatarUrls)
        parcel.writeByte(if (hasMultipleUnreadConversations) 1.toByte() else 0.toByte())
    }

    /**
     * A companion named CREATOR gives the class a static CREATOR field, which Android looks up to
     * recreate instances.
     */
    companion object CREATOR : Parcelable.Creator<ChatEntity> {
        override fun createFromParcel(parcel: Parcel): ChatEntity = ChatEntity(parcel)
        override fun newArray(size: Int): Array<ChatEntity?> = arrayOfNulls(size)
    }
}
