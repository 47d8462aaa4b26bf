package `in`.swiggy.deliveryapp.core.directions.cache

import com.google.android.gms.maps.model.LatLng

/**
 * Directions Wrapper with additional data like Compressed Directions.
 * @property direction Direction LatLng
 * @property compressedDirections Compressed String form of the direction
 */
data class CacheDirection(
    val direction: List<LatLng>,
    val compressedDirections: String
)
