/*
 * Opens the Google Maps app in navigation mode, either for a task whose location TripStatusTracker
 * can resolve or for a coordinate string. navigate looks up the task, derives its LatLng and, when
 * both exist, calls launchMapsForTask, which starts the intent and emits a STARTED event.
 * emitEvent pushes each event to a processor and to AnalyticsManager. Launch failures are caught
 * and logged rather than passed to callers.
 */
package `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.getTaskLatLng
import `in`.swiggy.deliveryapp.core.kotlin.isCreated
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import io.reactivex.processors.PublishProcessor
import io.reactivex.Single
import timber.log.Timber

class NavigationLauncherImpl(private val context: Context,
                             private val entityStatusTracker: TripStatusTracker,
                             private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
                             private val nativeAnalyticsTracker: AnalyticsManager) : NavigationLauncher {

    fun prepare() {}
    override fun init() {}

    /**
     * A PublishProcessor passes each event only to subscribers present at the time of onNext;
     * earlier events are not replayed.
     */
    private val eventSubject: PublishProcessor<NavigationEvent> = PublishProcessor.create()

    // Launches maps and returns null when the task location is known; otherwise returns a source that fails.
    override fun navigate(taskId: Long, isFullAddressReq: Boolean, openInSplitScreen: Boolean): Single<Boolean>? {
        prepare()
        val entity = entityStatusTracker.getOrderById(taskId)
        // The location is derived with the remote config and can be null even for a known task;
        // either null blocks the launch.
        val latLng = entity?.run { getTaskLatLng(firebaseRemoteConfig) }
        val isReady = entity != null && latLng != null
        if (isReady) {
            launchMapsForTask(taskId, latLng!!)
        } else {
            return Single.fromCallable<Boolean> {
                // The message records which lookup was null and, when the task exists, its
                // isCreated value; the error surfaces only when the caller subscribes.
                throw Exception("conditions not met ${entity == null}, ${latLng == null} || ${entity !=null && entity.isCreated }")
            }
        }
        return null
    }


    override fun openInMaps(locationString: String) {
        try {
            // Expects latitude,longitude, so "12.9,77.6" gives 12.9 and 77.6; a missing part or a
            // non-number throws and is caught below, so nothing opens.
            val parts = locationString.split(",")
            LatLng(parts[0].toDouble(),
                    parts[1].toDouble())
                    .apply {
                        Timber.d("$$$$ launchGoogleMaps for latLng: $locationString")
                        val gmmIntentUri = Uri.parse("google.navigation:q=$latitude,$longitude&mode=l")
                        Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                            // NEW_TASK is required to start an activity from a context that is not
                            // an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // Restricts the intent to the Google Maps app; if it is absent
                            // startActivity throws and the catch logs it.
                            setPackage("com.google.android.apps.maps")
                            context.startActivity(this)
                        }
                    }

        } catch (t: Throwable) {
            println("throwable : $t")
            logError(t)
        }
    }

    fun launchMapsForTask(id: Long, latLng: LatLng) {
        try {
            Timber.d("$$$$ launchGoogleMaps for taskId : $id, latLng: ${latLng.latitude}, ${latLng.longitude}")
            val gmmIntentUri = Uri.parse("google.navigation:q=${latLng.latitude},${latLng.longitude}&mode=l")
            Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setPackage("com.google.android.apps.maps")
                context.startActivity(this)
            }
            // Emitted only after startActivity returns, so a failed launch produces no STARTED
            // event.
            emitEvent(id, NavigationEventType.STARTED)
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }



    /**
     * Each call publishes and tracks the same event instance; flags defaults to null.
     */
    fun emitEvent(id: Long, status: NavigationEventType, flags: Boolean? = null) {
        NavigationEvent(id, status, flags).apply {
            eventSubject.onNext(this)
            trackEvent(this)
        }
    }

    private fun trackEvent(event: NavigationEvent) {
        nativeAnalyticsTracker.trackLocationNavigation(event)
    }


}
