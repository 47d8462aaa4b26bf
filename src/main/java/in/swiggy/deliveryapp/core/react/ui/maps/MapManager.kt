/*
 * Registers ReactMapView with React Native under the name SwiggyMapView and maps each JS prop onto
 * a setter of that view. Markers arrive as a ReadableArray and the geofence as a ReadableMap, and
 * parseMarkers and parseRegion convert them before they reach the view. createViewInstance builds
 * each view with the injector this manager was given, and onDropViewInstance destroys the view
 * before the base class releases it.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector

class MapManager(val rnDaggerComponent: ViewInjector) : ViewGroupManager<ReactMapView>() {

    override fun getName(): String {
        return "SwiggyMapView"
    }

    @ReactProp(name = "topMargin")
    fun setTapToCenterTopMargin(mapView: ReactMapView, topMargin: Int) {
        mapView.setTopMargin(topMargin)
    }

    @ReactProp(name = "markers")
    fun setMarkers(mapView: ReactMapView, markersReadableArray: ReadableArray) {
        val markers = markersReadableArray.parseMarkers()
        mapView.setMarkers(markers)
    }

    @ReactProp(name = "showProjections")
    fun setShowProjections(mapView: ReactMapView, showProjections: Boolean) {
        mapView.setShowProjections(showProjections)
    }

    @ReactProp(name = "showDELocation")
    fun setShowDELocation(mapView: ReactMapView, showDELocation: Boolean) {
        mapView.setShowDELocation(showDELocation)
    }

    @ReactProp(name = "screenName")
    fun setScreenName(mapView: ReactMapView, screenName: String) {
        mapView.setScreenName(screenName)
    }

    @ReactProp(name = "taskId")
    fun setTaskId(mapView: ReactMapView, taskId: String) {
        mapView.setTaskId(taskId)
    }

    @ReactProp(name = "orderId")
    fun setOrderId(mapView: ReactMapView, orderId: String) {
        mapView.setOrderId(orderId)
    }

    @ReactProp(name = "orderType")
    fun setOrderType(mapView: ReactMapView, orderType: String) {
        mapView.setOrderType(orderType)
    }

    @ReactProp(name = "showRoutes")
    fun setShowRoutes(mapView: ReactMapView, showRoutes: Boolean) {
        mapView.setShowRoutes(showRoutes)
    }

    @ReactProp(name = "geofenceBoundary")
    fun setGeofenceBoundary(mapView: ReactMapView, map: ReadableMap?) {
        // A null map or a null parse result is ignored, so any boundary already set stays in
        // place.
        map ?: return
        val boundary = map.parseRegion()
        boundary?.apply { mapView.setGeofenceBoundary(boundary) }
    }

    public override fun createViewInstance(reactContext: ThemedReactContext): ReactMapView {
        return ReactMapView(reactContext, rnDaggerComponent)
    }

    override fun onDropViewInstance(mapView: ReactMapView) {
        // Stops the map and the location subscription before the view is dropped.
        mapView.destroy()
        super.onDropViewInstance(mapView)
    }
}
