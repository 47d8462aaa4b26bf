/*
 * Marks every notification that passes through it as coming from the "fcm" source.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter

class FcmChannelFormatter : Formatter<NotificationData> {
    
    override fun format(data: NotificationData) {
        data.source = "fcm"
    }
}
