/*
 * Drives a Google Map for a delivery trip: markers, geofence and delivery-position data arrive
 * through the MapController setters and become overlays and camera moves. attachMap must come
 * first for anything to draw; markers set earlier are kept and replayed by initializeMap. A
 * moveCamera update either refits the camera or goes through fitRouteToCamera, which adds the
 * delivery marker and hands callDirectionsApiIfRequired to runDirectionsCall. That method either
 * fetches directions on an IO thread and draws an animated route on the main thread, or, when a
 * waypoint is too far off, builds dashed curved projections off the main thread. Every Rx
 * subscription joins one CompositeDisposable that onDestroyed disposes.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.SquareCap
import `in`.swiggy.deliveryapp.core.ColorIds
import `in`.swiggy.deliveryapp.core.DrawableIds
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.directions.DirectionsRepository
import `in`.swiggy.deliveryapp.core.directions.model.DirectionsResult
import `in`.swiggy.deliveryapp.core.directions.model.DirectionsUseCaseParams
import `in`.swiggy.deliveryapp.core.directions.model.MetaData
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.ui.maps.GeofenceBoundary
import `in`.swiggy.deliveryapp.core.react.ui.maps.MapMarker
import `in`.swiggy.deliveryapp.core.react.ui.maps.dpToPx
import `in`.swiggy.deliveryapp.core.react.ui.maps.zoomCameraUpdate
import `in`.swiggy.deliveryapp.core.react.ui.maps.adapters.MarkerInfoWindowAdapter
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.MarkerPositionAnimator
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.NearestPointFinder
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.PolyLineAnimator
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.animateMarkerWithCallback
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.animateTo
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.boundsOf
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.curveControlPoint
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.MapGeometry.distanceBetween
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.hasMoved
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.ifAllNotNull2
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.isValid
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.lastPoint
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.moveTo
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.runDelayed
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.runDirectionsCall
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.safeGet
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DeliveryMapManager constructor(private val context: Context) : MapController {

    /**
     * Field-injected in init; reading any of these before the inject call throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var firebaseRemoteConfig: FirebaseRemoteConfigApi
    @Inject lateinit var analyticsTracker: AnalyticsManager
    @Inject lateinit var tripStatusTracker: TripStatusTracker
    @Inject lateinit var directionsUseCase: DirectionsRepository
    @Inject lateinit var lifeCycleObservers: LifeCycleObserverHolder

    private var mapData: GeofenceBoundary? = null
    /**
     * At most one of these two overlays is on the map, since each geofence draw first removes both
     * through clearGeofenceOverlays.
     */
    private var geofencePolygon: Polygon? = null
    private var geofenceCircle: Circle? = null

    private var taskId: String? = null
    /**
     * Set by setLocationEnabled; it only decides whether curved projections are drawn when the
     * route is not being followed.
     */
    private var routeEnabled = false
    private var googleMap: GoogleMap? = null

    /**
     * Pixel values set in initializeMap, used both for GoogleMap.setPadding and to shrink the fit
     * size in fitCameraToBounds.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    private var deliveryGuyLatLng: LatLng? = null
    private var deliveryGuyBearing: Double? = null
    private var deliveryGuyMarker: Marker? = null
    /**
     * Position from before the latest moveCamera call, compared with the new one by hasMoved.
     */
    private var previousLatLng: LatLng? = null
    private var directionMarkerOptions: MarkerOptions? = null
    /**
     * Set by setTrafficEnabled and cleared in callDirectionsApiIfRequired when a waypoint lies
     * beyond offRouteThreshold; only setTrafficEnabled sets it back to true.
     */
    private var routeFollowing = true
    private var directionsDisposable: Disposable? = null
    /**
     * Last directions result drawn; an equal result arriving again is not redrawn.
     */
    private var lastDirections: DirectionsResult? = null
    /**
     * Default used only until init replaces it from remote config; compared against
     * distanceBetween results.
     */
    private var offRouteThreshold: Long = 30000

    /**
     * Holds the directions, polyline and delayed subscriptions so onDestroyed disposes them
     * together; a disposed CompositeDisposable disposes anything added afterwards at once.
     */
    private val disposables: CompositeDisposable? = CompositeDisposable()

    private var routePolyline: Polyline? = null
    /**
     * One point list per route of the last directions result; entry 0 is replaced by the animated
     * polyline's points when the marker animation ends.
     */
    private var routePoints = ArrayList<List<LatLng>>()
    /**
     * Curved projection polylines and their shadows from loadRoutePolylines, removed before each
     * reload and before each directions attempt.
     */
    private var routePolylines = ArrayList<Polyline>()
    private var shadowPolylines = ArrayList<Polyline>()
    private var polylineDisposable: Disposable? = null
    private var routeIndex = -1
    private var orderId: String? = null
    private var orderType: String? = null
    private var screenName: String? = null

    /**
     * Positions of the markers actually added, in input order; every bounds and projection is
     * built from this list.
     */
    private val markerLatLngs = ArrayList<LatLng>()
    private val markers = ArrayList<Marker>()
    /**
     * Last added marker with a non-empty title; marker and map clicks show its info window again.
     */
    private var infoWindowMarker: Marker? = null
    /**
     * Markers received before attachMap; initializeMap passes them to setMarkers.
     */
    private var pendingMarkerData: List<MapMarker>? = null

    /**
     * Injection has to run before the remote config read on the next line.
     */
    init {
        (context.applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        offRouteThreshold = firebaseRemoteConfig.maxDistanceAllowedPolylineMetres
    }

    companion object {

        private val logTag = DeliveryMapManager::class.java.simpleName
        /**
         * Camera centre used at zoom 10 before any bounds fit.
         */
        val defaultCenter = LatLng(22.702982, 77.922347)

        private val projectionPattern = listOf(Dash(30f), Gap(20f))
        private val shadowPattern = listOf(Dash(30f), Gap(20f))
        fun getLogTag(): String = logTag
    }

    /**
     * One shared onError handler that logs under the class tag, so failed subscriptions are logged
     * rather than left without an error handler in RxJava.
     */
    private class ThrowableLogger private constructor() : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Timber.tag(getLogTag()).e(error)
        }

        companion object {
            val instance = ThrowableLogger()
        }
    }

    /**
     * Stores the geofence and draws it at once if a map is attached; otherwise initializeMap draws
     * it.
     */
    override fun setListener(data: GeofenceBoundary?) {
        mapData = data
        googleMap?.let {
            drawGeofence()
        }
    }

    private fun clearGeofenceOverlays() {
        geofenceCircle?.remove()
        geofenceCircle = null
        geofencePolygon?.remove()
        geofencePolygon = null
    }

    /**
     * Removes each polyline from the map and empties the list so it can be refilled.
     */
    private fun removePolylines(polylines: ArrayList<Polyline>) {
        for (polyline in polylines) {
            polyline.remove()
        }
        polylines.clear()
    }

    override fun setLocationEnabled(locationEnabled: Boolean) {
        routeEnabled = locationEnabled
    }

    override fun attachMap(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.initializeMap()
    }

    override fun setSecondaryText(orderId: String) {
        this.orderId = orderId
    }

    override fun setPrimaryText(taskId: String) {
        this.taskId = taskId
    }

    override fun setIconUrl(orderType: String) {
        this.orderType = orderType
    }

    /**
     * Replaces all markers: removes the old ones, their positions and the route polyline, then
     * adds one marker per entry with both coordinates. With no map yet the list is parked in
     * pendingMarkerData.
     */
    override fun setMarkers(x: List<MapMarker>?) {
        val map = googleMap
        if (map == null) {
            pendingMarkerData = x
            return
        }
        if (markers.isNotEmpty()) {
            for (marker in markers) {
                marker.isVisible = false
                marker.remove()
            }
        }
        markers.clear()
        markerLatLngs.clear()
        routePolyline?.remove()
        // Route points are reset as well, since they were computed for the old marker set.
        this.routePoints = ArrayList()

        if (x != null) {
            for (marker in x) {
                val latitude = marker.coordinates?.latitude
                val longitude = marker.coordinates?.longitude
                // Entries missing a latitude or longitude are skipped, so markerLatLngs can be
                // shorter than the input.
                if (latitude != null && longitude != null) {
                    val latLng = LatLng(latitude, longitude)
                    val markerOptions = MarkerOptions().position(latLng)
                    // A non-blank type is looked up as a drawable resource name; when nothing
                    // matches (id 0) the default marker icon stays.
                    marker.type?.takeIf { it.isNotBlank() }?.let {
                        val scaledWidth = context.dpToPx(36f)
                        val scaledHeight = context.dpToPx(36f)
                        val drawable = getDrawableResId(it).takeIf { id -> id != 0 }?.let { id -> ContextCompat.getDrawable(context, id) } as BitmapDrawable?
                        drawable?.let { bd ->
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bd.bitmap, scaledHeight, scaledWidth, false)))
                        }
                    }

                    // The anchor is applied only when both of its parts are present.
                    ifAllNotNull2(marker.anchor?.first, marker.anchor?.second) { f, s ->
                        markerOptions.anchor(f.toFloat(), s.toFloat())
                    }
                    // A title makes the marker show an info window through
                    // MarkerInfoWindowAdapter, and the last titled marker becomes
                    // infoWindowMarker.
                    if (!marker.markerId.isNullOrEmpty()) {
                        markerOptions.title(marker.markerId)
                        map.setInfoWindowAdapter(MarkerInfoWindowAdapter(this.context))
                    }
                    val mapMarker = map.addMarker(markerOptions)
                    mapMarker?.let {
                        this.markers.add(it)
                        markerLatLngs.add(latLng)
                        if (!mapMarker.title.isNullOrEmpty()) {
                            mapMarker.showInfoWindow()
                            infoWindowMarker = mapMarker
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the name at run time; returns 0 when no drawable with that name exists.
     */
    private fun getDrawableResId(name: String): Int {
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    /**
     * Records the new fix and bearing, then either fits markers plus the new position without
     * animation when hasMoved is true, or goes through fitRouteToCamera, which can add the
     * delivery marker and request directions.
     */
    override fun moveCamera(newDeliveryGuyLatLng: LatLng, bearing: Double) {
        previousLatLng = this.deliveryGuyLatLng
        deliveryGuyLatLng = newDeliveryGuyLatLng
        deliveryGuyBearing = bearing
        if (hasMoved(newDeliveryGuyLatLng, previousLatLng)) {
            ifAllNotNull2(googleMap, buildBounds(markerLatLngs, newDeliveryGuyLatLng)) { validMap, bounds ->
                fitCameraToBounds(validMap, bounds, 0, false)
            }
        } else {
            val map = googleMap
            if (map != null) {
                fitRouteToCamera(map, deliveryGuyLatLng)
            }
        }
    }

    /**
     * Sets padding, hides the built-in controls, centres on defaultCenter, replays pending
     * markers, fits the camera to them, draws the geofence and installs click listeners; it runs
     * on each attachMap.
     */
    @SuppressLint("MissingPermission")
    private fun initializeMap() {
        paddingLeft = context.dpToPx(24f)
        paddingTop = context.dpToPx(24f)
        paddingRight = context.dpToPx(24f)
        // The bottom padding is larger, keeping the fitted area clear of the lower part of the
        // screen.
        paddingBottom = context.dpToPx(200f)

        googleMap?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        googleMap?.uiSettings?.apply {
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isCompassEnabled = false
            isIndoorLevelPickerEnabled = false
            isMapToolbarEnabled = false
        }

        val cameraUpdate = zoomCameraUpdate(defaultCenter, 10f)
        googleMap?.moveCamera(cameraUpdate)
        // Works only because attachMap assigns googleMap first; while it is null setMarkers just
        // parks the data.
        setMarkers(pendingMarkerData)

        ifAllNotNull2(
            googleMap,
            buildBounds(markerLatLngs, deliveryGuyLatLng)
        ) { validMap, bounds ->
            fitCameraToBounds(validMap, bounds, 0, false)
        }
        drawGeofence()

        googleMap?.setOnMarkerClickListener {
            infoWindowMarker?.showInfoWindow()
            // Returning true consumes the click, so the default centring and per-marker info
            // window are skipped and only infoWindowMarker's window is shown.
            return@setOnMarkerClickListener true
        }
        googleMap?.setOnMapClickListener {
            infoWindowMarker?.showInfoWindow()
        }
    }

    override fun setMapStyle(screenName: String) {
        this.screenName = screenName
    }

    override fun setTrafficEnabled(trafficEnabled: Boolean) {
        // The traffic flag is used as the route-following switch.
        routeFollowing = trafficEnabled
    }

    /**
     * Animated 800 ms fit to all markers plus the delivery position when valid; with no points it
     * does nothing.
     */
    override fun clear() {
        val bounds = ArrayList<LatLng>()
        bounds.addAll(markerLatLngs)
        deliveryGuyLatLng?.let {
            if (isValid(it)) {
                bounds.add(it)
            }
        }
        if (bounds.isEmpty()) return

        val latLngBounds = boundsOf(*bounds.toTypedArray())
        googleMap?.let { map ->
            fitCameraToBounds(map, latLngBounds, 800, true)
        }
    }

    /**
     * Afterwards googleMap is null, so setters only store data, and subscriptions added to the
     * disposed composite are disposed immediately.
     */
    override fun onDestroyed() {
        disposables?.dispose()
        this.googleMap = null
    }

    /**
     * Fits bounds into a width and height equal to the screen size minus the stored padding, on
     * top of the padding set on the map. On a 1080 px wide screen with 72 px left and right
     * padding the width passed is 936. duration is used only when animate is true.
     */
    private fun fitCameraToBounds(map: GoogleMap, bounds: LatLngBounds, duration: Int, animate: Boolean) {
        val scaledPaddingX = context.resources.displayMetrics.widthPixels - paddingLeft - paddingRight
        val scaledPaddingY = context.resources.displayMetrics.heightPixels - paddingTop - paddingBottom
        if (animate) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, scaledPaddingX, scaledPaddingY, 0), duration, null)
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, scaledPaddingX, scaledPaddingY, 0))
        }
    }

    /**
     * Stores every route's points but draws only the first route, animating its polyline over 1200
     * ms and then, through animateMarkerWithCallback, the delivery marker along it. onComplete
     * runs right after the animation starts, not when it ends; an empty routes list changes
     * nothing.
     */
    private fun drawRoute(directions: DirectionsResult, deliveryGuyLatLng: LatLng, bounds: LatLngBounds, onComplete: (() -> Unit)? = null) {
        val firstRoute = directions.routes
        if (firstRoute.isNotEmpty()) {
            routePolyline?.remove()
            routePoints = ArrayList()
            firstRoute.forEachIndexed { index, route ->
                routePoints.add(route)
                if (index == 0) {
                    val polyline = googleMap?.addPolyline(createRoutePolylineOptions())
                    polyline?.let { _polyline ->
                        PolyLineAnimator(_polyline, route, 1200).startAnimation {
                            animateMarkerWithCallback(googleMap, deliveryGuyMarker, _polyline, deliveryGuyLatLng, bounds, true, ::animateMarker)
                        }
                        routePolyline = _polyline
                        routeIndex = 0
                        onComplete?.invoke()
                    }
                }
            }
        }
    }

    /**
     * The circle wins when both radius and point are present; otherwise a non-empty polyline is
     * drawn as a polygon, and with no data nothing changes.
     */
    private fun drawGeofence() {
        mapData?.let {
            val radius = it.radius
            val center = it.point
            if (radius != null && center != null) {
                drawCircleGeofence(radius, center)
            } else {
                val data = it.polyline
                if (!data.isNullOrEmpty()) {
                    drawPolygonGeofence(data)
                }
            }
        }
    }

    private fun drawPolygonGeofence(data: List<LatLng>) {
        clearGeofenceOverlays()

        val polygonOptions = PolygonOptions()
        polygonOptions.addAll(data)
        polygonOptions.strokeWidth(2f)
        polygonOptions.strokeColor(ContextCompat.getColor(context, ColorIds.geofence_boundary_border))
        polygonOptions.fillColor(ContextCompat.getColor(context, ColorIds.geofence_background_color))

        geofencePolygon = googleMap?.addPolygon(polygonOptions)
    }

    private fun drawCircleGeofence(radius: Int, center: LatLng) {
        clearGeofenceOverlays()

        val circleOptions = CircleOptions()
        circleOptions.center(center)
        circleOptions.radius(radius.toDouble())
        circleOptions.strokeWidth(2f)
        circleOptions.strokeColor(ContextCompat.getColor(context, ColorIds.geofence_boundary_border))
        circleOptions.fillColor(ContextCompat.getColor(context, ColorIds.geofence_background_color))

        geofenceCircle = googleMap?.addCircle(circleOptions)
    }

    /**
     * Creates the delivery marker once; its options, a 32 dp icon centred on the position and
     * drawn flat, are built on first use and reused.
     */
    private fun addDeliveryGuyMarker(latLng: LatLng) {
        if (deliveryGuyMarker == null) {
            if (directionMarkerOptions == null) {
                val scaledWidth = context.dpToPx(32f)
                val scaledHeight = context.dpToPx(32f)
                val drawable = ContextCompat.getDrawable(context, DrawableIds.de_direction_marker) as BitmapDrawable
                val icon: Bitmap = Bitmap.createScaledBitmap(drawable.bitmap, scaledHeight, scaledWidth, false)
                directionMarkerOptions = MarkerOptions().flat(true).position(latLng).icon(BitmapDescriptorFactory.fromBitmap(icon))
                directionMarkerOptions?.anchor(0.5f, 0.5f)
            }
            deliveryGuyMarker = googleMap?.addMarker(directionMarkerOptions!!)
            // Starts rotated 90 degrees; flat(true) makes the rotation relative to the map rather
            // than the screen.
            deliveryGuyMarker?.rotation = 90f
        }
    }

    /**
     * Needs at least one marker. With a valid delivery position it adds the delivery marker on
     * first use, then hands the markers, the last marker as origin and bounds that include the
     * delivery position to runDirectionsCall. Without one it animates a fit to the markers only.
     */
    private fun fitRouteToCamera(googleMap: GoogleMap, deliveryGuyLatLng: LatLng?, animationDuration: Int = 2000) {
        val tempLatLngsList = ArrayList<LatLng>()
        tempLatLngsList.addAll(markerLatLngs)
        if (tempLatLngsList.isEmpty()) return

        val bounds = boundsOf(*tempLatLngsList.toTypedArray())
        deliveryGuyLatLng?.let {
            if (isValid(deliveryGuyLatLng)) {
                if (deliveryGuyMarker == null) {
                    addDeliveryGuyMarker(deliveryGuyLatLng)
                    // animate is false here, so this fit is instant and animationDuration is not
                    // used.
                    fitCameraToBounds(googleMap, bounds, animationDuration, false)
                }
                val routeBounds = ArrayList<LatLng>()
                routeBounds.addAll(tempLatLngsList)
                routeBounds.add(deliveryGuyLatLng)
                val routeBoundsLatLttngs = boundsOf(*routeBounds.toTypedArray())
                val origin = tempLatLngsList.lastPoint()
                runDirectionsCall(googleMap, deliveryGuyLatLng, origin, tempLatLngsList, routeBoundsLatLttngs,::callDirectionsApiIfRequired)
            } else {
                fitCameraToBounds(googleMap, bounds, animationDuration, true)
            }
        } ?: run {
            fitCameraToBounds(googleMap, bounds, animationDuration, true)
        }
    }

    /**
     * Clears the projections, then chooses between a directions route and projections.
     */
    private fun callDirectionsApiIfRequired(googleMap: GoogleMap, deliveryGuyLatLng: LatLng, orderLatLng: LatLng, waypointLatLngs: List<LatLng>, routeBounds: LatLngBounds) {
        removePolylines(routePolylines)
        removePolylines(shadowPolylines)
        // Falls back to 15 when remote config gives null.
        val snappingLimit = firebaseRemoteConfig.snappingLimitOrderFlow ?: 15L

        val directionsWaypoints: MutableList<LatLng> = mutableListOf()
        // A single waypoint sends no intermediate points; with two or more, withoutEndpoints later
        // strips the delivery and order positions, so [A, B, C] with order position C gives [A,
        // B].
        if (waypointLatLngs.size > 1) {
            directionsWaypoints.addAll(waypointLatLngs)
        }
        // Any waypoint farther than offRouteThreshold from the delivery position turns route
        // following off.
        for (waypoint in waypointLatLngs) {
            val distanceMetres = distanceBetween(deliveryGuyLatLng, waypoint)
            if (distanceMetres > offRouteThreshold) {
                routeFollowing = false
            }
        }

        // Off route: drops the directions polyline and shows curved projections instead, but only
        // when routeEnabled is set.
        if (!routeFollowing) {
            routePolyline?.remove()
            routePoints = ArrayList()
            if (routeEnabled) loadRoutePolylines()
            return
        }

        // Disposes the previous request so a late result from it cannot draw over a newer one.
        directionsDisposable?.dispose()

        // Without a taskId no directions request is made.
        taskId?.let { id ->
            // Drop origin and destination from the waypoints
            val waypoints = directionsWaypoints.withoutEndpoints(deliveryGuyLatLng, orderLatLng)
            val connectivityWrapper = lifeCycleObservers.activityLifeCycleObserver
            // The foreground flag is false when the observer does not know it.
            val metaData = MetaData(screenName, orderId, orderType, id, connectivityWrapper.getCurrentStateName(), connectivityWrapper.isForeground ?: false)
            val directions = directionsUseCase.getDirections(
                    DirectionsUseCaseParams(
                                            id,
                                            deliveryGuyLatLng,
                                          orderLatLng,
                                          "deliveryApp.SwiggyMapView",
                                            waypoints,
                    snappingLimit,
                    metaData))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // Results arrive on the main thread; only a result not equal to lastDirections is
            // drawn, and errors go to ThrowableLogger.
            directionsDisposable = directions.subscribe(
                { result ->
                    if (lastDirections != result) {
                        lastDirections = result
                        showDirectionsRoute(
                            result = result,
                            googleMap = googleMap,
                            deliveryGuyLatLng = deliveryGuyLatLng,
                            orderLatLng = orderLatLng,
                            waypointLatLngs = waypointLatLngs,
                            routeBounds = routeBounds
                        )
                    }
                },
                ThrowableLogger.instance
            )
            directionsDisposable?.let { disposables?.add(it) }
        }
    }

    /**
     * Works on a copy and removes only the first occurrence of each endpoint, leaving the receiver
     * unchanged.
     */
    private fun List<LatLng>.withoutEndpoints(origin: LatLng, destination: LatLng): List<LatLng> {
        return this.toMutableList().apply {
            remove(origin)
            remove(destination)
        }
    }

    /**
     * Returns at once when the marker already sits on orderLatLng. Otherwise it animates the
     * delivery marker along the polyline, reversed, starting from the index given by
     * findNearestIndexOnPolyline, refitting the camera on each point when animate is set; at the
     * end the first stored route becomes the polyline's current points.
     */
    private fun animateMarker(googleMap: GoogleMap, marker: Marker, polyline: Polyline?, orderLatLng: LatLng, bounds: LatLngBounds, animate: Boolean) {
        if (marker.position == orderLatLng) return
        polyline?.let {
            val currentIndex = findNearestIndexOnPolyline(polyline, orderLatLng)
            MarkerPositionAnimator(deliveryGuyMarker, polyline, currentIndex).animate(
                onEachPoint = {
                                if (animate) fitCameraToBounds(googleMap, bounds, 800, true)
                              }, onComplete = {
                if(routePoints.size > 0) {
                    routePoints.removeAt(0)
                    routePoints.add(0, polyline.points)
                }
            }, reverseDirection = true)

        }
    }

    /**
     * Returns the index after the nearest point, or the nearest index itself when it is the last
     * one, and -1 for null points or an out-of-range index. With 5 points, nearest 2 gives 3 and
     * nearest 4 gives 4.
     */
    private fun findNearestPointIndex(points: MutableList<LatLng>?, orderLatLng: LatLng): Int {
        var currentIndex = -1
        if(points != null) {
            val pointIndex: Int = NearestPointFinder.findNearestPoint(orderLatLng, points).second ?: -1
            val pointsCount = points.size
            if (pointIndex in 0 until pointsCount) {
                currentIndex = pointIndex
                if (++currentIndex >= points.size) {
                    currentIndex = pointIndex
                }
            }
        }
        return currentIndex
    }

    private fun findNearestIndexOnPolyline(polyline: Polyline?, orderLatLng: LatLng): Int {
        return findNearestPointIndex(polyline?.points, orderLatLng)
    }

    /**
     * Options are built off the main thread and polylines are added on the main thread. Any
     * earlier load is disposed, so only the latest load adds polylines. The markers and the
     * delivery position are copied here, on the main thread that writes them, before the build.
     */
    private fun loadRoutePolylines() {
        // Removes the current projections and cancels any pending build before starting a new one.
        removePolylines(routePolylines)
        removePolylines(shadowPolylines)
        polylineDisposable?.dispose()
        val latLngs = ArrayList(markerLatLngs)
        val from = deliveryGuyLatLng
        val polylines = Flowable.fromCallable { buildRoutePolylinePairs(from, latLngs) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : LoggingSubscriber<Pair<ArrayList<PolylineOptions>, ArrayList<PolylineOptions>>>() {
                override fun onNext(polylineOptionsPair: Pair<ArrayList<PolylineOptions>, ArrayList<PolylineOptions>>) {
                    // New lists are made here; the old polylines were already removed when this
                    // load began.
                    routePolylines = ArrayList()
                    shadowPolylines = ArrayList()
                    polylineOptionsPair.first?.forEach { polylineOptions ->
                        routePolylines.add(googleMap!!.addPolyline(polylineOptions))
                    }
                    polylineOptionsPair.second?.forEach { polylineOptions ->
                        shadowPolylines.add(googleMap!!.addPolyline(polylineOptions))
                    }
                }
            })
        polylineDisposable = polylines
        polylines.let { disposables?.add(it) }
    }

    /**
     * Builds one route and one shadow curve from the delivery position to the first marker, then
     * one pair per consecutive marker pair, so 3 markers give 3 routes and 3 shadows. A null
     * position or no markers gives two empty lists.
     */
    private fun buildRoutePolylinePairs(from: LatLng?, markerLatLngs: List<LatLng>): Pair<ArrayList<PolylineOptions>, ArrayList<PolylineOptions>> {
        if (from != null && markerLatLngs.isNotEmpty()) {
            val routes = ArrayList<PolylineOptions>()
            val shadows = ArrayList<PolylineOptions>()
            routes.add(
                createCurvedPolylineOptions(from, markerLatLngs[0], 24.0)
                    .pattern(projectionPattern)
                    .color(ContextCompat.getColor(context, ColorIds.projection_color))
            )
            // The shadow joins the same two ends with a smaller curve argument and the shadow
            // colour.
            shadows.add(
                createCurvedPolylineOptions(from, markerLatLngs[0], 12.0)
                    .pattern(shadowPattern)
                    .color(ContextCompat.getColor(context, ColorIds.projection_shadow_color))
            )
            for (i in 0 until markerLatLngs.size - 1) {
                val orig = markerLatLngs[i]
                val dest = markerLatLngs[i + 1]
                routes.add(
                    createCurvedPolylineOptions(orig, dest, 24.0)
                        .pattern(projectionPattern)
                        .color(ContextCompat.getColor(context, ColorIds.projection_color))
                )
                shadows.add(
                    createCurvedPolylineOptions(orig, dest, 12.0)
                        .pattern(shadowPattern)
                        .color(ContextCompat.getColor(context, ColorIds.projection_shadow_color))
                )
            }
            return Pair(routes, shadows)
        }
        return Pair(ArrayList(), ArrayList())
    }

    /**
     * Returns null when there are neither positions nor a delivery position.
     */
    private fun buildBounds(latLngs: List<LatLng>, deliveryGuyLatLng: LatLng?): LatLngBounds? {
        val bounds = ArrayList<LatLng>()
        bounds.addAll(latLngs)
        deliveryGuyLatLng?.let { bounds.add(it) }
        return if (bounds.isEmpty()) null else boundsOf(*bounds.toTypedArray())
    }

    /**
     * Style of the directions route polyline, separate from the dashed projection style.
     */
    private fun createRoutePolylineOptions(): PolylineOptions {
        val routePolylineOptions = PolylineOptions()
        routePolylineOptions.width(10f)
        routePolylineOptions.startCap(SquareCap())
        routePolylineOptions.endCap(SquareCap())
        routePolylineOptions.jointType(JointType.ROUND)
        routePolylineOptions.color(ContextCompat.getColor(context, ColorIds.polyline_color))
        return routePolylineOptions
    }

    /**
     * Samples t from 0 to 1 in floating-point steps of 0.001, giving about a thousand points; at t
     * = 0.5 the point is 0.25 dest + 0.5 control + 0.25 orig. widthDp only feeds
     * curveControlPoint; the line width is fixed at 10.
     */
    private fun createCurvedPolylineOptions(orig: LatLng, dest: LatLng, widthDp: Double): PolylineOptions {
        val controlPoint = curveControlPoint(orig, dest, widthDp)
        val points = ArrayList<LatLng>()
        val curvedPolylineOptions = PolylineOptions().width(10f)
        // Quadratic Bezier curve from dest to orig around the control point
        var t = 0.0
        while (t <= 1.0) {
            val latLng = LatLng(
                (1 - t) * (1 - t) * dest.latitude + 2 * (1 - t) * t * controlPoint.latitude + t * t * orig.latitude,
                (1 - t) * (1 - t) * dest.longitude + 2 * (1 - t) * t * controlPoint.longitude + t * t * orig.longitude
            )
            points.add(latLng)
            t += 0.001
        }
        curvedPolylineOptions.addAll(points)
        return curvedPolylineOptions
    }

    /**
     * Moves the existing delivery marker to the new position over 800 ms with a camera fit, then
     * draws the route. 600 ms later the marker goes to the route's first point over 300 ms, jumps
     * to its second point, and the camera fits the marker, order position and waypoints.
     */
    private fun showDirectionsRoute(result: DirectionsResult, googleMap: GoogleMap, deliveryGuyLatLng: LatLng, orderLatLng: LatLng, waypointLatLngs: List<LatLng>, routeBounds: LatLngBounds) {
        val marker = deliveryGuyMarker
        if (marker != null) {
            animateTo(marker, deliveryGuyLatLng, 800) { fitCameraToBounds(googleMap, routeBounds, 800, true) }
        }

        drawRoute(result, deliveryGuyLatLng, routeBounds) {
            // The delayed task joins disposables, so onDestroyed disposes it with the rest.
            disposables?.add(runDelayed({
                if (routePoints.isNotEmpty()) {
                    val firstPoint = routePoints.safeGet(0)
                    val firstPointFirstLatLng = firstPoint?.safeGet(0)
                    val deliveryGuyMarker = deliveryGuyMarker
                    if (deliveryGuyMarker != null) {
                        animateTo(deliveryGuyMarker, firstPointFirstLatLng, 300) {
                            val firstPointSecondLatLng = routePoints.safeGet(0)?.safeGet(1)
                            deliveryGuyMarker.moveTo(firstPointSecondLatLng)
                            val pointsToFit = ArrayList<LatLng>()
                            pointsToFit.add(deliveryGuyMarker.getPosition())
                            pointsToFit.add(orderLatLng)
                            pointsToFit.addAll(waypointLatLngs)
                            val bounds = boundsOf(*pointsToFit.toTypedArray())
                            fitCameraToBounds(googleMap, bounds, 300, true)
                        }
                    }
                }
            }, 600L, TimeUnit.MILLISECONDS))
        }
    }
}
