/*
 * Nullable radius, point and polyline that the map controller receives.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

import com.google.android.gms.maps.model.LatLng

data class GeofenceBoundary(val radius: Int?, val point: LatLng?, val polyline: List<LatLng>?)
