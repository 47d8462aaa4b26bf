package `in`.swiggy.deliveryapp.core.directions.model

import com.google.android.gms.maps.model.LatLng

/**
 * The routes of one directions answer, each a list of points in travel order; map code reads them
 * as routes.
 */
class DirectionsResult(val points: List<List<LatLng>>) {
    val routes: List<List<LatLng>>
        get() = points
}
