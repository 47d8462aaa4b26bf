/*
 * Drives the location flow for an Activity. It checks runtime location permissions, checks device
 * location settings through Play Services, and routes the activity's results back. Each outgoing
 * request carries one of four private request codes. The host activity must forward its permission
 * and activity results to the matching methods here, which dispatch on those codes. A declined
 * resolution dialog opens the system location screen, and returning from it finishes the activity
 * if GPS is still off. A denied permission opens app settings, and returning from there finishes
 * the activity unless both permissions are granted.
 */
package `in`.swiggy.deliveryapp.core.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.swiggy.deliveryapp.core.rxpermissions.AppPermissions
import timber.log.Timber

object LocationPermissionManager {

    /**
     * Log tag for most messages here; onActivityResult logs under "MainActivity" instead.
     */
    val TAG: String = LocationPermissionManager::class.java.simpleName

    enum class LocationStatus {
        ENABLED, DISABLED, DISABLED_AND_REQUESTED, DISABLED_AND_REQUESTED_VIA_LEGACY_METHOD
    }

    /**
     * These codes link each start call to its result handler below. They must not clash with other
     * request codes the host activity uses, since dispatch is by value alone.
     */
    private const val GPS_RESOLUTION_REQUEST = 1003
    private const val LOCATION_SETTINGS_REQUEST = 1004
    private const val LOCATION_PERMISSION_REQUEST = 1005
    private const val APP_SETTINGS_REQUEST = 1006


    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST -> {
                // Folding from true means an empty grantResults array counts as granted, so no
                // toast or settings redirect follows.
                val isGranted = grantResults.fold(true) { result, it ->
                    result && (it == PackageManager.PERMISSION_GRANTED)
                }
                Timber.tag(TAG).d("Location permission granted status: $isGranted")
                if (!isGranted) {
                    Toast.makeText(
                        activity,
                        "Please allow location permission".let {
                            // The extra phrase is added only on API levels above R, that is 31 and
                            // up.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                                it + " and select precise location"
                            } else {
                                it
                            }
                        },
                        Toast.LENGTH_SHORT
                    ).show()
                    // Started with APP_SETTINGS_REQUEST; the return is handled by
                    // onAppSettingsReturned.
                    openAppSettings(activity)
                }
            }
        }
    }

    fun onAppSettingsReturned(activity: Activity, requestCode: Int) {
        when (requestCode) {
            APP_SETTINGS_REQUEST -> {

                val rxPermission = AppPermissions.getInstance(activity.applicationContext)

                // Back from the app settings: if the location permission is still not given,
                // close the activity.
                if (!(rxPermission.isGranted("android.permission.ACCESS_COARSE_LOCATION")
                            && rxPermission.isGranted("android.permission.ACCESS_FINE_LOCATION"))
                ) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Unknown request codes match no branch and do nothing, so the host can pass every result
     * here. callback runs only once location is known to be on: after OK from the dialog, or when
     * GPS is found enabled on return from the location screen.
     */
    fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        callback: () -> Unit
    ) {
        when (requestCode) {
            GPS_RESOLUTION_REQUEST -> {
                when (resultCode) {
                    // GPS_RESOLUTION_REQUEST is the result of the resolution dialog. Result codes other
                    // than OK and CANCELED do nothing.
                    Activity.RESULT_OK -> callback()
                    Activity.RESULT_CANCELED -> {
                        Timber.tag("MainActivity")
                            .d("User denied location permission, redirecting to location settings screens")
                        // When the dialog is declined, the system location screen is opened. Its
                        // return arrives as LOCATION_SETTINGS_REQUEST.
                        openLocationSettings(activity)
                    }
                }
            }
            LOCATION_SETTINGS_REQUEST -> {
                Timber.tag("MainActivity")
                    .d("checking location settings after backpress from location settings")
                // If GPS is still off, the activity finishes and callback is not invoked.
                ensureGpsEnabled(activity, callback)
            }
        }
    }


    /**
     * function gets true when both coarse and fine are already granted, and false when they are
     * not and shouldRequest is false. When shouldRequest is true, the system prompt is shown and
     * function is not called. The outcome arrives later in onRequestPermissionsResult.
     */
    @SuppressLint("CheckResult")
    fun requestLocationPermission(
        activity: Activity,
        shouldRequest: Boolean = false,
        function: ((granted: Boolean) -> Unit)? = null
    ) {

        val rxPermissions = AppPermissions.getInstance(activity.applicationContext)
        if (!(rxPermissions.isGranted("android.permission.ACCESS_COARSE_LOCATION")
                    && rxPermissions.isGranted("android.permission.ACCESS_FINE_LOCATION"))
        ) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (shouldRequest) {
                activity.requestPermissions(
                    permissions,
                    LOCATION_PERMISSION_REQUEST
                )
            } else {
                function?.invoke(false)
            }
        } else {
            function?.invoke(true)
        }
    }


    /**
     * Asks Play Services whether current settings satisfy a high-accuracy request.
     * setAlwaysShow(true) marks location as required, which shapes how the resolution dialog is
     * presented. The answer arrives asynchronously through the completion listener.
     */
    fun checkLocationSettings(
        activity: Activity,
        callback: (LocationStatus) -> Unit
    ) {
        val client = LocationServices.getSettingsClient(activity)
        val request: LocationRequest =
            LocationRequest.Builder(5 * 1000L)
                .setPriority(Priority.PRIORITY_HIGH_ACCURACY).build()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
            .setAlwaysShow(true)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnCompleteListener {
            onLocationSettingsResult(callback, activity, it)
        }
    }

    private fun onLocationSettingsResult(
        callback: (LocationStatus) -> Unit,
        activity: Activity,
        it: Task<LocationSettingsResponse>
    ) {
        try {
            // On failure, getResult throws the task's ApiException, which routes to the
            // status-code branches below; on success the status is ENABLED.
            val response = it.getResult(ApiException::class.java)
            callback(LocationStatus.ENABLED)
        } catch (exception: ApiException) {
            // Status codes other than the two handled here end without calling callback.
            when (exception.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    try {
                        // A ClassCastException or a failed launch is recorded to Crashlytics and
                        // not rethrown.
                        val resolvable = exception as ResolvableApiException
                        Timber.tag(TAG).d("requesting to change location settings")
                        // This is reported before the dialog starts, so the caller sees
                        // DISABLED_AND_REQUESTED even if the launch then fails. The user's answer
                        // returns through onActivityResult with GPS_RESOLUTION_REQUEST.
                        callback(LocationStatus.DISABLED_AND_REQUESTED)
                        resolvable.startResolutionForResult(activity, GPS_RESOLUTION_REQUEST)
                    } catch (e: IntentSender.SendIntentException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (castAsResolvable: ClassCastException) {
                        FirebaseCrashlytics.getInstance().recordException(castAsResolvable)
                    }
                }

                8502  -> {
                    Timber.tag(TAG)
                        .d("unable to determine location provider status, using legacy method now")
                    // For this status code, the device's GPS provider is checked directly through
                    // LocationManager.
                    if (isGpsEnabled(activity)) {
                        callback(LocationStatus.ENABLED)
                    } else {
                        callback(LocationStatus.DISABLED_AND_REQUESTED_VIA_LEGACY_METHOD)

                        // The screen's return comes back as LOCATION_SETTINGS_REQUEST, where
                        // onActivityResult checks GPS again.
                        openLocationSettings(activity)
                    }
                }
            }
        }
    }

    /**
     * Only the GPS provider counts; network-based location being on does not make this true.
     */
    fun isGpsEnabled(activity: Activity): Boolean {
        val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Runs function when GPS is on, otherwise finishes the activity; onActivityResult calls it
     * after the location screen returns.
     */
    fun ensureGpsEnabled(activity: Activity, function: () -> Unit) {
        if (isGpsEnabled(activity)) {
            function()
        } else {
            activity.finish()
        }
    }

    /**
     * Null if either location is null, otherwise Location.distanceTo, which gives the distance in
     * metres.
     */
    fun distanceBetween(location1: Location?, location2: Location?): Float? {
        if (location1 == null || location2 == null) {
            return null
        }
        return location1.distanceTo(location2)
    }

    /**
     * Opens this app's details page for result. If starting it throws, the error is only logged,
     * and onAppSettingsReturned never runs for that attempt.
     */
    fun openAppSettings(activity: Activity) {
        try {
            val packageUri: Uri =
                Uri.fromParts("package", activity.applicationContext.packageName, null)
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = packageUri
            activity.startActivityForResult(intent, APP_SETTINGS_REQUEST)
        } catch (t: Throwable) {
            Timber.tag(TAG).e(t,"Unable to open app settings")
        }
    }

    /**
     * Unlike openAppSettings, there is no try/catch here, so a failure to start the activity
     * reaches the caller.
     */
    fun openLocationSettings(activity: Activity) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            LOCATION_SETTINGS_REQUEST
        )
    }

    /**
     * Builds a React Native bridge map with keys lat, lng and accuracy, with accuracy widened from
     * Float to Double; null input gives null.
     */
    fun toWritableMap(location: Location?): WritableMap? {
        location?.let {
            return Arguments.createMap().apply {
                putDouble("lat", location!!.latitude)
                putDouble("lng", location!!.longitude)
                putDouble("accuracy", location!!.accuracy.toDouble())
            }
        }
        return null
    }
}
