/*
 * Serves route directions for a task, first from a local cache snapped to the current source and
 * otherwise from the network API. getDirections asks resolveCachedResult for a snapped cached
 * route. A non-null result is returned at once, while a null one triggers a fetch whose response
 * is written back to the cache under the same id. Both branches log analytics events built on
 * buildAnalyticsParams, and a fetched response also logs an impression through trackResponseEvent.
 */
package `in`.swiggy.deliveryapp.core.directions

import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.directions.api.DirectionsApiProvider
import `in`.swiggy.deliveryapp.core.directions.cache.CachedDirections
import `in`.swiggy.deliveryapp.core.directions.cache.DirectionCache
import `in`.swiggy.deliveryapp.core.directions.model.DirectionsResult
import `in`.swiggy.deliveryapp.core.directions.model.DirectionsUseCaseParams
import `in`.swiggy.deliveryapp.core.directions.operator.DirectionOperator
import `in`.swiggy.deliveryapp.core.directions.operator.DirectionOperatorResult
import `in`.swiggy.deliveryapp.core.directions.util.toCachedDirections
import `in`.swiggy.deliveryapp.core.directions.util.toDirectionsModelFromCache
import `in`.swiggy.deliveryapp.core.directions.util.toDirectionsModelFromResponse
import `in`.swiggy.deliveryapp.network.api.response.direction.DirectionsResponse
import `in`.swiggy.deliveryapp.network.api.response.direction.Route
import io.reactivex.Single

class DirectionsRepository(
    cacheProvider: DirectionCache<String, CachedDirections>,
    swiggyApiProvider: DirectionsApiProvider,
    directionOperator: DirectionOperator,
    firebaseRemoteConfig: FirebaseRemoteConfigApi,
    nativeAnalyticsTracker: AnalyticsManager
) {

    /**
     * Keyed by params.id. It is read in resolveCachedResult and written only after a fetched
     * response arrives.
     */
    val cache: DirectionCache<String, CachedDirections> = cacheProvider
    val api: DirectionsApiProvider = swiggyApiProvider
    val operator: DirectionOperator = directionOperator
    val remoteConfig: FirebaseRemoteConfigApi = firebaseRemoteConfig
    val analyticsTracker: AnalyticsManager = nativeAnalyticsTracker

    /**
     * This counts as a hit only if an entry exists for params.id, it has points, and snap
     * returns non-null. A non-null operator result is returned as is, even if its result field is
     * null.
     */
    private fun resolveCachedResult(params: DirectionsUseCaseParams): DirectionOperatorResult {
        // Any null in the chain falls through to the fallback below. The inner return is non-local
        // because let is inline, so it exits the whole function.
        cache[params.id]
            ?.toDirectionsModelFromCache()
            ?.points
            ?.let { operator.snap(it, params.source, params.snapLimit) }
            ?.let { return it }

        // cacheKeyMiss is true here even when the entry existed but had no points or failed to
        // snap, and the snap distance keeps its default.
        return DirectionOperatorResult(
            result = null,
            snapLimit = params.snapLimit,
            cacheKeyMiss = true
        )
    }

    fun getDirections(params: DirectionsUseCaseParams): Single<DirectionsResult> {
        val cacheResult = resolveCachedResult(params)

        // Only the result field picks the branch. A snap result with null result still goes to the
        // network, keeping its own cacheKeyMiss and snap distance.
        if (cacheResult.result != null) {
            // A missing snap distance is logged as -1 so every value fits Map<String, Any>.
            val attributes =
                buildAnalyticsParams(params) +
                mapOf(
                    "currentSnapDistanceInMeters" to (cacheResult.currentSnapDistanceInMeters ?: -1L),
                    "cacheType" to "hit",
                    "cacheKeyMissing" to cacheResult.cacheKeyMiss
                )
            analyticsTracker.recordCustomEvent(
                "DE Directions Local Cache Usage Event",
                "super_de_general_events",
                attributes.toMutableMap()
            )
            // The snapped points become a single route, a list holding one list.
            return Single.just(
                DirectionsResult(points = listOf(cacheResult.result.toList()))
            )
        } else {
            // A miss sends two events: the same cache usage event as a hit, then a middleware
            // event that also names the API source.
            val cacheMissAttributes =
                buildAnalyticsParams(params) +
                mapOf(
                    "cacheType" to "miss",
                    "currentSnapDistanceInMeters" to (cacheResult.currentSnapDistanceInMeters ?: -1L),
                    "cacheKeyMissing" to cacheResult.cacheKeyMiss
                )
            analyticsTracker.recordCustomEvent(
                "DE Directions Local Cache Usage Event",
                "super_de_general_events",
                cacheMissAttributes.toMutableMap()
            )

            val attributes =
                buildAnalyticsParams(params) +
                mapOf(
                    "cacheType" to "miss",
                    "currentSnapDistanceInMeters" to (cacheResult.currentSnapDistanceInMeters ?: -1L),
                    "cacheKeyMissing" to cacheResult.cacheKeyMiss,
                    "sourceOfApi" to "SWIGGY"
                )

            analyticsTracker.recordCustomEvent(
                "DE Directions Middleware Event",
                "super_de_general_events",
                attributes.toMutableMap()
            )

            // The cache write and impression run inside map, so they happen only when the Single
            // emits a response. An error skips both and leaves the cache unchanged.
            return api.fetchDirections(params).map { res ->
                cache.put(params.id, res.toCachedDirections())
                trackResponseEvent(params, "SWIGGY", res)
                res.toDirectionsModelFromResponse()
            }
        }
    }

    private fun buildAnalyticsParams(params: DirectionsUseCaseParams
    ): Map<String, Any> {
        return buildMap<String, Any> {
            put("source", params.componentName)
            put("snapLimit", params.snapLimit)
            put("maxElementsInCache", cache.maxSize())
            put("currentElementsInCache", cache.size())
            put("cacheEnabled", remoteConfig.isDirectionsMiddlewareCacheEnabled())

            // Order and app fields are added only when metaData exists. Each null field becomes
            // "Unknown", and taskId is included only in that case.
            params.metaData?.let { meta ->
                put("screenName", meta.screenName ?: "Unknown")
                put("orderId", meta.orderId ?: "Unknown")
                put("orderType", meta.orderType ?: "Unknown")
                put("taskId", params.id)
                put("appState", meta.appState ?: "Unknown")
                put("isAppInForeground", meta.isAppInForeground ?: "Unknown")
            }
        }
    }

    private fun trackResponseEvent(
        params: DirectionsUseCaseParams,
        source: String,
        response: DirectionsResponse
    ) {
        // A response with no routes logs no impression.
        val firstRoute: Route = response.directions.firstOrNull()
            ?: return

        val attributes = buildMap<String, Any> {
            put("sn", params.metaData?.screenName ?: params.componentName)
            put("on", "direction-middleware")
            put("f1", firstRoute.routeId ?: "Unknown")
            // Counts all routes, even though only the first route's id is sent.
            put("f2", response.directions.size)
            put("f3", params.metaData?.orderId ?: "Unknown")
            put("f4", params.id)
            put("f5", source)
            put("f6", params.metaData?.appState ?: "Unknown")
            // Falls back to -1 when TrueTime returns null, and is logged next to the device clock
            // in f8.
            put("f7", TrueTimeClient.now() ?: -1L)
            put("f8", System.currentTimeMillis())
        }

        analyticsTracker.recordEvent("impression", attributes)
    }
}
