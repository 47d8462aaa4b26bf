/*
 * Dagger module that wires the directions feature together. provideDirectionCache chooses the
 * cache implementation from a remote config flag, and provideDirectionOperator supplies a
 * SnappingDirectionOperator. provideDirections builds DirectionsRepository from that cache and
 * operator along with the API provider, remote config and analytics. Each binding is @Reusable, so
 * Dagger may share an instance without tying it to a scope.
 */
package `in`.swiggy.deliveryapp.core.directions.module

import dagger.Module
import dagger.Provides
import dagger.Reusable
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.directions.DirectionsRepository
import `in`.swiggy.deliveryapp.core.directions.api.DirectionsApiProvider
import `in`.swiggy.deliveryapp.core.directions.cache.CachedDirections
import `in`.swiggy.deliveryapp.core.directions.cache.DirectionCache
import `in`.swiggy.deliveryapp.core.directions.cache.LruDirectionCache
import `in`.swiggy.deliveryapp.core.directions.cache.NoOpDirectionCache
import `in`.swiggy.deliveryapp.core.directions.operator.DirectionOperator
import `in`.swiggy.deliveryapp.core.directions.operator.SnappingDirectionOperator

@Module
class DirectionsModule {

    @Reusable
    @Provides
    fun provideDirections(
        swiggyApiProvider: DirectionsApiProvider,
        directionOperator: DirectionOperator,
        nativeAnalyticsTracker: AnalyticsManager,
        swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,
        directionCacheProvider: DirectionCache<String, CachedDirections>
    ): DirectionsRepository {
        // Positional arguments must match the DirectionsRepository constructor order: cache, API
        // provider, operator, remote config, analytics.
        return DirectionsRepository(
            directionCacheProvider,
            swiggyApiProvider,
            directionOperator,
            swiggyFirebaseRemoteConfig,
            nativeAnalyticsTracker
        )
    }

    @Reusable
    @Provides
    fun provideDirectionCache(swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi): DirectionCache<String, CachedDirections> {
        // The flag is read when Dagger creates the cache. When it is on, the LRU capacity comes
        // from directionsMiddlewareCacheLruMaxSize narrowed to Int. When it is off,
        // NoOpDirectionCache makes every get return null and every put do nothing.
        return when (swiggyFirebaseRemoteConfig.isDirectionsMiddlewareCacheEnabled()) {
            true -> LruDirectionCache(swiggyFirebaseRemoteConfig.directionsMiddlewareCacheLruMaxSize.toInt())
            false -> NoOpDirectionCache()
        }
    }

    @Reusable
    @Provides
    fun provideDirectionOperator(): DirectionOperator {
        return SnappingDirectionOperator()
    }
}
