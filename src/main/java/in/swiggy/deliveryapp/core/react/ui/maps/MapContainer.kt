/*
 * A FrameLayout that inflates a map layout, holds its MapView and forwards marker, camera, style
 * and geofence settings to a MapController built by MapControllerFactory. The GoogleMap is created
 * lazily: the first withMap call drives the MapView through onCreate and onResume, waits for
 * getMapAsync, caches the map and attaches it to the controller, and later calls get the cached
 * map at once. pause and resume pass straight to the MapView, while destroy schedules its
 * onDestroy for the next frame and then notifies the controller. Every setter relies on the
 * controller that init creates, which is why the constructor runs init first.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

import android.content.Context
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.LayoutIds
import `in`.swiggy.deliveryapp.core.ViewIds
import `in`.swiggy.deliveryapp.core.react.ui.maps.manager.MapController
import `in`.swiggy.deliveryapp.core.react.ui.maps.manager.MapControllerFactory

open class MapContainer : FrameLayout {
    private lateinit var customMapViewManager: MapController
    private var focusMapLayout: View? = null
    private var mapView: MapView? = null
    private var googleMap: GoogleMap? = null
    private var focusMapContainer: View? = null
    private var destroyScheduled = false

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    // Destroys the MapView on the next frame; later calls do nothing.
    @Synchronized
    private fun scheduleDestroy() {
        if (destroyScheduled) {
            return
        }
        destroyScheduled = true
        // The flag is already set at this point, so with no MapView the destroy is skipped for
        // good.
        if (mapView == null) {
            return
        }
        try {
            // Choreographer.getInstance needs a thread with a Looper; any failure is only logged
            // and the MapView is then never destroyed.
            Choreographer.getInstance().postFrameCallback {
                mapView?.onDestroy()
            }
        } catch (t: Throwable) {
            t.logError()
        }
    }

    fun withMap(listener: (map: GoogleMap) -> Unit) {
        val map = googleMap
        // With no cached map, the MapView lifecycle is started and the map fetched asynchronously;
        // the listener runs only once the map is ready, and never if mapView is null.
        if (map == null) {
            mapView?.apply {
                onCreate(null)
                onResume()
                getMapAsync {
                    googleMap = it
                    customMapViewManager.attachMap(it)
                    listener(it)
                }
            }
        } else {
            listener(map)
        }
    }

    open fun destroy() {
        scheduleDestroy()
        customMapViewManager.onDestroyed()
    }

    fun init(attrs: AttributeSet?, defStyle: Int) {
        // Passing this view as root attaches the inflated layout as a child of this FrameLayout.
        val view = View.inflate(context, LayoutIds.custom_maps_layout, this);
        customMapViewManager = MapControllerFactory(context).createMapController()
        mapView = view.findViewById(ViewIds.mapView)
        focusMapContainer = view.findViewById(ViewIds.focus_map_container)
        focusMapLayout = view.findViewById(ViewIds.focus_map_layout)
        // Tapping the focus layout calls the controller's clear.
        focusMapLayout?.setOnClickListener { customMapViewManager.clear() }
    }

    fun pause() {
        mapView?.onPause()
    }

    fun resume() {
        mapView?.onResume()
    }

    fun moveCamera(newLatLng: LatLng, accuracy: Double) {
        customMapViewManager.moveCamera(newLatLng, accuracy)
    }

    fun setTopMargin(topMargin: Int) {
        // The cast requires the container's parent to be a ConstraintLayout; reassigning the
        // params makes the new margin take effect in layout.
        val layoutParams = focusMapContainer?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = topMargin
        focusMapContainer?.layoutParams = layoutParams
    }

    fun setGeofenceBoundary(geofenceBoundary: GeofenceBoundary?) {
        customMapViewManager.setListener(geofenceBoundary)
    }

    fun setMapMarkers(markers: List<MapMarker>?) {
        customMapViewManager.setMarkers(markers)
    }

    fun setShowProjections(showProjections: Boolean) {
        customMapViewManager.setLocationEnabled(showProjections)
    }

    fun setScreenName(screenName: String) {
        customMapViewManager.setMapStyle(screenName)
    }

    fun setTaskId(taskId: String) {
        customMapViewManager.setPrimaryText(taskId)
    }

    fun setOrderId(orderId: String) {
        customMapViewManager.setSecondaryText(orderId)
    }

    fun setOrderType(orderType: String) {
        customMapViewManager.setIconUrl(orderType)
    }


    fun setShowRoutes(showRoutes: Boolean) {
        customMapViewManager.setTrafficEnabled(showRoutes)
    }

    companion object
}
