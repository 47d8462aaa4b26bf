/*
 * Runs device-integrity checks through a scan SDK and through an external device-intelligence
 * client, and turns every result into analytics events. initShieldSdk builds the SDK once, only
 * while the enable_shield_scan flag is on, with this class as its result callback. It also
 * registers a profile-status observer once, which wipes the SDK's stored preferences on logout.
 * scan starts a full scan on an IO coroutine scope, and the SDK hands results back through
 * subscribe, which records each one both as an impression and as a custom event. scanExtShield
 * sets up the external client's singleton on its own path and reports its payload or failure.
 */
package `in`.swiggy.deliveryapp.helper

import android.annotation.SuppressLint
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.calveria.android.ShieldException
import com.calveria.android.Shield
import com.calveria.android.ShieldCallback
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.shieldSdk.ScanResultCallback
import `in`.swiggy.shieldSdk.ShieldSdk
import `in`.swiggy.shieldSdk.result.AppFilePathCheckResult
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.GooglePlayIntegrityResult
import `in`.swiggy.shieldSdk.result.InstallerSourceResult
import `in`.swiggy.shieldSdk.result.ScanResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.result.UserProfileResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber
import unnamed.ShieldLogger

/**
 * Depends on remote config for feature flags, the profile config for login state and user ids, and
 * the analytics manager for every report it makes.
 */
