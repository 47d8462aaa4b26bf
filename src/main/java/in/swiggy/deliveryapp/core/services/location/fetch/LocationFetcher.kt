package `in`.swiggy.deliveryapp.core.services.location.fetch

import `in`.swiggy.deliveryapp.core.services.location.LocationFetchConfig
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource

/**
 * Extends LocationDataSource, so a fetcher can be used wherever a data source is expected.
 * setListener takes a whole LocationFetchConfig, not a callback.
 */
interface LocationFetcher : LocationDataSource {
    /**
     * Update all the configuration of [LocationFetcher]
     *
     * @param locationFetchConfig config for fetcher
     */
    fun setListener(locationFetchConfig: LocationFetchConfig)

    /**
     * Returns true if the fetch service is already in
     * running state.
     *
     * @return boolean true if running
     */
    val isFetching: Boolean

    /**
     * Runs single shot instance on all the providers.
     */
    fun refresh()
}
