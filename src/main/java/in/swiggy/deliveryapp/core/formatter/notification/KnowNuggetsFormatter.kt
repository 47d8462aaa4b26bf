package `in`.swiggy.deliveryapp.core.formatter.notification

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter

class KnowNuggetsFormatter: Formatter<NotificationData> {
    /**
     * For notifications whose deep link is "know_nuggets", the notification type is marked as know_nuggets
     * */
    override fun format(data: NotificationData) {
        // DeepLinkFormatter overwrites deepLink with a URL or an empty string, so this check only
        // matches if it runs before that.
        if("know_nuggets" == data.deepLink) {
            data.deepLinkUrl = "know_nuggets"
        }
    }
}
