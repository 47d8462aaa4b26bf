/*
 * Takes one background location fix, logs an analytics impression for the outcome, and syncs the
 * fix when the user is logged in and the fix is accurate enough. enqueue first checks that some
 * user id exists. It then requests a location with a 10-second timeout and 15 updates, blocks for
 * the result, logs it, and conditionally syncs it. A missing id returns FAILURE, any thrown error
 * returns RETRY, and the rest returns SUCCESS.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.collectLocation

import android.location.Location
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.network.kotlin.capturedTimestampMillis
import java.util.concurrent.TimeUnit

class LocationCollector(
    private val deProfileManager: ProfileConfig,
    private val locationDataSource: LocationDataSource,
    private val locationSyncServiceProvider: SyncServiceProvider,
    private val locationSettingsMonitor: LocationSettingMonitor,
    private val analyticsManager: AnalyticsManager
) : WorkHandler<WorkEntity> {

    /**
     * Converted to milliseconds for requestLocation, so 10 becomes 10000.
     */
    private val locationTimeoutSeconds = 10L
    private val locationUpdateCount = 15
    /**
     * Compared with Location.accuracy in meters: a fix of 250 is synced, one of 301 is only
     * logged.
     */
    private val accuracyThreshold = 300

    /**
     * There is nothing to dispose, because enqueue blocks until it returns.
     */
    override fun cancel(input: WorkEntity) = Unit

    private val deId: String
        get() = if (deProfileManager.isLoggedIn()) deProfileManager.getUserId() else deProfileManager.getSavedUserId()

    /**
     * Builds the event under short keys. runCatching sends any failure to logError, so analytics
     * errors never change the work outcome.
     */
    private fun logImpression(result: Result<Location, Throwable>, attempt: Int) {
        runCatching {

            val meta = hashMapOf<String, Any?>()

            //screen_name
            meta["sn"] = "collect_location_background"

            //online_Status
            meta["on"] = deProfileManager.getStatus().name

            //load_status
            meta["ov"] = result.isSuccess.toString()

            //location
            if (result.isSuccess) {
                // value is read only on the success branch, and error only on the failure branch.
                val location = result.value!!
                meta["f1"] = "${location.latitude},${location.longitude}"
                meta["f2"] = location.accuracy.toString()
                meta["f3"] = location.capturedTimestampMillis().toString()
            } else {
                //exception
                result.error!!.let {
                    // Uses the exception message, or the class's simple name when the message is
                    // null or empty.
                    meta["f4"] = it.message.takeIf { str -> !str.isNullOrEmpty() }
                        ?: it::class.java.simpleName
                }
            }

            //location_permission
            meta["f5"] = locationSettingsMonitor.currentStatus().status.toString()
            meta["f6"] = locationSettingsMonitor.hasLocationPermission()
            //run attempt
            meta["f7"] = attempt
            //de id
            meta["f8"] = deId

            analyticsManager.trackEvent("impression", null, meta)

        }.onFailure(::logError)
    }

    override fun enqueue(input: WorkEntity): WorkOutcome {
        val attempt = input.retryAttempts
        try {
            // Fails only when the user is logged out and has no saved id; it returns FAILURE
            // rather than RETRY.
            if (deProfileManager.isLoggedIn().not() && deProfileManager.getSavedUserId().isNullOrBlank()) {
                logImpression(Result.failure(Exception("No DE id present")), attempt)
                return WorkOutcome.FAILURE
            }
            val locationRequest = locationDataSource
                .requestLocation(
                    TimeUnit.SECONDS.toMillis(locationTimeoutSeconds),
                    locationUpdateCount
                )
            // blockingGet waits for the first fix or error; an error is thrown here and caught
            // below.
            val location = locationRequest.blockingGet()

            logImpression(Result.success(location), attempt)

            // The login check is repeated because the earlier guard lets a logged-out user with a
            // saved id through; such fixes are logged but never synced.
            if (deProfileManager.isLoggedIn() && location.accuracy <= accuracyThreshold) {
                locationSyncServiceProvider.get().syncLocation(location)
            }
        } catch (e: Throwable) {
            logImpression(Result.failure(e), attempt)
            return WorkOutcome.RETRY
        }
        return WorkOutcome.SUCCESS
    }
}
