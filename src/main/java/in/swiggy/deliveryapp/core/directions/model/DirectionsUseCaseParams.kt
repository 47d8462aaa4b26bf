package `in`.swiggy.deliveryapp.core.directions.model

import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.network.api.request.direction.DirectionsRequest
import `in`.swiggy.deliveryapp.network.api.request.direction.Loc
import `in`.swiggy.deliveryapp.network.api.request.direction.POI

/**
 * Params needed for Directions
 * @property id Id of the directions request
 * @property source Source LatLng
 * @property destination Destination LatLng
 * @property wayPoints WayPoints for Source and Destination
 * @property componentName Directions Component Name
 * @property snapLimit Snap limit of the directions
 * @property metaData Optional [MetaData] of the request
 */
data class DirectionsUseCaseParams(
    val id: String,
    val source: LatLng,
    val destination: LatLng,
    val componentName: String,
    val wayPoints: List<LatLng> = emptyList(),
    val snapLimit: Long,
    val metaData: MetaData? = null
) {

    /**
     * Only source, destination and waypoints go into the request. id, componentName, snapLimit and
     * metaData are never sent. Waypoints keep their list order, and an empty list gives no
     * waypoints.
     */
    fun toDirectionsRequest(): DirectionsRequest {
        return DirectionsRequest(
            origin = POI(Loc(source.latitude, source.longitude)),
            destination = POI(Loc(destination.latitude, destination.longitude)),
            waypoints = wayPoints.map { POI(Loc(it.latitude, it.longitude)) })
    }
}
