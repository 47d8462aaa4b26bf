/*
 * Rewrites a notification's text from its type. The incentive types turn a JSON message into a
 * localized string with the order_id filled in, CNR_UPDATE always gets a fixed string, and
 * DE_ASSISTANCE keeps only the description field. extractJsonField does the field lookup and gives
 * an empty string on any failure, so a bad payload blanks the placeholder instead of throwing.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import timber.log.Timber

class MessageFormatter(val context: Context) : Formatter<NotificationData> {

    /**
     * This function will set the message for notification types
     * */
    override fun format(data: NotificationData) {
        when(data.deepLinkUrl) {
            "TICKETING_INCENTIVE_UPDATE" -> {
                // A plain-text message fails this check and is kept as it is.
                if(JsonUtils.helper.isValidJson(data.message)) {
                    data.message = context.getString(StringResources.message_incentive_update, extractJsonField(data.message, "order_id"))
                }
            }
            "CNR_UPDATE" -> {
                // Set whatever the message held before.
                data.message = context.getString(StringResources.cnr_update)
            }
            "INCENTIVE_UPDATE" -> {
                if(JsonUtils.helper.isValidJson(data.message)) {
                    data.message = context.getString(StringResources.message_incentive_update, extractJsonField(data.message, "order_id"))
                }
            }
            "DE_ASSISTANCE" -> {
                if(JsonUtils.helper.isValidJson(data.message)) {
                    // If description is missing, the message becomes empty.
                    data.message = extractJsonField(data.message, "description")
                }
            }
        }
    }

    fun extractJsonField(originalJson: String?, fieldName: String?) : String {
        // Null or empty input returns "" before Gson is called.
        if(TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(fieldName)) {
            return ""
        }

        try {
            val jsonObject = JsonUtils.helper.gson.fromJson(originalJson, JsonObject::class.java)
            // asString gives the bare value, so {"order_id":"A1"} yields "A1" and 123 yields "123".
            // A missing field throws and returns "".
            return jsonObject[fieldName].asString
        }
        catch (e : Exception) {
            Timber.tag("NotificationMsgFormat").e(e)
            return ""
        }

    }
}
