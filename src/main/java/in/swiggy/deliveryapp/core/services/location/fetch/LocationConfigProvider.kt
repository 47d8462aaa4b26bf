package `in`.swiggy.deliveryapp.core.services.location.fetch

import `in`.swiggy.deliveryapp.core.configs.location.fetch.LocationConfigSource

/**
 * Interface to fetch location config source
 * from remote config or backend apis
 */
interface LocationConfigProvider {

    /**
     * Called on every access; the implementation here returns one shared instance.
     */
    fun get(): LocationConfigSource
}
