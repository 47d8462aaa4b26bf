/*
 * Bridges JS to location and map helpers. It covers routing between two points, square bounds
 * around a point, point-in-polygon and proximity tests, opening a map URI, and starting or
 * stopping shared location updates. Route and bounds work runs on an IO scheduler and settles its
 * promise on the main thread. The polygon and proximity checks answer on the calling thread.
 * Request maps from JS use the companion key constants. Construction initializes
 * LocationUpdatesManager, which startLocationUpdates and stopLocationUpdates later drive.
 */
package `in`.swiggy.deliveryapp.react.module.location

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.directions.model.DirectionsUseCaseParams
import `in`.swiggy.deliveryapp.core.initialize.location.LocationInitHost
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.sqrt

class LocationModule(
  private val context: ReactApplicationContext,
  private val rxSchedulers: SchedulerProvider,
  private val locationInitializer: LocationInitHost,
  private val locationCapturePostLoginImpl: LocationSyncPostLogin,
  private val activityLifeCycleObserver: ActivityLifeCycleObserver
) : ReactContextBaseJavaModule(context) {

  /**
   * This runs once per module instance, before any start or stop call can reach the shared
   * manager.
   */
  init {
    LocationUpdatesManager.initialize(context, locationInitializer, rxSchedulers)
  }

  override fun getName(): String {
    return "LocationModule"
  }

  @SuppressLint("CheckResult")
  @ReactMethod
  fun getRoute(requestMap: ReadableMap, promise: Promise) {
    // All five keys are required, and a missing one rejects with the whole map in the message. The
    // optional keys, threshold and encoded, get defaults below.
    if (!requestMap.hasKey(ID_KEY)
      || !requestMap.hasKey(SOURCE_KEY)
      || !requestMap.hasKey(DESTINATION_KEY)
      || !requestMap.hasKey(COMPONENT_NAME_KEY)
      || !requestMap.hasKey(SNAP_LIMIT_KEY)
    ) {
      promise.reject(
        IllegalArgumentException("Mandatory arguments are missing: $requestMap")
      )
      return
    }

    // hasKey has passed, so a key that is present with an explicit null value throws here rather
    // than rejecting the promise.
    val id = requestMap.getString(ID_KEY)!!
    val componentName = requestMap.getString(COMPONENT_NAME_KEY)!!
    // JS numbers arrive as doubles, and toLong truncates them, so a snapLimit of 3.9 becomes 3.
    val snapLimit = requestMap.getDouble(SNAP_LIMIT_KEY).toLong()
    val source = requestMap.getMap(SOURCE_KEY)!!
    val sourceLatLng = source.toLatLng()
    val destination = requestMap.getMap(DESTINATION_KEY)!!
    val destinationLatLng = destination.toLatLng()

    // Only a positive threshold is used. Missing, 0 or -5 all fall back to 30000 m.
    val thresholdInMeters = if (
      requestMap.hasKey(THRESHOLD_IN_METERS_KEY) &&
      requestMap.getInt(THRESHOLD_IN_METERS_KEY) > 0
    ) {
      requestMap.getInt(THRESHOLD_IN_METERS_KEY)
    } else {
      DEFAULT_DIRECTION_THRESHOLD_METERS
    }

    val encoded = if (requestMap.hasKey(ENCODED_KEY)) {
      requestMap.getBoolean(ENCODED_KEY)
    } else {
      false
    }

    // Source & Destination threshold validation
    if (!arePointsWithinThreshold(
        first = sourceLatLng,
        second = destinationLatLng,
        thresholdInMeters = thresholdInMeters
      )
    ) {
      // The check uses strict less-than, so with the default threshold, points exactly 30000 m
      // apart are rejected before any directions request is made.
      promise.reject(
        IllegalStateException(
          "source & destination points are" +
            " more than $thresholdInMeters meters apart"
        )
      )
      return
    }

    // The request runs on the io scheduler, and the promise is settled on the main thread.
    locationInitializer.directionsUseCase
      .getDirections(
        params = DirectionsUseCaseParams(
          id = id,
          source = sourceLatLng,
          destination = destinationLatLng,
          componentName = componentName,
          snapLimit = snapLimit
        )
      )
      .subscribeOn(rxSchedulers.io())
      .observeOn(rxSchedulers.mainThread())
      .subscribe(
        { response ->
          val res = Arguments.createMap()
          // This flattens the route and adds either an encoded polyline or a coordinate array,
          // plus the total distance.
          res.addRoute(
            route = response.routes,
            encoded = encoded
          )
          promise.resolve(res)
        },
        { exception ->
          promise.reject(exception)
        }
      )
  }

  @SuppressLint("CheckResult")
  @ReactMethod
  fun getSquareBoundsForLocation(locationMap: ReadableMap, radius: Int, promise: Promise) {
    // This computation uses the global io and main schedulers directly rather than the injected
    // rxSchedulers.
    Single.create<List<LatLng>> { singleEmitter ->
      val location = locationMap.toLatLng()
      // For a square with half-side radius, the centre-to-corner distance is radius·√2. For
      // example, radius 100 gives about 141.4 m along heading 225 (south-west) and heading 45
      // (north-east).
      val distandeAcrossDiagonal = radius * sqrt(2.0)
      val southWest = SphericalUtil.computeOffset(
        location,
        distandeAcrossDiagonal,
        225.0
      )
      val northEast = SphericalUtil.computeOffset(
        location,
        distandeAcrossDiagonal,
        45.0
      )
      // The remaining two corners reuse the latitude of one computed corner and the longitude of
      // the other.
      val northWest = LatLng(northEast.latitude, southWest.longitude)
      val southEast = LatLng(southWest.latitude, northEast.longitude)
      // The corners are listed clockwise starting from north-east.
      singleEmitter.onSuccess(listOf(northEast, southEast, southWest, northWest))
    }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        { res ->
          val locationRes = Arguments.createMap()
          locationRes.putArray("polygon", res.toReadableArray())
          promise.resolve(locationRes)
        },
        { exception ->
          promise.reject(exception)
        }
      )
  }

  @ReactMethod
  fun isLocationInsideRegion(locationMap: ReadableMap, polygonArray: ReadableArray, promise: Promise) {
    val location = locationMap.toLatLng()
    val region = polygonArray.toLatLngList()
    try {
      // Passing false as the geodesic flag makes polygon edges rhumb lines rather than
      // great-circle arcs.
      promise.resolve(
        PolyUtil.containsLocation(location, region, false)
      )
    } catch (ex: Exception) {
      promise.reject(ex)
    }
  }

  @ReactMethod
  fun isLocationNear(
    currentLocationMap: ReadableMap,
    newLocationMap: ReadableMap,
    thresholdInMeters: Int,
    promise: Promise
  ) {
    val currentLocation = currentLocationMap.toLatLng()
    val newLocation = newLocationMap.toLatLng()
    try {
      // Distance is symmetric, so the argument order does not matter. The result is true only when
      // the points are strictly closer than the threshold.
      promise.resolve(
        arePointsWithinThreshold(newLocation, currentLocation, thresholdInMeters)
      )
    } catch (ex: Exception) {
      promise.reject(ex)
    }
  }

  @ReactMethod
  fun navigateToGoogleMaps(uri: String, promise: Promise) {
    try {
      // Any URI that some app can view is opened, not only map links.
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
      // ReactApplicationContext is not an Activity, and Android requires NEW_TASK when starting an
      // activity from a non-Activity context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
      promise.resolve(true)
    } catch (e: ActivityNotFoundException) {
      // JS gets false when no installed app handles the URI. Other exceptions are not caught here.
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun startLocationUpdates(requestMap: ReadableMap) {
    val throttleDurationInSeconds =
      if (requestMap.hasKey(THROTTLE_DURATION_KEY)) {
        // The double from JS is truncated, so 2.7 becomes 2 seconds. A missing key gives 5
        // seconds.
        requestMap.getDouble(THROTTLE_DURATION_KEY).toLong()
      } else {
        DEFAULT_TIMEOUT_SECONDS
      }
    LocationUpdatesManager.startLocationUpdates(
      activityLifeCycleObserver = activityLifeCycleObserver,
      timeoutSeconds = throttleDurationInSeconds
    )
  }

  @ReactMethod
  fun stopLocationUpdates() {
    LocationUpdatesManager.stopLocationUpdates()
  }

  @ReactMethod
  fun updateOnLocationPermissionGranted() {
    // This only forwards the event; any capture that follows is handled by LocationSyncPostLogin.
    locationCapturePostLoginImpl.onLocationPermissionGranted()
  }

  /**
   * These strings are the field names shared with JS, both in request maps and in result maps.
   */
  companion object {
    const val ENCODED_ROUTE_KEY = "encodedRoute"
    const val ROUTE_KEY = "route"
    const val DISTANCE_IN_METERS_KEY = "distanceInMeters"
    const val ID_KEY = "id"
    const val SOURCE_KEY = "source"
    const val DESTINATION_KEY = "destination"
    const val COMPONENT_NAME_KEY = "componentName"
    const val SNAP_LIMIT_KEY = "snapLimit"
    const val THRESHOLD_IN_METERS_KEY = "thresholdInMeters"
    const val THROTTLE_DURATION_KEY = "throttleDuration"
    const val ENCODED_KEY = "encoded"
    const val DEFAULT_DIRECTION_THRESHOLD_METERS = 30000
    const val DEFAULT_TIMEOUT_SECONDS = 5L
  }

  /**
   * Distance is in meters from SphericalUtil, and the comparison is strict.
   */
  private fun arePointsWithinThreshold(
    first: LatLng,
    second: LatLng,
    thresholdInMeters: Int
  ) = SphericalUtil.computeDistanceBetween(first, second) < thresholdInMeters

  /**
   * Segments are concatenated in order. For example, [[A,B],[B,C]] becomes [A,B,B,C], and the
   * repeated B adds no length. Exactly one of encodedRoute or route is written, and
   * distanceInMeters is always written.
   */
  private fun WritableMap.addRoute(route: List<List<LatLng>>, encoded: Boolean) {
    val path = route.flatten()
    val distance = if (path != null) SphericalUtil.computeLength(path) else null
    if (encoded) {
      val polyline = if (path != null) PolyUtil.encode(path) else null
      putString(ENCODED_ROUTE_KEY, polyline)
    } else {
      val pathArray = path?.toReadableArray() ?: Arguments.createArray()
      putArray(ROUTE_KEY, pathArray)
    }
    // An empty route gives a path with fewer than two points, so computeLength returns 0.0.
    putDouble(DISTANCE_IN_METERS_KEY, distance ?: 0.0)
  }
}
