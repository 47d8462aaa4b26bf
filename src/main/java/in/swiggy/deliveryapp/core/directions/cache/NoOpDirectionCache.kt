package `in`.swiggy.deliveryapp.core.directions.cache

/**
 * This is a No Operation Direction Cache, used when Directions should not be cached.
 */
class NoOpDirectionCache : DirectionCache<String, CachedDirections> {
    override fun maxSize(): Int = 0

    override fun size(): Int = 0

    override fun get(key: String): CachedDirections? = null

    /**
     * Values are thrown away, so get always returns null.
     */
    override fun put(key: String, value: CachedDirections) {}
}
