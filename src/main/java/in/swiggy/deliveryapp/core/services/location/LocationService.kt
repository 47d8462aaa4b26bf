/*
 * Concrete location service that adds nothing of its own, passing each dependency unchanged to
 * BaseLocationService, so all lifecycle, subscription and filtering behaviour comes from there.
 * Unlike the base it is final and cannot be subclassed further.
 */
package `in`.swiggy.deliveryapp.core.services.location

import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider

/**
 * The constructor parameters are plain, not properties: the base class keeps its own private
 * copies, so this class holds no fields.
 */
class LocationService constructor(
        locationConfigSourceProvider: LocationConfigProvider,
        locationFetchService: LocationFetcher,
        locationSyncServiceProvider: SyncServiceProvider,
        locationConstraintManager: ConstraintTypeChecker,
        distanceAggregator: LocationAggregator,
        nativeAnalyticsTracker: AnalyticsManager,
        locationSettingsMonitor: LocationSettingMonitor,
        rxSchedulers: SchedulerProvider
) : BaseLocationService(
        locationConfigSourceProvider,
        locationFetchService,
        locationSyncServiceProvider,
        locationConstraintManager,
        distanceAggregator,
        nativeAnalyticsTracker,
        locationSettingsMonitor,
        rxSchedulers
)
