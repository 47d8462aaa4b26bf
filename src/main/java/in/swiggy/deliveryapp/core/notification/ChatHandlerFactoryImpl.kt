/*
 * Implements ChatHandlerFactory with the same constructor dependencies as
 * NotificationHandlerFactoryImpl except NotificationService. As written, createChatHandler
 * produces no handler for any chat entity, so chat notifications get no handling through this
 * factory.
 */
package `in`.swiggy.deliveryapp.core.notification

import android.content.Context
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager as NativeAnalyticsTracker
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.notification.handlers.TypedNotificationHandler
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker

/**
 * Holds the app context, sync queue, both analytics trackers, schedulers, profile config, trip
 * tracker, communicator provider and location monitor, all supplied by the caller.
 */
class ChatHandlerFactoryImpl constructor(
    private val context: Context,
    private val lazySyncService: LazySyncQueue,
    private val nativeAnalyticsTracker: NativeAnalyticsTracker,
    private val rxSchedulers: SchedulerProvider,
    private val deProfileManager: ProfileConfig,
    private val entityStatusTracker: TripStatusTracker,
    private val communicatorProvider: CommunicatorProvider,
    private val locationSettingsMonitor: LocationSettingMonitor,
    private val analyticsManager: AnalyticsManager
) : ChatHandlerFactory {
    /**
     * Returns null for every ChatEntity, so callers of ChatHandlerFactory must treat null as a
     * normal result and skip handling.
     */
    override fun createChatHandler(
        notificationData: ChatEntity
    ): TypedNotificationHandler<ChatEntity>? = null
}
