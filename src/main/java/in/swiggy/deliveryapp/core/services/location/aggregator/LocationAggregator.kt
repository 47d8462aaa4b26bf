/*
 * Contract for objects that add up travelled distance from location updates.
 */
package `in`.swiggy.deliveryapp.core.services.location.aggregator

import android.location.Location

interface LocationAggregator {

    val distance: Float

    fun updateLocation(newLocation: Location)

    fun clear()
}
