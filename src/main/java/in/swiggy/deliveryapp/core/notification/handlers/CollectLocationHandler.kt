/*
 * Responds to a COLLECT_LOCATION notification by logging an analytics impression and then queueing
 * a location collection on the lazy sync queue. The impression payload reports the location
 * settings status, the permission state and a user id chosen by login state.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue

class CollectLocationHandler constructor(
    private val lazySyncService: LazySyncQueue,
    private val deProfileManager: ProfileConfig,
    private val locationSettingsMonitor: LocationSettingMonitor,
    private val analyticsManager: AnalyticsManager
) : NotificationHandler<NotificationData> {

    override fun handle(notificationData: NotificationData) {
        // Tracking runs first but cannot block the enqueue, because trackImpression catches its
        // own failures.
        trackImpression()
        lazySyncService.enqueueCollectLocation()
    }

    /**
     * Uses the live user id when logged in and the saved one otherwise, so impressions still carry
     * an id when not logged in.
     */
    private fun resolveUserId() = if (deProfileManager.isLoggedIn()) {
        deProfileManager.getUserId()
    } else {
        deProfileManager.getSavedUserId()
    }

    private fun trackImpression() {
        // Any exception from reading location status, permission or user id, or from sending the
        // event, is caught and logged, never rethrown.
        runCatching {
            val payload = hashMapOf(
                "sn" to "collect_location_background_pn",
                "f5" to locationSettingsMonitor.currentStatus().status,
                "f6" to locationSettingsMonitor.hasLocationPermission(),
                "f8" to resolveUserId()
            )
            // Sent as an impression event with a null second argument and the payload map.
            analyticsManager.trackEvent(
                "impression",
                null,
                payload
            )
        }.onFailure { logError(it) }
    }
}
