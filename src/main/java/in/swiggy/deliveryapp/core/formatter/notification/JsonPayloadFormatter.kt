/*
 * Fills a notification's meta with a JSON payload for some types. The ticketing, CNR, incentive
 * and assistance types copy a JSON message into an empty meta. know_nuggets gets a fixed object of
 * four string fields, and other types are left as they are.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import android.text.TextUtils
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject

class JsonPayloadFormatter: Formatter<NotificationData> {

    /**
     * Fallback on message body if original json object is missing
     * @param data Notification data object
     * */
    fun shouldUseFallback(data: NotificationData) : Boolean {
        // Both must hold, so a non-empty meta is never overwritten and a message that is not valid
        // JSON is never copied.
        return TextUtils.isEmpty(data.meta) && JsonUtils.helper.isValidJson(data.message)
    }

    @Throws(JSONException::class)
    override fun format(data: NotificationData) {
        when(data.deepLinkUrl) {

            "TICKETING_INCENTIVE_UPDATE",
            "CNR_UPDATE",
            "INCENTIVE_UPDATE",
            "DE_ASSISTANCE" -> {
                if(shouldUseFallback(data)) {
                    data.meta = data.message
                }
            }
            "know_nuggets" -> {
                // Any existing meta is replaced, not merged.
                data.meta = JSONObject().apply {
                    put("Rpersistence", "1")
                    put("Rlabel", "GENERAL")
                    put("Rimportance", "2")
                    put("Rcategory", "Default")
                }.toString()
            }
        }
    }
}
