/*
 * Holds one notification payload that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The field defaults apply whenever Gson or the no-arg constructor
 * builds the object. The Parcel constructor overwrites every field in the exact order
 * writeToParcel writes them, so the two lists must change together.
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NotificationData() : Parcelable {
    @SerializedName("action")
    var action = ""

    @SerializedName("deep_link")
    var deepLink = ""

    @SerializedName("title")
    var title = ""

    @SerializedName("message")
    var message = ""

    @SerializedName("meta")
    var meta = ""

    @SerializedName("timeExpiry")
    var timeExpiry: Long = 1L

    @SerializedName("source")
    var source = "fcm"

    /**
     * Stamped when the object is built, but a parcelled copy keeps the sender's value because the
     * Parcel constructor overwrites it.
     */
    @SerializedName("generatedAt")
    var generatedAt = System.currentTimeMillis()

    @SerializedName("shouldUpdate")
    var shouldUpdate = true

    @SerializedName("id")
    var notificationId: Long? = null

    @SerializedName("show_notification")
    var showNotification: Boolean = false

    @SerializedName("apiExpiry")
    var apiExpiry: String? = null

    @SerializedName("messageId")
    var messageId: String? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("importance")
    var importance: String? = null

    @SerializedName("persistence")
    var persistence: String? = null

    @SerializedName("deepLinkUrl")
    var deepLinkUrl: String? = null

    @SerializedName("showRunningTimer")
    var showRunningTimer: String? = null

    @SerializedName("priority")
    var priority: Int? = null

    @SerializedName("sentTimestamp")
    var sentTimestamp: Long? = null

    @SerializedName("expiryTimestamp")
    var expiryTimestamp: Long? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("isRead")
    var isRead = false

    @SerializedName("tag")
    var tag: String? = null

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = NotificationCreator()
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null boxed Long such as notificationId
        // survives the round trip. priority and both timestamps use it for the same reason.
        dest.writeValue(notificationId)
        // Booleans are written as one byte, 1 for true and 0 for false, and are read back as true
        // for any non-zero byte.
        dest.writeByte((if (showNotification) 1 else 0).toByte())
        dest.writeString(action)
        dest.writeString(deepLink)
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(meta)
        dest.writeString(apiExpiry)
        dest.writeLong(timeExpiry)
        dest.writeString(source)
        dest.writeLong(generatedAt)
        dest.writeByte((if (shouldUpdate) 1 else 0).toByte())
        dest.writeString(messageId)
        dest.writeString(label)
        dest.writeString(category)
        dest.writeString(importance)
        dest.writeString(persistence)
        dest.writeString(deepLinkUrl)
        dest.writeString(showRunningTimer)
        dest.writeValue(priority)
        dest.writeValue(sentTimestamp)
        dest.writeValue(expiryTimestamp)
        dest.writeString(imageUrl)
        dest.writeByte((if (isRead) 1 else 0).toByte())
        dest.writeString(tag)
    }

    class NotificationCreator : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(source: Parcel): NotificationData {
            return NotificationData(source)
        }

        /**
         * Android calls this to size arrays of parcelled objects, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }

    // Reads the fields in the same order writeToParcel writes them.
    constructor(parcel: Parcel) : this() {
        // as? Long turns the null written for a missing id back into null instead of throwing.
        notificationId = parcel.readValue(Long::class.java.classLoader) as? Long
        showNotification = parcel.readByte() != 0.toByte()
        action = parcel.readString() ?: ""
        deepLink = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        message = parcel.readString() ?: ""
        meta = parcel.readString() ?: ""
        // For apiExpiry and the other nullable strings read with an elvis fallback, a null written
        // out comes back as an empty string. Only showRunningTimer and tag keep null.
        apiExpiry = parcel.readString() ?: ""
        timeExpiry = parcel.readLong()
        source = parcel.readString() ?: ""
        generatedAt = parcel.readLong()
        shouldUpdate = parcel.readByte() != 0.toByte()
        messageId = (parcel.readString() ?: "")
        label = parcel.readString() ?: ""
        category = parcel.readString() ?: ""
        importance = parcel.readString() ?: ""
        persistence = parcel.readString() ?: ""
        deepLinkUrl = parcel.readString() ?: ""
        showRunningTimer = parcel.readString()
        priority = parcel.readValue(Int::class.java.classLoader) as? Int
        sentTimestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        expiryTimestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        imageUrl = parcel.readString() ?: ""
        isRead = parcel.readByte() != 0.toByte()
        tag = parcel.readString()
    }

}
