package `in`.swiggy.deliveryapp.core.directions.cache

import androidx.collection.LruCache
import `in`.swiggy.deliveryapp.core.directions.util.toCachedDirectionsFromPolylines

/**
 * A simple LRU cache implementation that stores only the compressed directions.
 *
 * @param maxSize Maximum number of Entries into the LRU cache
 */
class LruDirectionCache(maxSize: Int) : DirectionCache<String, CachedDirections> {
    /**
     * Only the compressed strings are kept, one per direction, in order. get decodes them again on
     * every hit. Each entry counts as one, so maxSize limits the number of keys.
     */
    private val cache = LruCache<String, List<String>>(maxSize)

    override fun maxSize(): Int = cache.maxSize()

    override fun size(): Int = cache.size()

    override operator fun get(key: String): CachedDirections? {
        val compressedDirectionStringList = cache[key]
        compressedDirectionStringList?.let {
            return it.toCachedDirectionsFromPolylines()
        }
        return null
    }

    override fun put(key: String, value: CachedDirections) {
        cache.put(key, value.directions.map { it.compressedDirections })
    }

    companion object
}
