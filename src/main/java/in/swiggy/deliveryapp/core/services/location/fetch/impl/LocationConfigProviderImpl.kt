/*
 * Supplies one shared LocationConfigSource built from remote config, the vitals tracker,
 * schedulers and analytics. The first get() call creates the fetcher and starts its observing, and
 * later calls return that same instance.
 */
package `in`.swiggy.deliveryapp.core.services.location.fetch.impl

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigFetcher
import `in`.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigSource
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import timber.log.Timber

/**
 * Config provider backed by firebase remote config and backend driven
 * config. The config is created lazily on first access and starts observing.
 */
class LocationConfigProviderImpl(
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val deviceVitalsTracker: VitalsTracker,
    private val rxSchedulers: SchedulerProvider,
    private val nativeAnalyticsTracker: AnalyticsManager
) : LocationConfigProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to get() still build and
     * start only one fetcher.
     */
    private val configLazy = lazy {
        Timber.d("Location config backend driven impl")
        LocationConfigFetcher(
            firebaseRemoteConfig,
            deviceVitalsTracker,
            rxSchedulers,
            nativeAnalyticsTracker
        ).apply { startObserving() }
    }

    /**
     * Delegating to configLazy defers construction until config is first read.
     */
    private val config: LocationConfigSource by configLazy

    override fun get(): LocationConfigSource {
        // On the first call, reading config here runs the lazy block.
        return config
    }
}
