/*
 * A MapContainer for React Native that can make the camera follow the device's location. On
 * construction it injects its LocationDataSource and ConstraintTypeChecker, then asks for the map;
 * once the map is ready it registers a host lifecycle listener and starts the location
 * subscription. subscribeLocation is the single place that starts or stops the subscription, and
 * it reads four flags: showDeLocation from the prop, mapReady, paused from host pause and resume,
 * and destroyed from destroy. Each accepted location becomes a moveCamera call with the fix's
 * latitude, longitude and accuracy.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

import android.location.Location
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ReactMapView(context: ThemedReactContext, rnDaggerComponent: ViewInjector) : MapContainer(context), OnMapReadyCallback {
    private val tag = ReactMapView::class.java.simpleName
    private val reactContext: ThemedReactContext = context
    private var lifecycleListener: LifecycleEventListener? = null
    private var subscription: Disposable? = null
    private var showDeLocation: Boolean = false
    private var paused = false
    private var destroyed = false
    private var mapReady = false

    @Inject
    lateinit var locationDataSource: LocationDataSource

    @Inject
    lateinit var constraintManager: ConstraintTypeChecker

    init {
        // Injection comes first because onMapReady leads to subscribeLocation, which uses the
        // injected data source and checker.
        rnDaggerComponent.inject(this)
        withMap(::onMapReady)
    }

    override fun destroy() {
        super.destroy()
        // Set after super.destroy; the lifecycle callbacks check it so a later host pause or
        // resume does not touch the map or restart location updates.
        destroyed = true
        disposeSubscription()
        reactContext.removeLifecycleEventListener(lifecycleListener)
    }

    override fun onMapReady(map: GoogleMap) {
        mapReady = true
        lifecycleListener = object : LifecycleEventListener {
            override fun onHostDestroy() {
            }

            override fun onHostPause() {
                // paused is recorded even after destroy, but the MapView and subscription are only
                // touched while the view is alive.
                if (!destroyed) {
                    pause()
                    disposeSubscription()
                }
                paused = true
            }

            override fun onHostResume() {
                paused = false
                if (!destroyed) {
                    resume()
                    subscribeLocation()
                }
            }
        }
        reactContext.addLifecycleEventListener(lifecycleListener)
        subscribeLocation()
    }


    private fun subscribeLocation() {
        // The flag and a ready, resumed, not destroyed view are required. Otherwise any existing
        // subscription is stopped, so turning the flag off stops camera updates.
        if (showDeLocation && mapReady && !paused && !destroyed) {
            // Any earlier subscription is disposed before being replaced, so repeated calls never
            // leave two running.
            subscription?.dispose()
            val currentLocation = locationDataSource.getCurrentLocation()
            // The last known location, if any, moves the camera at once instead of waiting for the
            // first update.
            currentLocation?.also { pushLocation(it) }
            // Only locations that pass the accuracy constraint move the camera.
            subscription = locationDataSource.observeLocation().distinctUntilChanged()
                    .filter { newLocation -> constraintManager.checkConstraintType(ConstraintType.ACCURACY, newLocation) }
                    .debounce(LOCATION_THROTTLE_INTERVAL_MS, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : LoggingSubscriber<Location>() {
                        // Delivered on the main thread, where moveCamera works with the map.
                        override fun onNext(newLocation: Location) {
                            pushLocation(newLocation)
                        }
                    })

        } else {
            subscription?.dispose()
        }
    }

    fun setMarkers(markers: List<MapMarker>?) {
        setMapMarkers(markers)
    }

    fun setShowDELocation(showDELocation: Boolean) {
        // Takes effect at once: turning it on subscribes when the map is ready and not paused, and
        // turning it off disposes the subscription.
        this.showDeLocation = showDELocation;
        subscribeLocation()
    }

    companion object {
        /**
         * Debounce quiet period: with fixes passing the filter every 100 ms, the window keeps
         * restarting and onNext fires only 300 ms after the last of them.
         */
        private const val LOCATION_THROTTLE_INTERVAL_MS = 300L
    }

    fun pushLocation(newLocation: Location) {
        // Location.accuracy is a Float in meters; it is widened to Double for the controller.
        moveCamera(LatLng(newLocation.latitude, newLocation.longitude), newLocation.accuracy.toDouble())
    }

    private fun disposeSubscription() {
        subscription?.dispose()
    }
}
