/*
 * Holds a snap outcome: matched route or null, the limit, and nearest distance in metres.
 */
package `in`.swiggy.deliveryapp.core.directions.operator

import com.google.android.gms.maps.model.LatLng

data class DirectionOperatorResult(
    val result: List<LatLng>?,
    val snapLimit: Long?,
    val currentSnapDistanceInMeters: Long? = null,
    val cacheKeyMiss: Boolean = false,
)
