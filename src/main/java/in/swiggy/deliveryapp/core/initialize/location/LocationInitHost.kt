/*
 * Init step contract that exposes a directions repository and a location data source for other
 * startup code to use.
 */
package `in`.swiggy.deliveryapp.core.initialize.location

import `in`.swiggy.deliveryapp.core.directions.DirectionsRepository
import `in`.swiggy.deliveryapp.core.initialize.InitStep
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource

interface LocationInitHost : InitStep {

    val directionsUseCase: DirectionsRepository

    val locationDataSource: LocationDataSource
}