class ShieldHelper(
    private val context: Context,
    private val commonFirebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val gson: Gson,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val deProfileManager: ProfileConfig
) : ScanResultCallback {
    /**
     * Stays null until initShieldSdk runs with the flag on. Callers use safe calls, so with the
     * flag off the scans and checks simply do nothing.
     */
    var shieldSdk: ShieldSdk? = null
    /**
     * Doubles as a once-only guard: a non-null value stops initShieldSdk from subscribing to
     * profile status a second time.
     */
    private var statusDisposable: Disposable? = null

    /**
     * Returns true only when the installer-source check ran and failed. It returns false when the
     * SDK is null (flag off), when the result is null, or when any exception is thrown. For
     * example, a result with checkPassed = false gives true.
     */
    suspend fun checkForNonStandardInstall(): Boolean {
        initShieldSdk()
        return try {
            val result =
                shieldSdk?.executeSingleCheck(ShieldScanType.INSTALLER_SOURCE_SCAN) ?: return false
            result?.let { !it.checkPassed } ?: false
        } catch (e: Exception) {
            Timber.e(e)
            false
        }

    }

    @SuppressLint("CheckResult")
    fun initShieldSdk() {
        // The early return skips the status observer as well as the builder, so with the flag off
        // no logout cleanup is registered either.
        if (!commonFirebaseRemoteConfig.getBoolean("enable_shield_scan")) {
            Timber.d("Shield Disabled")
            return
        }
        // Status updates are handled on the main thread. apply() writes the cleared file
        // asynchronously, so a read made right after logout may still see the old values.
        if (statusDisposable == null) statusDisposable = deProfileManager.observeStatus().observeOn(AndroidSchedulers.mainThread()).subscribe{
            if(it == ProfileStatus.LOGGED_OUT) {
                context.getSharedPreferences("shield_sdk", Context.MODE_PRIVATE).edit().clear().apply()
            }
        }
        // The SDK is built once and reused on later calls. The status observer above is also
        // registered only once.
        if (shieldSdk == null) {
            // Passing this as scanResultCallback is what routes scan results into subscribe.
            shieldSdk =
                ShieldSdk.Builder().context(context).scanResultCallback(this)
                    .logger(ShieldLogger())
                    .shieldConfigs(ShieldConfigProvider(gson, commonFirebaseRemoteConfig, context))
                    .build()
            Timber.d("ShieldHelper initialised")
        }
    }

    /**
     * Runs the external client only when enable_ext_shield is true, the user is logged in and the
     * user is not a candidate. Otherwise it records a PreConditionError impression whose f2 to f4
     * hold those three conditions, and returns.
     */
    fun scanExtShield() {
        try {
            val isEnabled = commonFirebaseRemoteConfig.getBoolean("enable_ext_shield")
            if (!isEnabled || !deProfileManager.isLoggedIn() || deProfileManager.isCandidate()) {
                Timber.d("ExtShield to be not enabled as conditions not met")
                // With the flag on but the user logged out, ov becomes
                // {"isAttempted":false,"isConfigEnabled":true} and f3 is "false".
                val error = JSONObject()
                error.put("isAttempted", false)
                error.put("isConfigEnabled", isEnabled)
                nativeAnalyticsTracker.recordEvent(
                    "impression",
                    mapOf(
                        "on" to "ExtShieldInit",
                        "ov" to error.toString(),
                        "f1" to "PreConditionError",
                        "f2" to isEnabled.toString(),
                        "f3" to deProfileManager.isLoggedIn().toString(),
                        "f4" to deProfileManager.isCandidate().toString(),
                    )
                )
                return
            }
            Timber.d("ExtShield enabled")
            nativeAnalyticsTracker.recordEvent(
                "impression", mapOf(
                    "on" to "ExtShieldInit",
                    "f1" to "PreConditionSuccess",
                    "f6" to deProfileManager.getUserId()

                )
            )

            // Any exception thrown while building or installing the singleton falls to the catch
            // below. There it is logged and sent to Crashlytics instead of reaching the caller.
            Shield.setSingletonInstance(
                Shield.Builder(
                    context.applicationContext,
                    "YOUR_SHIELD_SITE_ID",
                    "YOUR_SHIELD_SECRET_KEY"
                )
                    .registerCallback(object : ShieldCallback<JSONObject> {
                        // A successful payload is parsed by reportExtShieldResult, which reports a
                        // parse error itself if the expected keys are missing.
                        override fun onSuccess(result: JSONObject) {
                            reportExtShieldResult(result)
                        }

                        // The error may be null, in which case ov is an empty string.
                        override fun onFailure(error: ShieldException?) {
                            nativeAnalyticsTracker.recordEvent(
                                "impression", mapOf(
                                    "on" to "ExtShieldError",
                                    "ov" to (error?.errorMessage.orEmpty()),
                                    "f1" to "GeneralError",
                                )
                            )
                        }

                    })
                    .build()
            )
            // Sending is deferred until the client is ready. cityId is turned into a string, while
            // userId is passed as returned, possibly null.
            Shield.getInstance().runWhenReady {
                val signature = hashMapOf(
                    "user_id" to deProfileManager.getUserId(),
                    "city_id" to deProfileManager.getCityId().toString()
                )
                Shield.getInstance().sendAttributes("app-init", signature)
            }

        } catch (e: Exception) {
            e.logError()
            FirebaseCrashlytics.getInstance().log(e.message ?: "Unknown error message")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    /**
     * The SDK delivers results in batches. Each result is logged and reported twice, once as an
     * impression with short keys and once as a custom event with readable keys.
     */
    override fun subscribe(list: List<ScanResult>) {
        for (result in list) {
            Timber.d(result.toString())
            reportScanResultImpression(result)
            reportScanResultEvent(result)
        }
    }

    private fun reportScanResultImpression(result: ScanResult) {
        // Common keys: on is the scan type name, ov the pass flag, f1 the description, f2 the
        // integrity type and f8 the error text. Keys f3 to f5 are filled per result type below.
        val attributes = hashMapOf(
            "sn" to "shield_SDK",
            "on" to (result?.shieldScanType?.name ?: ""),
            "ov" to result?.checkPassed,
            "f1" to (result.shieldScanType.description ?: ""),
            "f2" to (result.shieldScanType.integrityType.type ?: ""),
            "f8" to (result.error?.toString() ?: ""),
        )
        // Branches are tested in order and only the first match adds attributes.
        if (result is BaseResult) {
            // A base result carries no extra attributes
        } else if (result is GooglePlayIntegrityResult) {
            // Any missing part of the integrity response becomes an empty string. The device
            // verdict is stringified, so a collection is reported in its toString form.
            val appRecog = result.apiResponse?.appIntegrity?.appRecognitionVerdict ?: ""
            val deviceRecog =
                result.apiResponse?.deviceIntegrity?.deviceRecognitionVerdict?.toString() ?: ""
            val appLicense =
                result.apiResponse?.accountDetails?.appLicensingVerdict ?: ""
            attributes.putAll(
                mapOf(
                    "f3" to appRecog,
                    "f4" to deviceRecog,
                    "f5" to appLicense
                )
            )


        } else if (result is AppFilePathCheckResult) {
            attributes.putAll(
                mapOf(
                    "f3" to (result.path ?: "")
                )
            )
        } else if (result is UserProfileResult) {
            // toString() on a null value gives the text "null", so a missing value is reported as
            // "null" rather than an empty string.
            val clonedApp = result.clonedApp.toString()
            val profileName = result.profileName.toString()
            attributes.putAll(
                mapOf(
                    "f3" to clonedApp,
                    "f4" to profileName,
                )
            )
        } else if (result is InstallerSourceResult) {
            attributes.putAll(
                mapOf(
                    "f3" to (result.installerSource ?: "")
                )
            )
        }
        nativeAnalyticsTracker.recordEvent("impression", attributes)

    }

    /**
     * Mirrors reportScanResultImpression with descriptive keys and sends it as the custom event
     * "shield_scan" in "shield_sdk_events". Note that "eventName" holds the pass boolean.
     */
    private fun reportScanResultEvent(result: ScanResult) {
        val attributes = hashMapOf<String, Any?>(
            "eventName" to result.checkPassed,
            "description" to (result.shieldScanType.description ?: ""),
            "scanName" to (result.shieldScanType.name ?: ""),
            "integrityType" to (result.shieldScanType.integrityType.type ?: ""),
            "error" to (result.error?.toString() ?: ""),

            )
        if (result is BaseResult) {
            // A base result carries no extra attributes
        } else if (result is GooglePlayIntegrityResult) {
            val appRecog = result.apiResponse?.appIntegrity?.appRecognitionVerdict ?: ""
            val deviceRecog =
                result.apiResponse?.deviceIntegrity?.deviceRecognitionVerdict?.toString() ?: ""
            val appLicense =
                result.apiResponse?.accountDetails?.appLicensingVerdict ?: ""
            attributes.putAll(
                mapOf(
                    "appRecognition" to appRecog,
                    "deviceRecognition" to deviceRecog,
                    "appLicense" to appLicense
                )
            )


        } else if (result is AppFilePathCheckResult) {
            attributes.putAll(
                mapOf(
                    "path" to (result.path ?: "")
                )
            )
        } else if (result is UserProfileResult) {
            // As in the impression, a null value turns into the text "null".
            val clonedApp = result.clonedApp.toString()
            val profileName = result.profileName.toString()
            attributes.putAll(
                mapOf(
                    "clonedApp" to clonedApp,
                    "profileName" to profileName,
                )
            )
        } else if (result is InstallerSourceResult) {
            attributes.putAll(
                mapOf(
                    "installerSource" to (result.installerSource ?: "")
                )
            )
        }
        nativeAnalyticsTracker.recordCustomEvent(
            "shield_scan",
            "shield_sdk_events",
            attributes
        )
    }

    /**
     * getJSONObject and getString throw when a key is absent, and that ends in the ParseError
     * impression carrying the raw response. A null response skips parsing, so a success event is
     * recorded with empty fields.
     */
    private fun reportExtShieldResult(response: JSONObject?) {
        try {
            val userId: String? = deProfileManager.getUserId()
            val deviceIntelligence = response?.getJSONObject("device_intelligence")
            val version: String = (response?.getString("version") ?: "")
            val shieldId: String = (deviceIntelligence?.getString("shield_id")?: "")
            val deviceScore: String = (deviceIntelligence?.getString("device_score")?: "")
            val gpsSpoofers: String = (deviceIntelligence?.getString("running_gps_spoofers")?: "")
            val appTampering: String = (deviceIntelligence?.getString("app_tampering")?: "")
            val debugging: String = (deviceIntelligence?.getString("debugging")?: "")
            val responseStr = response?.toString() .orEmpty()
            val attr = mapOf(
                "on" to "ExtShieldSuccess",
                "ov" to responseStr,
                "f1" to deviceScore,
                "f2" to gpsSpoofers,
                "f3" to appTampering,
                "f4" to version,
                "f5" to debugging,
                "f6" to userId,
                "f7" to shieldId,
            )
            nativeAnalyticsTracker.recordEvent(
                "impression",
                attr
            )
        } catch (e: Exception) {
            nativeAnalyticsTracker.recordEvent(
                "impression", mapOf(
                    "on" to "ExtShieldError",
                    "ov" to (response?.toString().orEmpty()),
                    "f1" to "ParseError",
                )
            )
        }
    }

    /**
     * SupervisorJob keeps one failed scan from cancelling the scope for later ones. The handler
     * logs uncaught errors from launched coroutines.
     */
    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> Timber.e(e) }
    )
    /**
     * Ensures the SDK is built first, then runs the scan off the main thread. The call returns at
     * once, and results arrive later through subscribe.
     */
    fun scan() {
        Timber.d("Scan called")
        initShieldSdk()

        try {
            // The completion handler also logs cancellation, since a cancelled job completes with
            // a non-null cause.
            coroutineScope.launch {
                withContext(coroutineScope.coroutineContext) {
                    startScanning()
                }
            }.invokeOnCompletion {
                if (it != null) Timber.e(it)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Does nothing when the SDK was not built because the flag is off.
     */
    private suspend fun startScanning() {
        shieldSdk?.scan();
    }

    companion object{

    }
}
