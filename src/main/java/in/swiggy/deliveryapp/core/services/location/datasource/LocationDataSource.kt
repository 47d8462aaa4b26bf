package `in`.swiggy.deliveryapp.core.services.location.datasource

import android.location.Location
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Serves both single-shot requests and a continuous stream. getLastLocation and getCurrentLocation
 * can return null, so callers must handle a missing fix.
 */
interface LocationDataSource {
    /**
     * Fires single response.
     *
     * @param timeout time to wait before returning error
     * @param priority location priority you want to use
     */
    fun requestLocation(timeout: Long, priority: Int): Single<Location>

    /**
     * Returns last successful location fetched
     *
     * @see Location
     * @return nullable Location object
     */
    fun getLastLocation(): Location?

    /**
     * Always returns the lastSuccessful Location object
     *
     * @see Location
     */
    fun observeLocation(): Flowable<Location>

    /**
     * Returns currentAccurateLocation object from configured fetcher
     *
     * @see Location
     */
    fun getCurrentLocation(): Location?
}
