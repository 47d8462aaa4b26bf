/*
 * Sets shouldUpdate from the deep link type. A fixed set of types gives true and any other value
 * gives false. This formatter always overwrites the flag.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter

class NotificationFlagFormatter : Formatter<NotificationData> {
    
    override fun format(data: NotificationData) {
        // Both casings of food_prepared are listed because the match is exact.
        data.shouldUpdate = when (data.deepLinkUrl) {
            "FOOD_PREPARED", "food_prepared" -> true
            "DE_ASSISTANCE", "DE_ASSISTANCE_V2" -> true
            "RAIN_MODE_NOTIFICATION" -> true
            "HEAT_MAP_TRIGGERED" -> true
            "FOOD_ISSUES" -> true
            "MYGATE_OTP" -> true
            "CNR_UPDATE" -> true
            "FLOATING_CASH_WARNING" -> true
            "CONTENT_UPDATED" -> true
            else -> false
        }
    }
}
