/*
 * Declares a map controller that is handed a GoogleMap through attachMap and takes camera
 * position, traffic, location, markers, style, text colors, an icon and a geofence listener from
 * its caller; clear and onDestroyed end its use.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.manager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.core.react.ui.maps.GeofenceBoundary
import `in`.swiggy.deliveryapp.core.react.ui.maps.MapMarker

interface MapController {

    fun setListener(listener: GeofenceBoundary?);
    fun setLocationEnabled(status: Boolean);
    fun setMapStyle(mapStyle: String)

    fun attachMap(map: GoogleMap)
    fun moveCamera(refCoordinate: LatLng, limitCoordinate: Double)
    fun setTrafficEnabled(status: Boolean)
    fun setMarkers(markers: List<MapMarker>?)
    fun setPrimaryText(colorThemes: String)
    fun setSecondaryText(colorThemes: String)
    fun setIconUrl(iconUrl: String)

    fun clear()
    fun onDestroyed()
}
