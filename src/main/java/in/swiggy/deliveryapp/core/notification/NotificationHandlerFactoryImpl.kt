/*
 * Routes an incoming notification to a handler chosen by the exact string in its deepLinkUrl
 * field. Each call builds a new handler instance from the constructor's shared dependencies, and
 * nothing is cached between calls. Matching is case-sensitive, so food_prepared is listed in both
 * lower and upper case, while every other key matches only as written. Any value with no branch
 * yields null, so the caller must skip handling.
 */
package `in`.swiggy.deliveryapp.core.notification

import android.content.Context
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager as NativeAnalyticsTracker
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.notification.handlers.BlockDutyHandler
import `in`.swiggy.deliveryapp.core.notification.handlers.CollectLocationHandler
import `in`.swiggy.deliveryapp.core.notification.handlers.FoodPreparedHandler
import `in`.swiggy.deliveryapp.core.notification.handlers.LocationUpdatedHandler
import `in`.swiggy.deliveryapp.core.notification.handlers.NotMovingHandler
import `in`.swiggy.deliveryapp.core.notification.handlers.NotificationHandler
import `in`.swiggy.deliveryapp.core.notification.handlers.SpikerBonusRemovalHandler
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService

/**
 * Dependencies are passed through to the handlers. lazySyncService, locationSettingsMonitor and
 * analyticsManager go only to CollectLocationHandler, and context and notificationUtils go only to
 * SpikerBonusRemovalHandler.
 */
class NotificationHandlerFactoryImpl constructor(
    private val context: Context,
    private val lazySyncService: LazySyncQueue,
    private val nativeAnalyticsTracker: NativeAnalyticsTracker,
    private val rxSchedulers: SchedulerProvider,
    private val deProfileManager: ProfileConfig,
    private val entityStatusTracker: TripStatusTracker,
    private val communicatorProvider: CommunicatorProvider,
    private val locationSettingsMonitor: LocationSettingMonitor,
    private val analyticsManager: AnalyticsManager,
    private val notificationUtils: NotificationService
) : NotificationHandlerFactory {

    /**
     * Example: "DE_NOT_MOVING_ALERT" selects NotMovingHandler, which reads the same field again to
     * choose the alert over the warning. "Food_Prepared" matches no branch and returns null.
     */
    override fun createHandler(notificationData: NotificationData): NotificationHandler<NotificationData>? = when (notificationData.deepLinkUrl) {
        "LOCATION_UPDATED" -> {
            // LocationUpdatedHandler re-checks that deepLinkUrl equals LOCATION_UPDATED, which
            // always holds on this path.
            LocationUpdatedHandler(
                communicatorProvider,
                deProfileManager,
                entityStatusTracker
            )
        }
        "SPIKER_BONUS_REMOVAL_PN" -> SpikerBonusRemovalHandler(context, notificationUtils)
        "DE_NOT_MOVING_WARN",
        "DE_NOT_MOVING_ALERT" -> {
            // Both not-moving keys share one handler type that tells them apart, so a new key
            // added here also needs its own branch in NotMovingHandler.
            NotMovingHandler(
                communicatorProvider,
                deProfileManager,
                entityStatusTracker
            )
        }
        "food_prepared",
        "FOOD_PREPARED" -> {
            FoodPreparedHandler(
                communicatorProvider,
                entityStatusTracker
            )
        }
        "BLOCK_DUTY" -> BlockDutyHandler(
            communicatorProvider,
            deProfileManager
        )
        "COLLECT_LOCATION" -> {
            // This handler queues a location collection without checking duty or trip state,
            // unlike the alert handlers above.
            CollectLocationHandler(
                lazySyncService,
                deProfileManager,
                locationSettingsMonitor,
                analyticsManager
            )
        }
        else -> null
    }

}
