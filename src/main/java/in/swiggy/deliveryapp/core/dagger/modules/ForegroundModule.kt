/*
 * Builds three services a foreground process relies on: the location service, the foreground
 * notification manager and the trip polling service. Each method takes its collaborators as
 * parameters, constructs a new implementation and returns it as an interface type
 * (ILocationService, ForegroundNotificationManager or TripPollingLifecycle), so callers depend
 * only on those contracts. Several collaborators appear in more than one method, such as the
 * scheduler provider, the vitals tracker and the trip status tracker, so whatever supplies them
 * decides whether these services share instances.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager as NativeAnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.services.foreground.ForegroundNotificationManager
import `in`.swiggy.deliveryapp.core.services.foreground.ForegroundServiceNotificationManagerImpl
import `in`.swiggy.deliveryapp.core.services.location.LocationServiceContract as ILocationService
import `in`.swiggy.deliveryapp.core.services.location.LocationService
import `in`.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.trip.TripPollingService
import `in`.swiggy.deliveryapp.core.services.trip.TripPollingLifecycle
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService

class ForegroundModule {

    /**
     * ILocationService is an import alias for LocationServiceContract, and the returned
     * LocationService is reachable only through that contract.
     */
    fun provideLocationService(
        locationConfigSource: LocationConfigProvider,
        locationFetchService: LocationFetcher,
        locationSyncServiceProvider: SyncServiceProvider,
        locationConstraintManager: ConstraintTypeChecker,
        distanceAggregator: LocationAggregator,
        nativeAnalyticsTracker: NativeAnalyticsManager,
        locationSettingsMonitor: LocationSettingMonitor,
        rxSchedulers: SchedulerProvider
    ): ILocationService {
        // All eight arguments are passed positionally in the same order as the parameters, so a
        // constructor change in LocationService must be mirrored here.
        return LocationService(
            locationConfigSource,
            locationFetchService,
            locationSyncServiceProvider,
            locationConstraintManager,
            distanceAggregator,
            nativeAnalyticsTracker,
            locationSettingsMonitor,
            rxSchedulers
        )
    }

    fun provideForegroundServiceNotificationManager(
        deviceVitalsTracker: VitalsTracker,
        notificationUtil: NotificationService,
        remoteConfig: FirebaseRemoteConfigApi,
        entityStatusTracker: TripStatusTracker,
        rxSchedulers: SchedulerProvider,
        deProfileManager: ProfileConfig,
        contextUtils: ContextUtils
    ): ForegroundNotificationManager {
        // The argument order differs from the parameter order. The profile config and context
        // utils go first, followed by the vitals tracker, notification service, remote config,
        // trip status tracker and schedulers, which follows the implementation's constructor
        // rather than this method's signature.
        return ForegroundServiceNotificationManagerImpl(
            deProfileManager,
            contextUtils,
            deviceVitalsTracker,
            notificationUtil,
            remoteConfig,
            entityStatusTracker,
            rxSchedulers
        )
    }

    /**
     * Builds the polling service from the job sync service, the order config and the vitals
     * tracker, and exposes it as TripPollingLifecycle so that callers only see that lifecycle
     * contract.
     */
    fun provideTripPollingService(
        entitySyncService: JobSyncService,
        orderConfigManager: OrderConfig,
        deviceVitalsTracker: VitalsTracker,
        rxSchedulers: SchedulerProvider
    ): TripPollingLifecycle {
        return TripPollingService(
            entitySyncService,
            orderConfigManager,
            deviceVitalsTracker,
            rxSchedulers
        )
    }
}
