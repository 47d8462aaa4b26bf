/*
 * Streams device locations to JavaScript as "rnLocationUpdates" events, filtered by a location
 * constraint and gated by the activity lifecycle. initialize must run before anything else,
 * because every start call reads its lateinit fields. startLocationUpdates drops any previous
 * subscriptions, then subscribes to lifecycle events and location updates. A location passes the
 * constraint check and is emitted only while isStarted is true. stopLocationUpdates disposes both
 * subscriptions and clears the flag.
 */
package `in`.swiggy.deliveryapp.react.module.location

import android.location.Location
import androidx.lifecycle.Lifecycle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.initialize.location.LocationInitHost
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit

object LocationUpdatesManager {

  private val TAG = LocationUpdatesManager::class.java.simpleName

  private lateinit var reactContext: ReactContext
  private lateinit var locationInitializer: LocationInitHost
  private lateinit var rxSchedulers: SchedulerProvider

  private var locationSubscription: Disposable? = null
  private var lifecycleSubscription: Disposable? = null

  /**
   * Set true by a start and false by a stop, and the lifecycle stream then overwrites it: it is
   * true after ON_START, false after any other distinct event or a stream error.
   */
  private var isStarted = false

  fun initialize(
    reactContext: ReactContext,
    locationInitializer: LocationInitHost,
    rxSchedulers: SchedulerProvider
  ) {
    this.reactContext = reactContext
    this.locationInitializer = locationInitializer
    this.rxSchedulers = rxSchedulers
  }

  private fun RCTDeviceEventEmitter() =
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

  /**
   * A null subscription counts as inactive, as does a disposed one.
   */
  private fun isLocationActive(): Boolean {
    locationSubscription?.let {
      return !it.isDisposed
    }

    return false
  }

  private fun onLocationResult(it: Location) {

    // The check runs with no previous location, and its log treats any rejected location as a mock
    // location.
    if (!LocationConstraint.RealConstraint.checkConstraint(
        newLocation = it, location = null
      )
    ) {
      Timber.tag(TAG).d("onLocationResult() mock location found, blacklisted from synced list.")
      return
    }

    // A location that passes the check is still dropped while the lifecycle flag is false.
    if (isStarted) {
      emitLocation(it)
    }

  }

  private fun emitLocation(it: Location) {

    val locationObject: WritableMap = Arguments.createMap()

    val locationMap: WritableMap = Arguments.createMap()
    locationMap.putDouble("latitude", it.latitude)
    locationMap.putDouble("longitude", it.longitude)
    locationMap.putDouble("accuracy", it.accuracy.toDouble())
    locationMap.putDouble("time", it.time.toDouble())
    locationMap.putString("provider", it.provider)

    // "bearing" is omitted rather than set to 0 when there is none, so JS consumers must treat it
    // as optional.
    if (it.hasBearing()) {
      locationMap.putDouble("bearing", it.bearing.toDouble())
    }

    locationObject.putMap("location", locationMap)

    // Prefers TrueTimeClient when it returns a value and falls back to the device clock when it
    // returns null.
    val trueTime = TrueTimeClient.now()
    val currentTime = trueTime ?: System.currentTimeMillis()
    locationObject.putDouble("capturedTime", currentTime.toDouble())

    RCTDeviceEventEmitter().emit("rnLocationUpdates", locationObject)
  }

  fun startLocationUpdates(
    activityLifeCycleObserver: ActivityLifeCycleObserver, timeoutSeconds: Long
  ) {
    // Tears down any live stream first, so a repeated start never leaves two location or lifecycle
    // subscriptions running.
    if (isLocationActive() || lifecycleSubscription?.isDisposed == false) {
      stopLocationUpdates()
    }

    isStarted = true
    observeLifecycle(activityLifeCycleObserver)

    locationSubscription = locationInitializer.locationDataSource.observeLocation()
      .subscribeOn(rxSchedulers.io())
      .observeOn(rxSchedulers.mainThread())
      .timeout(timeoutSeconds, TimeUnit.SECONDS)
      .subscribe(
        { onLocationResult(it) },
        { Timber.tag(TAG).d("failed to get location updates") }
      )
  }

  fun stopLocationUpdates() {
    locationSubscription?.let {
      if (!it.isDisposed) {
        it.dispose()
      }
    }
    lifecycleSubscription?.let { if (!it.isDisposed) it.dispose() }
    isStarted = false
  }

  // Locations are only emitted while the activity is in the started state.
  private fun observeLifecycle(activityLifeCycleObserver: ActivityLifeCycleObserver) {
    // Both subscriptions deliver on the main-thread scheduler, so isStarted is written and read on
    // one thread. distinctUntilChanged prevents repeated identical normalized events from
    // re-setting the flag.
    lifecycleSubscription = activityLifeCycleObserver.eventStream
      .map { activityLifeCycleObserver.normalizeEvent(it) }.distinctUntilChanged()
      .subscribeOn(rxSchedulers.io())
      .observeOn(rxSchedulers.mainThread())
      .subscribe(
        { isStarted = it == Lifecycle.Event.ON_START },
        { isStarted = false }
      )
  }

}
