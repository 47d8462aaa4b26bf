/*
 * Turns two kinds of push payload into NotificationData: a chat JSON string, read through Gson
 * into ChatNotificationPayload, and a CleverTap key-value map. Both paths set a fixed deep-link
 * tag, the title, the message and the showNotification flag, then pack the remaining fields into a
 * JSON object saved in meta as two-space indented text. Chat notifications are always marked to
 * show. CleverTap ones are marked not to show and get defaults for label, priority, persistence,
 * importance and the timestamps.
 */
package `in`.swiggy.deliveryapp.core.data

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import java.util.Locale
import org.json.JSONObject

@Instrumented
object NotificationMapper {

    /**
     * JSONObject(payload.metaInfo) throws JSONException when metaInfo is not the text of a JSON
     * object, and nothing here catches it.
     */
    fun fromChatPayload(notificationString: String, gson: Gson): NotificationData {
        val payload = gson.fromJson(notificationString, ChatNotificationPayload::class.java)
        val data = NotificationData()

        // Only an orgId of exactly "delivery" maps to DE_ASSISTANCE_V2; any other value, such as
        // "support", maps to OUTSIDE_ORDER_SUPPORT.
        data.deepLinkUrl =
            if (payload.orgId == "delivery") "DE_ASSISTANCE_V2" else "OUTSIDE_ORDER_SUPPORT"

        data.title = payload.title
        data.message = payload.body
        data.showNotification = true

        val jsonObject = JSONObject(payload.metaInfo)
        // put replaces keys of the same name already in metaInfo, so the payload's own
        // conversationId, conversationType, timestamp, avatarUrl and orgId take precedence.
        jsonObject.apply {
            put("conversationId", payload.conversationId)
            put("conversationType", payload.conversationType)
            put("timestamp", payload.timestamp)
            put("avatarUrl", payload.avatarUrl)
            put("orgId", payload.orgId)
        }
        data.meta = jsonObject.toString(2)

        return data
    }

    /**
     * Returns null only when both nt and nm are missing or null; if only one is present, toString
     * on the missing one yields the text "null", so nt="Hi" with no nm gives the message "null".
     */
    fun fromCleverTapPayload(
        notificationPayload: Map<String, Any?>,
        source: String?
    ): NotificationData? {
        val title = notificationPayload["nt"]
        val message = notificationPayload["nm"]
        if (title == null && message == null) return null

        val data = NotificationData()
        data.deepLinkUrl = "CLEVERTAP_PN"

        data.title = title.toString()
        data.message = message.toString()
        data.showNotification = false
        // A missing wzrk_id likewise becomes the text "null" rather than null.
        data.messageId = notificationPayload["wzrk_id"].toString()
        // Locale.ROOT keeps the uppercasing the same on every device locale; a missing Rlabel
        // gives "GENERAL".
        data.label = notificationPayload["Rlabel"]?.toString()?.uppercase(Locale.ROOT) ?: "GENERAL"
        data.persistence = notificationPayload["Rpersistence"]?.toString() ?: "1"
        data.importance = notificationPayload["Rimportance"]?.toString() ?: "2"
        // Rpriority must be integer text; a value like "high" throws NumberFormatException, while
        // a missing one gives 5.
        data.priority = (notificationPayload["Rpriority"]?.toString() ?: "5").toInt()
        data.deepLink = notificationPayload["wzrk_dl"]?.toString() ?: ""
        data.showRunningTimer = notificationPayload["Rshow_running_timer"]?.toString() ?: ""
        data.category = notificationPayload["Rcategory"]?.toString() ?: "GENERAL"

        // A missing Rsent_timestamp gives 0 and a missing Rexpiry_timestamp gives -1; non-numeric
        // text for either throws NumberFormatException.
        data.sentTimestamp =
            notificationPayload["Rsent_timestamp"]?.toString()?.toLong() ?: 0
        data.expiryTimestamp =
            notificationPayload["Rexpiry_timestamp"]?.toString()?.toLong() ?: -1
        // 30 days in milliseconds
        data.timeExpiry = 2592000000L

        data.imageUrl = notificationPayload["Rimage_url"]?.toString() ?: ""
        data.shouldUpdate = false

        val metaObj = JSONObject()
        // org.json's put with a null value removes the key, so deep_link and ab_test_variant show
        // up in meta only when the payload has them.
        metaObj.put("deep_link", notificationPayload["wzrk_dl"])
        metaObj.put("ab_test_variant", notificationPayload["wzrk_pivot"])

        // Each of the four surge keys is copied into meta only when the payload has a non-null
        // value for it.
        if (notificationPayload["s_surge_value"] != null) {
            metaObj.put("s_surge_value", notificationPayload["s_surge_value"])
        }
        if (notificationPayload["s_surge_title"] != null) {
            metaObj.put("s_surge_title", notificationPayload["s_surge_title"])
        }
        if (notificationPayload["s_surge_subtitle"] != null) {
            metaObj.put("s_surge_subtitle", notificationPayload["s_surge_subtitle"])
        }
        if (notificationPayload["s_surge_zone"] != null) {
            metaObj.put("s_surge_zone", notificationPayload["s_surge_zone"])
        }
        data.meta = metaObj.toString(2)

        return data
    }
}
