package `in`.swiggy.deliveryapp.core.directions.operator

import com.google.android.gms.maps.model.LatLng

/**
 * Picks at most one of the given routes for the current position and reports how far it lay.
 */
interface DirectionOperator {
    /**
     * @param [directions] The collection of routes to search from
     * @param [currentPosition] The desired location to search from
     * @param [snapLimit] Distance in metres at which we start or stop snapping routes
     */
    fun snap(directions: List<List<LatLng>>, currentPosition: LatLng, snapLimit: Long): DirectionOperatorResult
}
