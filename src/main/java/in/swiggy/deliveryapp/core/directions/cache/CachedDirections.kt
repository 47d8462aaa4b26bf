package `in`.swiggy.deliveryapp.core.directions.cache

/**
 * The routes kept in a DirectionCache, each with its points and its encoded polyline.
 */
data class CachedDirections(val directions: List<CacheDirection>)
