package `in`.swiggy.deliveryapp.core.initialize.location

import dagger.Lazy
import `in`.swiggy.deliveryapp.core.directions.DirectionsRepository
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import timber.log.Timber

class LocationInitializer(
    private val locationTracker: LocationFetcher,
    private val directions: Lazy<DirectionsRepository>
) : LocationInitHost {

    /**
     * Built on first use, not while the application is injected: its cache reads a remote-config
     * flag whose defaults the start sets later.
     */
    override val directionsUseCase: DirectionsRepository
        get() = directions.get()

    /**
     * The fetcher itself is returned as the data source, so LocationFetcher must also be a
     * LocationDataSource.
     */
    override val locationDataSource: LocationDataSource
        get() = locationTracker

    /**
     * This only logs. The callback is never invoked.
     */
    override fun initialize(onDependencyInjected: (() -> Unit)?) {
        Timber.tag(TAG).d("onCreate()")
    }

    companion object {
        private val TAG = LocationInitializer::class.java.simpleName
    }
}
