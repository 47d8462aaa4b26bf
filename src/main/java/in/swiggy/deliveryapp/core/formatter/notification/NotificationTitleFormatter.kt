/*
 * Fills in a notification title from string resources when none is set, choosing it by
 * deepLinkUrl. Incentive-update types build the title from the order_id inside the meta JSON,
 * through getIncentiveUpdateMessage and then extractJsonValue. Unknown types fall back to the
 * general message title.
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

class NotificationTitleFormatter(private val context: Context) : Formatter<NotificationData> {
    
    override fun format(data: NotificationData) {
        // TextUtils.isEmpty treats null and "" alike, so both get a default title, while any
        // non-empty title is kept.
        if (!TextUtils.isEmpty(data.title)) return
        
        // For example, "INCENTIVE_UPDATE" with meta {"order_id":"42"} gets the incentive title
        // formatted with 42. With invalid meta it gets an empty title rather than the general one.
        data.title = when (data.deepLinkUrl) {
            "know_nuggets" -> context.getString(StringResources.feeds_notification_title)
            "DE_ASSISTANCE" -> context.getString(StringResources.notification_assistance_title)
            "FOOD_PREPARED", "food_prepared" -> context.getString(StringResources.notification_food_prepared_title)
            "MEETING_CANCEL" -> context.getString(StringResources.meeting_cancel_title)
            "RAIN_MODE_NOTIFICATION" -> context.getString(StringResources.notification_rain_mode_title)
            "CNR_UPDATE" -> context.getString(StringResources.notification_cnr_update_title)
            "FOOD_ISSUES" -> context.getString(StringResources.notification_food_issues_title)
            "GENERAL_MESSAGE" -> context.getString(StringResources.notification_general_message_title)
            "HEAT_MAP_TRIGGERED" -> context.getString(StringResources.notification_heat_map_updated_title)
            "TICKETING_INCENTIVE_UPDATE", "INCENTIVE_UPDATE" -> getIncentiveUpdateMessage(data)
            "GENERAL_TRAINING" -> context.getString(StringResources.swiggy_school)
            "UNBLOCK_DUTY", "FORCE_STOP_DUTY", "BLOCK_DUTY" -> context.getString(StringResources.duty_status_change)
            else -> context.getString(StringResources.notification_general_message_title)
        }
    }
    
    /**
     * Returns the value of a top-level key as a string. It returns "" when either argument is
     * empty, the JSON is malformed, or the value cannot be read as a string.
     */
    fun extractJsonValue(json: String?, key: String?): String {
        var value = ""
        
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                val gson = JsonUtils.getGson()
                val jsonObject = gson.fromJson(json, JsonObject::class.java)
                // get returns null for an absent key, so asString throws and the catch below
                // returns "".
                value = jsonObject.get(key).asString
            } catch (e: Exception) {
                // The error is logged and swallowed, so value stays "".
                Timber.tag("NotificationMsgFormat").e(e)
            }
        }
        return value
    }

    private fun getIncentiveUpdateMessage(data: NotificationData): String {
        // Validity is checked first, so invalid meta yields "". Valid meta without order_id still
        // formats the title, with "" as the argument.
        return if (JsonUtils.isValidJson(data.meta)) {
            context.getString(
                StringResources.notification_incentive_update_title,
                extractJsonValue(data.meta, "order_id")
            )
        } else {
            ""
        }
    }
}
