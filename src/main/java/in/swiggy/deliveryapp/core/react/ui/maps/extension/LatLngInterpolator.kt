package `in`.swiggy.deliveryapp.core.react.ui.maps.extension

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/**
 * The point a given fraction of the way from one point to another along the great circle.
 */
class LatLngInterpolator {
    fun interpolate(fraction: Float, from: LatLng, to: LatLng): LatLng =
        SphericalUtil.interpolate(from, to, fraction.toDouble())
}
