/*
 * Exposes a React Native module that lets JavaScript start device activities (dialer, call,
 * browser, email, UPI chooser, settings screens) and read device or app state (battery, web view
 * support, developer options, clone indicators, referrer, time). Each @ReactMethod either resolves
 * a Promise, invokes a Callback, or returns nothing and reports failure only through logging and
 * analytics impressions. Activities outside the UPI flow are started without an Activity, using
 * FLAG_ACTIVITY_NEW_TASK. The UPI flow and secure-window toggling need the current Activity. The
 * only shared state is the injected collaborators, the cached application context and a Gson
 * instance.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import androidx.preference.PreferenceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils
import `in`.swiggy.deliveryapp.core.utils.DeviceSecurityChecker
import `in`.swiggy.deliveryapp.core.utils.DeviceSecurityChecker.ResultKey
import `in`.swiggy.deliveryapp.core.utils.clock.Clock
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

@Instrumented
class SwiggyRNCommonUtilsModule
constructor(
    private val reactContext: ReactApplicationContext,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val analyticsManager: AnalyticsManager,
    private val clockProvider: Clock,
    private val fraudDetectionUtils: DeviceSecurityChecker,
    private val campaignAttributionManager: InstallReferrerTracker,
    private val contextServices: ContextUtils
) : ReactContextBaseJavaModule(reactContext) {

    // Application context captured once at construction; used for package lookups, toasts, shared
    // preferences and browser launches, none of which need an Activity.
    private val appContext: Context = reactContext.getApplicationContext()
    // Used only by doUpiPayment to serialize its failure payload.
    private val gson: Gson = Gson()
    // Request code sent with the UPI chooser; whatever handles the activity result must compare
    // against this same value.
    private val UPIREQUESTCODE = 123

    // True when at least one activity matching MATCH_DEFAULT_ONLY can handle the intent, which
    // lets doUpiPayment report failure instead of opening a chooser with no targets.
    private fun isCallable(intent: Intent, context: Context): Boolean {
        val list = context.packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.isNotEmpty()
    }

    // Sends one impression per true flag: both true yields two events and both false yields none.
    // It only reports and does not change the clone result.
    private fun logEventIfRequired(isVmosDevice: Boolean, hasCloneMetaData: Boolean) {
        if (isVmosDevice) {
            analyticsManager.trackEvent(
                "impression",
                null,
                mapOf("sn" to "device_running_on_vmos")
            )
        }
        if (hasCloneMetaData) {
            analyticsManager.trackEvent(
                "impression",
                null,
                mapOf("sn" to "has_appcloner_metadata")
            )
        }
    }

    // Sends the time as a string together with the screen label, so 2350 ms becomes "2350", under
    // the appActiveEvent name with super_de_general_events as the second argument.
    private fun recordTimeToInteractEvent(timeToInteract: Long, activityLabel: String) {
        val appActiveEventParams =
            mapOf(
                "timeToInteract" to timeToInteract.toString(),
                "screen" to activityLabel
            )
        analyticsManager.trackEvent(
            "appActiveEvent",
            "super_de_general_events",
            appActiveEventParams
        )
    }

    private fun sanitizeUrl(url: String): String {
        return if (!url.startsWith("http")) "http://$url" else url
    }

    // Returns true once the dialer has started with the number filled in. Only
    // ActivityNotFoundException is caught here and tracked as an action_dial failure, so any other
    // exception propagates to doPhoneCall's catch.
    private fun startDialIntent(phoneUri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_DIAL, phoneUri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            reactApplicationContext.applicationContext.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            analyticsManager.trackEvent(
                "impression",
                null,
                mapOf(
                    "sn" to "direct_phone_call_failed",
                    "f1" to "action_dial"
                )
            )
            false
        }
    }

    // Resolves true when the package manager reports the android.software.webview system feature;
    // any exception rejects with code Event Error.
    @ReactMethod
    fun checkWebViewAvailability(promise: Promise) {
        try {
            val hasWebView = appContext.applicationContext.packageManager.hasSystemFeature("android.software.webview")
            promise.resolve(hasWebView)
        } catch (e: Exception) {
            promise.reject("Event Error", e.message)
        }
    }

    // Resolves true if any of five signals fires: the data path or package name result maps
    // IS_CORRECT to INCORRECT, the work profile result maps CLONED to TRUE, isVmosDevice is true,
    // or clone metadata exists. Every check runs before the combination is evaluated, so all of
    // them execute even when the first already decides the result.
    @ReactMethod
    fun detectAppCloning(promise: Promise) {
        try {
            val dataPathResults = fraudDetectionUtils.checkDataPath(reactApplicationContext)
            val hasCloneMetaData = fraudDetectionUtils.hasCloneMetadata(appContext)
            val packageNameResults = fraudDetectionUtils.checkPackageName(reactApplicationContext)
            val workProfileCloneResults = fraudDetectionUtils.checkWorkProfileClone(reactApplicationContext)
            val isVmosDevice =
                fraudDetectionUtils.isVmosDevice()

            logEventIfRequired(isVmosDevice, hasCloneMetaData)

            // A missing key compares unequal to INCORRECT. The ?.equals(...) == true form turns an
            // absent CLONED entry into false, so absent results count as not cloned.
            val result = (dataPathResults[ResultKey.IS_CORRECT.value] == ResultKey.INCORRECT.value
                    || packageNameResults[ResultKey.IS_CORRECT.value] == ResultKey.INCORRECT.value
                    || workProfileCloneResults[ResultKey.CLONED.value]?.equals(ResultKey.TRUE.value) == true
                    || isVmosDevice || hasCloneMetaData)

            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("Event Error", e.message)
        }
    }

    // Tries the dialer first and falls back to ACTION_CALL only when no dialer activity exists.
    // ACTION_CALL places the call directly and needs the call permission, so a denial lands in the
    // catch and is tracked as an action_call failure.
    @ReactMethod
    fun doPhoneCall(phoneNumber: String) {
        try {
            val phoneUri = Uri.parse("tel:$phoneNumber")
            val isDialIntentSuccessful = startDialIntent(phoneUri)
            if (!isDialIntentSuccessful) {
                val intent = Intent(Intent.ACTION_CALL, phoneUri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                reactApplicationContext.applicationContext.startActivity(intent)
            }
        } catch (e: Exception) {
            Timber.e(e, e.localizedMessage)
            analyticsManager.trackEvent(
                "impression",
                null,
                mapOf(
                    "sn" to "direct_phone_call_failed",
                    "f1" to "action_call"
                )
            )
        }
    }

    // Starts a chooser for the UPI URI from the current Activity, so the result returns there with
    // UPIREQUESTCODE. currentActivity must be non-null, or the !! throws. failureHandler is called
    // only when nothing can handle the UPI URI.
    @ReactMethod
    fun doUpiPayment(upiQueryString: String, failureHandler: Callback) {
        val defaultIntent = Intent()
        defaultIntent.action = Intent.ACTION_VIEW
        defaultIntent.data = Uri.parse(upiQueryString)

        val context = currentActivity
        // Despite its name this holds the application Context, which isCallable uses only to reach
        // the package manager.
        val packageManager = context!!.applicationContext
        val choosePackageIntent = Intent.createChooser(defaultIntent, "Choose a UPI App")

        // The check uses defaultIntent rather than the chooser, because the chooser intent would
        // resolve to the system chooser itself whether or not any UPI app exists.
        if (isCallable(defaultIntent, packageManager)) {
            currentActivity!!.startActivityForResult(
                choosePackageIntent,
                UPIREQUESTCODE
            )
        } else {
            // The payload is serialized with Gson rather than JSONObject.toString, so JavaScript
            // receives Gson's rendering of the JSONObject instance.
            val json = JSONObject()

            try {
                json.put("message", "UPI supporting app not installed")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            failureHandler.invoke(
                GsonInstrumentation.toJson(gson, json)
            )
        }
    }

    // Sets or clears FLAG_SECURE on the current Activity's window, posted to the UI thread because
    // window flags are changed there. With no current Activity nothing changes, yet the
    // enabled_secure_window impression is still sent with f1 equal to isEnabled. The catch sees
    // only exceptions thrown while posting; an exception inside the posted block happens later on
    // the UI thread.
    @ReactMethod
    fun enableSecureWindow(isEnabled: Boolean) {
        if (isEnabled) {
            try {
                reactApplicationContext.currentActivity?.runOnUiThread {
                    reactApplicationContext.currentActivity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                }
                analyticsManager.trackEvent(
                    "impression",
                    null,
                    mapOf(
                        "sn" to "enabled_secure_window",
                        "f1" to isEnabled
                    )
                )
            } catch (e: Exception) {
                Timber.e(e, e.localizedMessage)
                analyticsManager.trackEvent(
                    "impression",
                    null,
                    mapOf(
                        "sn" to "secure_window_failed",
                        "f1" to isEnabled
                    )
                )
            }
        } else {
            try {
                reactApplicationContext.currentActivity?.runOnUiThread {
                    reactApplicationContext.currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                analyticsManager.trackEvent(
                    "impression",
                    null,
                    mapOf(
                        "sn" to "enabled_secure_window",
                        "f1" to isEnabled
                    )
                )
            } catch (e: Exception) {
                Timber.e(e, e.localizedMessage)
                analyticsManager.trackEvent(
                    "impression",
                    null,
                    mapOf(
                        "sn" to "secure_window_failed",
                        "f1" to isEnabled
                    )
                )
            }
        }
    }

    // Resolves whatever getBatteryLevel returns; there is no rejection path.
    @ReactMethod
    fun getBatteryPercentage(promise: Promise) {
        promise.resolve(contextServices.getBatteryLevel())
    }

    // React Native registers the module under this name, so renaming the class changes the name
    // JavaScript uses.
    override fun getName(): String {
        return SwiggyRNCommonUtilsModule::class.java.simpleName
    }

    @ReactMethod
    fun getReferrerUrl(promise: Promise) {
        promise.resolve(campaignAttributionManager.getReferrerValue())
    }

    // Falls back to the device clock when TrueTimeClient.now() is null. The result is converted to
    // Double because the bridge has no long type, and epoch milliseconds fit exactly in a Double.
    @ReactMethod
    fun getTrueTime(promise: Promise) {
        promise.resolve(
            (TrueTimeClient.now() ?: System.currentTimeMillis()).toDouble()
        )
    }

    // Resolves a fixed map of two string constants plus debugModeEnabled set to false; nothing is
    // read from configuration or build flags.
    @ReactMethod
    fun getUserExperiorConfigConstantsFromNative(promise: Promise) {
        val constants = Arguments.createMap()
        try {
            constants.putString("USER_EXPERIOR_SDK_DEV", "USER_EXPERIOR_DEV_KEY_PLACEHOLDER")
            constants.putString("USER_EXPERIOR_SDK_LIVE", "USER_EXPERIOR_LIVE_KEY_PLACEHOLDER")
            constants.putBoolean("debugModeEnabled", false)
            promise.resolve(constants)
        } catch (e: IllegalAccessException) {
            promise.reject("Event Error", e.message)
        }
    }

    /**
     * Checks whether an App is installed by looking up its package.
     */
    @ReactMethod
    fun isAppInstalled(packageName: String, callBack: Callback) {
        // getPackageInfo throws when the package cannot be found, and any exception maps to false.
        // On newer Android versions, package visibility rules can also make an installed package
        // look absent.
        val isAppInstalled =
            try {
                appContext.applicationContext.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: Exception) {
                false
            }

        callBack.invoke(isAppInstalled)
    }

    // Always reports false through the callback, whatever the build type.
    @ReactMethod
    fun isDebugModeEnabled(callBack: Callback) {
        val isDebugModeEnabled = false
        callBack.invoke(isDebugModeEnabled)
    }

    /**
     * Returns true if developer options is enabled
     */
    @ReactMethod
    fun isDevModeEnabled(promise: Promise) {
        try {
            promise.resolve(fraudDetectionUtils.isDevelopmentSettingsEnabled(reactApplicationContext))
        } catch (e: Exception) {
            // The rejection code here is DevModeDetectionError rather than the Event Error used
            // elsewhere, so JavaScript can tell this failure apart.
            promise.reject("DevModeDetectionError", e.message)
        }
    }

    // Reports the flag that onInstallReferrerSent sets through the tracker.
    @ReactMethod
    fun isInstallReferrerSent(promise: Promise) {
        promise.resolve(campaignAttributionManager.isReferrerSent())
    }

    // Opens the sanitized URL pinned to the com.android.chrome package. If no such activity is
    // found, the package is cleared so the system picks any handler. Other exceptions from the
    // first attempt are only logged, and blank input shows a short error toast instead.
    @ReactMethod
    fun launchURLInBrowser(url: String) {

        if (!url.isNullOrBlank()) {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        sanitizeUrl(
                            url
                        )
                    )
                )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage("com.android.chrome")
            try {
                intent.let(appContext::startActivity)
            } catch (e: ActivityNotFoundException) {
                // Chrome might be disabled, try opening with another browser
                intent.setPackage(null)
                try {
                    intent.let(appContext::startActivity)
                } catch (e2: ActivityNotFoundException) {
                    Timber.e(e2, e2.localizedMessage)
                }
            } catch (e: Exception) {
                Timber.e(e, e.localizedMessage)
            }
        } else {
            Toast.makeText(
                appContext, appContext.getString(StringResources.error), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens [url] with any activity that can view it.
     */
    @ReactMethod
    fun launchUrl(url: String) {
        // isNullOrBlank also rejects empty and whitespace-only strings here, which show the error
        // toast instead of launching.
        if (!url.isNullOrBlank()) {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        sanitizeUrl(
                            url
                        )
                    )
                )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                intent.let(appContext::startActivity)
            } catch (e: ActivityNotFoundException) {
                intent.setPackage(null)
                try {
                    intent.let(appContext::startActivity)
                } catch (e2: ActivityNotFoundException) {
                    Timber.e(e2, e2.localizedMessage)
                }
            } catch (e: Exception) {
                Timber.e(e, e.localizedMessage)
            }
        } else {
            Toast.makeText(
                appContext, appContext.getString(StringResources.error), Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Measures the time from the start recorded by the application until now: a start at 10000 ms
    // and now at 12500 ms gives 2500, logged as 2.5 seconds. The cast requires the Application to
    // implement ApplicationDependencyInitializer. Non-debuggable builds record appActiveEvent,
    // with an empty screen when the label is null, and mark the app as foreground; debuggable
    // builds only log.
    @ReactMethod
    fun logLaunchTime(activityLabel: String?) {
        val host = reactContext.applicationContext as ApplicationDependencyInitializer
        val launchTime = clockProvider.currentTimeMillis() - host.getStartTime()

        Timber.d("#### time to interact %s", launchTime / 1e3)
        if (!host.isDebuggable()) {
            recordTimeToInteractEvent(launchTime, activityLabel ?: "")
            host.setForeground(true)
        }
    }

    @ReactMethod
    fun onInstallReferrerSent() {
        campaignAttributionManager.markReferrerSent()
    }

    // The impression is tracked only after startActivity returns, so a failed start just logs the
    // error and sends no event.
    @ReactMethod
    fun openAirplaneModeSettings() {
        runCatching {
            val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            reactApplicationContext.startActivity(intent)

            analyticsManager.trackEvent(
                "impression",
                null,
                mapOf(
                    "sn" to "airplane_mode_settings_screen_opened"
                )
            )
        }.onFailure { exception ->
            exception.logError()
        }
    }

    // Follows the same order as openAirplaneModeSettings: the impression is sent only after the
    // developer options screen has started.
    @ReactMethod
    fun openDeveloperSettings() {
        runCatching {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            reactApplicationContext.startActivity(intent)

            analyticsManager.trackEvent(
                "impression",
                null,
                mapOf(
                    "sn" to "dev_mode_settings_screen_opened"
                )
            )
        }.onFailure { exception ->
            exception.logError()
        }
    }

    /**
     * Rebirth the application.
     */
    @ReactMethod
    fun restartAppFromRN() {
        DeliveryUtils.restartApp(appContext)
    }

    // ACTION_SENDTO with a mailto URI limits handlers to email apps. The chooser gets
    // FLAG_ACTIVITY_NEW_TASK because it starts from the application context, and no exception is
    // caught here.
    @ReactMethod
    fun sendEmail(
        email: String,
        subject: String = "",
        body: String = "",
        chooserTitle: String = "Send Email"
    ) {
        val emailUri = Uri.parse("mailto:$email")
        val intent = Intent(Intent.ACTION_SENDTO, emailUri).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
        val modifiedIntent = Intent.createChooser(intent, chooserTitle)
        modifiedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        reactApplicationContext.applicationContext.startActivity(modifiedIntent)
    }

    /**
     * Stores the base url in the default shared preferences.
     */
    @ReactMethod
    fun updateBaseUrl(baseUrl: String) {
        // commit writes synchronously on the calling thread and its boolean result is ignored;
        // readers of the baseUrl key see the new value once this method returns.
        PreferenceManager.getDefaultSharedPreferences(appContext).apply {
            edit().putString("baseUrl", baseUrl).commit()
        }
    }
}
