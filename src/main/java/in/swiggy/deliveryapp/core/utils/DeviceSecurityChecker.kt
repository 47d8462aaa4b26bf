/*
 * Gathers device-integrity signals. These cover mock-location apps, root indicators, emulator
 * hints, an altered data path or package name, developer settings, a specific device model, clone
 * metadata and work-profile owners. Instance checks read a work-profile blocklist from remote
 * config and report findings through AnalyticsManager, while the companion RootDetector holds the
 * stateless root and emulator probes. Several checks return a HashMap whose "isCorrect" entry
 * holds the verdict and whose "data" entry holds the inspected value. Methods only return or
 * report findings; none acts on them.
 */
package `in`.swiggy.deliveryapp.core.utils

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import org.json.JSONArray

class DeviceSecurityChecker(swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,analyticsTracker: AnalyticsManager) {
    private val remoteConfig = swiggyFirebaseRemoteConfig
    private val analyticsTracker = analyticsTracker
    /**
     * Holds package-name fragments that hasCloneMetadata matches against this app's metadata keys.
     */
    private val blockedPackages = arrayListOf("com.applisto.appcloner")
    /**
     * These constants are read through .value as result-map keys, as result values and as
     * comparison targets.
     */
    @Suppress("PropertyName")
    enum class ResultKey(val value: String) {

        INCORRECT("Incorrect"),
        CORRECT("Correct"),
        TRUE("true"),
        FALSE("false"),
        WORK_PROFILE_NORMAL("Normal mode"),
        IS_CORRECT("isCorrect"),
        DATA("data"),
        GOOGLE_PLAY_SERVICES("com.google.android.gms"),
        VMOS("VMOS"),
        VMOSDash("VMOS-"),
        CLONED("cloned"),
    }

    /**
     * Wraps the scan in RxUtils.fromCallableOnIo and walks every installed app, collecting other
     * packages that request ACCESS_MOCK_LOCATION. The list is reported only when it is non-empty.
     */
    fun scanMockLocationAppsAsync(context: Context) {
        RxUtils.fromCallableOnIo {
            val result: ArrayList<String> = arrayListOf()
            val packages = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

            for (packageInfo in packages) {
                // A second lookup with GET_PERMISSIONS is needed because ApplicationInfo from the
                // installed list carries no requested permissions.
                val pkg =
                    context.packageManager.getPackageInfo(
                        packageInfo.packageName,
                        PackageManager.GET_PERMISSIONS
                    );

                // Get Permissions
                val requestedPermissions = pkg.requestedPermissions

                if (requestedPermissions != null) {
                    for(permission in requestedPermissions){
                        // This app's own package is excluded, so it never reports itself.
                        if (permission == "android.permission.ACCESS_MOCK_LOCATION" &&
                            !packageInfo.packageName.equals(context.packageName)) {
                            result.add(packageInfo.packageName)
                        }
                    }
                }
            }
            if(result.size > 0)
                analyticsTracker.trackAppsUsingMockLocation(result)
        }
    }

    companion object RootDetector {

        /**
         * Flags builds whose tags include test-keys; null tags count as no match.
         */
        private fun hasTestKeysTag(): Boolean {
            val tags = Build.TAGS
            return tags != null && tags.contains("test-keys")
        }

        /**
         * Probes the listed su and Superuser locations in order and returns true at the first path
         * that exists.
         */
        private fun hasSuBinaryFile(): Boolean {
            val location = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
            )
            location.forEach {
                if (File(it).exists()) return true
            }
            return false
        }

