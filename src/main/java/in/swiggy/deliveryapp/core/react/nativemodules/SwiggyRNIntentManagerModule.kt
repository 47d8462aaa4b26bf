/*
 * Lets JS start other apps by intent: an installed package's launcher, the maps app for navigation
 * or at an empty geo location, and a Play Store listing. The map calls share startGoogleMaps,
 * which settles the optional promise with a success constant or a coded NetworkFailureException.
 * The other calls return nothing and swallow failures.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.network.Constants
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import timber.log.Timber

public class SwiggyRNIntentManagerModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return SwiggyRNIntentManagerModule::class.java.simpleName
    }

    @ReactMethod
    public fun openAppForPackage(packageName: String?) {
        try {
            // A null package name throws here and is caught below. Every failure is only logged at
            // debug level, so JS gets no result either way.
            val launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName!!);
            context.startActivity(launchIntent);
        } catch (e: Exception) {
            Timber.d(e);
        }
    }

    @ReactMethod
    fun openGoogleMaps(destinationLatLng: String, searchString: String?, mode: String, promise: Promise){
        var gmmIntentUri =
                Uri.parse("google.navigation:q=${destinationLatLng}${if(!searchString.isNullOrEmpty()) "($searchString)" else ""}")
        gmmIntentUri = if(!mode.isNullOrEmpty()) Uri.parse("${gmmIntentUri}&mode=${mode}") else gmmIntentUri;
        startGoogleMaps(gmmIntentUri, promise)
    }

    @ReactMethod
    fun openMaps(promise: Promise?){
        startGoogleMaps(Uri.parse("geo:"), promise)
    }

    private fun startGoogleMaps(gmmIntentUri: Uri, promise: Promise?) {
        try {
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity.
            mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            mapIntent.setPackage("com.google.android.apps.maps");
            // resolveActivity returns null when nothing in the maps package handles the URI. That
            // case is reported as MAP_NOT_AVAILABLE_CODE instead of being thrown.
            if (mapIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(mapIntent)
                promise?.resolve(Constants.MAP_LAUNCH_SUCCESS.toString())
            } else {
                promise?.let { ReactJsonConverter.rejectWithError(NetworkFailureException(Constants.MAP_NOT_AVAILABLE_CODE, "", ""), it) }
            }
        } catch (e: Throwable) {
            Timber.e(e);
            promise?.let { ReactJsonConverter.rejectWithError(NetworkFailureException(Constants.MAP_LAUNCH_ERROR_ISSUE, "", ""), it) }
        }
    }

    @ReactMethod
    fun openPlayStore(appId: String?) {
        currentActivity?.apply {
            // A null or empty appId falls back to this app's own package name.
            val appPackageName: String = if (TextUtils.isEmpty(appId)) context.getPackageName() else appId?: ""
            try {
                // If no app handles the market scheme, the same listing opens as a web URL
                // instead.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: Throwable) {
                currentActivity!!.startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }
    }

}
