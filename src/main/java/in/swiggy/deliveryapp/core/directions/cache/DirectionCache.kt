package `in`.swiggy.deliveryapp.core.directions.cache

/**
 * Cache for directions, from which clients can get cached directions for a key.
 */
interface DirectionCache<K, V> {
    /**
     * @return The maximum number of entries in the cache
     */
    fun maxSize(): Int

    /**
     * @return The number of cached entries in the cache
     */
    fun size(): Int

    /**
     * @return cached value for given [key]
     */
    operator fun get(key: K): V?

    /**
     * Store [key], [value] in the cache
     *
     * @param key Cache key
     * @param value Value to cache
     */
    fun put(key: K, value: V)
}