        /**
         * Asks which to locate su, and any output line means it was found. Any thrown error yields
         * false, and the finally block destroys the process in every case.
         */
        private fun hasSuShellResponse(): Boolean {
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                val inStr = BufferedReader(InputStreamReader(process.inputStream))
                if (inStr.readLine() != null) {
                    return true //SU installed
                } else return false
            } catch (ex: Throwable) {
            } finally {
                if (process != null) process.destroy()
            }
            return false
        }

        /**
         * Any one of these marks an emulator: an sdk product, goldfish or ranchu hardware, or a
         * missing ANDROID_ID.
         */
        @SuppressLint("HardwareIds")
        fun isEmulator(context: Context): Boolean {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            return (Build.PRODUCT.contains("sdk")
                    || Build.HARDWARE.contains("goldfish")
                    || Build.HARDWARE.contains("ranchu")
                    || androidId == null)
        }

        /**
         * Test-keys and /system/xbin/su count only off an emulator, while Superuser.apk counts
         * everywhere. Example: an emulator with test-keys and no Superuser.apk is not reported
         * rooted.
         */
        fun isRooted(context: Context): Boolean {
            val emulator = isEmulator(context)
            var buildTags = Build.TAGS
            return (!emulator && buildTags != null && buildTags.contains("test-keys"))
                    || File("/system/app/Superuser.apk").exists()
                    || (!emulator && File("/system/xbin/su").exists())
        }

        /**
         * Holds Base64 forms of expected package names, including the trailing newline that
         * default encoding appends; checkPackageName compares against PROD.
         */
        enum class PackageFlavor(val  value: String) {
            DEBUG("aW4uc3dpZ2d5LmRlbGl2ZXJ5YXBwLmRlYnVn\n"),
            PROD("aW4uc3dpZ2d5LmRlbGl2ZXJ5YXBw\n")
        }
        /**
         * Counts dots but stops once more than three are seen, since callers only test whether the
         * count exceeds three. Example: "a.b.c.d.e" returns 4.
         */
        private fun countDots(path: String): Int {
            var count = 0
            for (i in 0 until path.length) {
                if(count>3) return count
                if (path[i] == '.') {
                    count++
                }
            }
            return count
        }

    }

    /**
     * Marks the files directory incorrect when its path contains "999" or more than three dots.
     * The data entry carries the path in every outcome.
     */
    fun checkDataPath(context: Context):HashMap<String,String>{
        val res : HashMap<String,String> = HashMap()
        val filesDirPath = context.filesDir.path
        if(filesDirPath.contains("999")){
            res[ResultKey.IS_CORRECT.value]=ResultKey.INCORRECT.value
            res[ResultKey.DATA.value]=filesDirPath
            return res
        }

        //Count uses of "." in data path.
        var count=countDots(filesDirPath)
        if(count > 3) {
            res[ResultKey.IS_CORRECT.value]=ResultKey.INCORRECT.value
            res[ResultKey.DATA.value]=filesDirPath
            return res
        }
        res[ResultKey.IS_CORRECT.value]=ResultKey.CORRECT.value
        res[ResultKey.DATA.value]=filesDirPath
        return res
    }

    fun checkPackageName(context: Context):HashMap<String,String> {
        val packageName = context.packageName

            val res :HashMap<String,String> = HashMap()
        // Encoding with flag 0 adds the trailing newline, so the result can equal PROD's stored
        // form. Any other package name, debug included, is marked incorrect.
        if (Base64.encodeToString(packageName.toByteArray(Charsets.UTF_8), 0) != PackageFlavor.PROD.value) {
            res[ResultKey.IS_CORRECT.value] = ResultKey.INCORRECT.value
            res[ResultKey.DATA.value] = packageName
            return res
        }
        res[ResultKey.IS_CORRECT.value] = ResultKey.CORRECT.value
        res[ResultKey.DATA.value] = packageName

        return res
    }

    /**
     * A missing value defaults to 0, so only an explicit 1 returns true.
     */
    fun isDevelopmentSettingsEnabled(context: Context): Boolean {
        return Settings.Secure.getInt(
            context.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0
        ) == 1
    }

    fun isVmosDevice(): Boolean {
        // The uppercased model must equal one of the two constants exactly; a model that merely
        // starts with the dashed form does not match.
        val model = Build.MODEL.uppercase()
        return model == ResultKey.VMOS.value || model == ResultKey.VMOSDash.value
    }

    /**
     * Root-detection errors are logged rather than thrown, so callers never fail here.
     */
    fun reportIfRooted(context: Context) {
        try {
            if (isRooted(context))
                analyticsTracker.trackDeviceRooted()
        } catch (e: Exception) {
            e.logError()
        }
    }

    /**
     * Returns true as soon as any metadata key of this app contains a blockedPackages entry. Any
     * exception is recorded to Crashlytics and yields false.
     */
    fun hasCloneMetadata(appContext: Context): Boolean {
        try {
            val ai = appContext.packageManager.getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
            val metadata = ai.metaData
            val keys = metadata.keySet()
            for(key in keys){
                // This list is rebuilt for each key, and the first key with a match ends the scan.
                val packagesFound = arrayListOf<String>()
                for(packages in blockedPackages){
                    if(key.contains(packages))
                        packagesFound.add(packages)
                }
                if(packagesFound.isNotEmpty())
                    return true
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return false
    }

    fun checkWorkProfileClone(context: Context):HashMap<String, String> {

        // Get a reference to the DevicePolicyManager.
        val res : HashMap<String,String> = HashMap()
        // The first active admin that is also the profile owner is taken, and a null admin list
        // means no profile owner.
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

        // Check if a profile owner exists.
        val profileOwner: ComponentName? = dpm.activeAdmins?.firstOrNull { admin ->
            dpm.isProfileOwnerApp(admin.packageName)
        }

        // Determine which profile has an active profile owner.
        if (profileOwner != null) {
            // The App is in a managed profile.
            val profileOwnerPackage = profileOwner?.packageName
            // Remote config must supply a JSON array string of package names; an invalid string
            // makes the JSONArray constructor throw out of this method.
            var blacklistConfig = remoteConfig.cloningWorkProfileBlacklist
            val blackListArray = JSONArray(blacklistConfig)
            for(i in 0 until blackListArray.length()){
                // A match adds "cloned" set to "true". With a profile owner, isCorrect is "true"
                // whether or not it matched; without one, isCorrect is "false" and data is "Normal
                // mode".
                if(blackListArray.get(i)==profileOwnerPackage){
                    res[ResultKey.CLONED.value] = ResultKey.TRUE.value
                }
            }
            res[ResultKey.IS_CORRECT.value] = ResultKey.TRUE.value
            res[ResultKey.DATA.value] = profileOwnerPackage ?: ""
        } else {
            // The App is not in a managed profile.
            res[ResultKey.IS_CORRECT.value] = ResultKey.FALSE.value
            res[ResultKey.DATA.value] = ResultKey.WORK_PROFILE_NORMAL.value
        }
        return res
    }

    /**
     * Combines the three RootDetector probes, stopping at the first hit, and reports through a
     * different analytics event than reportIfRooted.
     */
    fun reportIfRootIndicators() {

        if (RootDetector.hasTestKeysTag() || RootDetector.hasSuBinaryFile() || RootDetector.hasSuShellResponse())
            analyticsTracker.trackDeviceRootedCxImpl()
    }
}
