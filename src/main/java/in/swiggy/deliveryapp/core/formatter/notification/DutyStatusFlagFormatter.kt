/*
 * Decides whether a notification is shown, based on its deepLinkUrl. The profile config decides
 * the two cases that depend on state. Types not listed here are left alone, so showNotification
 * keeps whatever value it already had.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter

class DutyStatusFlagFormatter(private val deProfileManager: ProfileConfig) :
    Formatter<NotificationData> {

    override fun format(data: NotificationData) {
        // Matching is exact and case-sensitive. DE_ASSISTANCE_V2 is hidden while the assistance
        // webview is enabled and shown otherwise.
        when (data.deepLinkUrl) {
            "UPLOAD_LOGS" -> data.showNotification = false
            "UPDATE_BATCH" -> data.showNotification = false
            // Surge updates are only shown while the partner is not on duty
            "SURGE_UPDATE" ->
                data.showNotification =
                    deProfileManager.getStatus() != ProfileStatus.ON_DUTY
            "CONTENT_UPDATED" -> data.showNotification = false
            "COLLECT_LOCATION" -> data.showNotification = false
            "SLOT_SIGNUP_CURRENT_WEEK" -> data.showNotification = true
            "SLOT_SIGNUP_NEXT_WEEK" -> data.showNotification = true
            "DE_ASSISTANCE_V2" -> data.showNotification = !deProfileManager.isDeAssistanceWebviewEnabled()
        }
    }
}
