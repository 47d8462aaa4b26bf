/*
 * Sets how long a notification lives, based on its type: timeExpiry in milliseconds and, for some
 * types, an apiExpiry event name. The when is case-sensitive, so FOOD_PREPARED and food_prepared
 * are listed apart, and any unlisted type falls to a 12-hour default. HEATMAPS_PN alone reads
 * meta, working out the time left from an absolute expiry.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import timber.log.Timber
import kotlin.math.max

class TtlFormatter: Formatter<NotificationData> {
    fun hoursToMillis(hours: Int) : Long {
        // hours * 60 * 60 is Int math before the Long factor applies; 2 gives 7,200,000 ms.
        return hours * 60 * 60 * 1000L
    }

    fun minutesToMillis(mins: Int) : Long {
        // 5 minutes gives 300,000 ms; the 1000L factor makes the last product a Long.
        return mins * 60 * 1000L
    }
    /**
     * This function will figure out ttl for notification types
     * */
    override fun format(data: NotificationData) {
        when(data.deepLinkUrl) {
            "CONTENT_UPDATED" -> {
                data.apiExpiry = "new_order"
                data.timeExpiry = hoursToMillis(2)
            }
            "FLOATING_CASH_WARNING" -> {
                data.timeExpiry = hoursToMillis(6)
            }
            "DE_ASSISTANCE" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = minutesToMillis(5)
            }
            "DE_ASSISTANCE_V2" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = minutesToMillis(5)
            }
            "UPDATE_BATCH" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = hoursToMillis(2)
            }
            "RAIN_MODE_NOTIFICATION" -> {
                data.timeExpiry = hoursToMillis(1)
            }
            "HEAT_MAP_TRIGGERED" -> {
                data.timeExpiry = hoursToMillis(1)
            }
            "HEATMAPS_PN" -> {
                try {
                    val heatmapData = JsonUtils.helper.gson.fromJson(data.meta, HeatMapMetaData::class.java)
                    // Example: an expiry_time 30,000 ms ahead gives 30,000. One already passed, or
                    // 0 when absent, gives the 100 ms floor, as does a null meta that makes
                    // fromJson return null.
                    data.timeExpiry = heatmapData?.expiryTime?.let { max(it - System.currentTimeMillis(), 100L)  } ?: 100L
                }
                catch (e : Exception) {
                    // Malformed meta also falls back to the 100 ms floor.
                    data.timeExpiry = 100L
                    Timber.e(e)
                }
            }
            "SPIKER_BONUS_REMOVAL_PN" -> {
                // Gets the 100 ms floor and has showNotification set to false.
                data.timeExpiry = 100L
                data.showNotification = false
            }
            "SPIKER_BONUS_PN" -> {
                data.timeExpiry = minutesToMillis(20)
            }
            "FOOD_PREPARED" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = hoursToMillis(2)
            }
            "food_prepared" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = hoursToMillis(2)
            }
            "CNR_UPDATE" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = minutesToMillis(5)
            }
            "FOOD_ISSUES" -> {
                data.apiExpiry = "order_delivered"
                data.timeExpiry = hoursToMillis(2)
            }
            "INCENTIVE_UPDATE" -> {
                data.apiExpiry = "new_order"
                data.timeExpiry = hoursToMillis(2)
            }
            "TICKETING_INCENTIVE_UPDATE" -> {
                data.timeExpiry = hoursToMillis(1)
            }
            "MYGATE_OTP" -> {
                data.timeExpiry = minutesToMillis(15)
            }
            "know_nuggets" -> {
                data.timeExpiry = hoursToMillis(3)
            }
            "GENERAL_TRAINING" -> {
                data.timeExpiry = hoursToMillis(2)
            }
            "GENERAL_MESSAGE" -> {
                data.timeExpiry = hoursToMillis(3)
            }
            "DE_NOT_MOVING_WARN" -> {
                // Only the value 1 is replaced by 15 minutes; any other existing timeExpiry is
                // kept.
                if(data.timeExpiry == 1L) {
                    data.timeExpiry = minutesToMillis(15)
                }
            }
            "DE_NOT_MOVING_ALERT" -> {
                if(data.timeExpiry == 1L) {
                    data.timeExpiry = minutesToMillis(15)
                }
            }
            "PERSISTENT_MESSAGE" -> {
                data.timeExpiry = hoursToMillis(24)
            }
            else -> {
                // Every unlisted type, whatever its earlier timeExpiry, is overwritten with 12
                // hours (43,200,000 ms).
                data.timeExpiry = hoursToMillis(12)
            }
        }
    }
}
