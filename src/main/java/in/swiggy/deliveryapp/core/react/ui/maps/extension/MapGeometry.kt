package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil

/**
 * Polyline decoding and distances on the map, by android-maps-utils.
 */
object MapGeometry {
    fun decodePolyline(encoded: String): List<LatLng> = PolyUtil.decode(encoded)

    /** Metres along the great circle between two points. */
    fun distanceBetween(from: LatLng, to: LatLng): Float =
        SphericalUtil.computeDistanceBetween(from, to).toFloat()
}
