/*
 * Supplies a single LocationSyncServiceV2 to callers of SyncServiceProvider.get, building it
 * lazily on the first get or getSyncService call. The constructor dependencies go straight into
 * that service. The remote config and analytics tracker are kept only to send an impression event,
 * carrying the remote-config variant, just before the service is built. Both entry points read the
 * same lazy holder, so they return the same instance.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.provider

import android.content.SharedPreferences
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.sync.LocationSync
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.v2.LocationSyncServiceV2
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.network.IDeliveryService
import timber.log.Timber

class NewLocationSyncProvider(private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
                              private val nativeAnalyticsTracker: AnalyticsManager,
                              deliveryService: IDeliveryService,
                              entityStatusTracker: TripStatusTracker,
                              activityRecognition: ActivityRecognitionSource,
                              locationConfigSourceProvider: LocationConfigProvider,
                              rxSchedulers: SchedulerProvider,
                              sharedPreferences: SharedPreferences) : SyncServiceProvider {

    // The impression is logged once, when the service is first created
    private val lazyService = lazy {
        // This runs before the constructor, so the event is sent even if building the service then
        // throws; Kotlin's default lazy would then retry on the next access and send another
        // event.
        logImpression()
        LocationSyncServiceV2(deliveryService,
                activityRecognition,
                locationConfigSourceProvider,
                entityStatusTracker,
                rxSchedulers,
                sharedPreferences)
    }

    fun getSyncService(): LocationSync = lazyService.value

    fun logImpression() {
        Timber.d("Location sync service newer impl")
        letSafely {
            val variantName = "variant_location_service"
            val variant = firebaseRemoteConfig.getString(variantName)
            // f1 carries the remote-config value read for variant_location_service.
            val parameters = hashMapOf("sn" to "location_service",
                    "f1" to variant,
                    "ov" to true)
            nativeAnalyticsTracker.recordEvent("impression", parameters)
        }
    }

    /**
     * Delegates to getSyncService, so every get after the first returns the cached instance.
     */
    override fun get(): LocationSync {
        return getSyncService()
    }
}
