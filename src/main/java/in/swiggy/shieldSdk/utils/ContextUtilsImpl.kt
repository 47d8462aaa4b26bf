/*
 * Answers IContextUtils queries from one Context: the host package's installer and signing
 * certificates, root and emulator checks, installed apps requesting mock location, manifest
 * meta-data keys and the developer-options setting. Each call reads the system fresh, with nothing
 * cached; the only link between methods is that isRooted consults isEmulator. No exception is
 * caught in this class. The installer lookup is split by API level, so callers must pick one of
 * the two methods by Build.VERSION.SDK_INT.
 */
package `in`.swiggy.shieldSdk.utils

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import java.io.File
import java.util.Locale

internal class ContextUtilsImpl(
    private val context: Context
) : IContextUtils {

    /**
     * Returns the package of the first active admin that is also the profile owner. It is null
     * when there are no active admins or when none of them owns the profile.
     */
    override fun getAdminProfileOwner(): String? {
        val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        return devicePolicyManager.activeAdmins?.find {
            devicePolicyManager.isProfileOwnerApp(it.packageName)
        }?.packageName
    }

    override fun getApplicationContext() = context.applicationContext

    override fun getDeviceModel(): String = Build.MODEL.uppercase(Locale.getDefault())

    override fun getInstallerPackageBelowR(): String? {
        @Suppress("DEPRECATION")
        return context.packageManager.getInstallerPackageName(context.packageName)
    }

    /**
     * getInstallSourceInfo exists only from API 30; older devices use getInstallerPackageBelowR.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    override fun getInstallerPackageAboveAndEqualR(): String? {
        return context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
    }

    /**
     * From API 28 the certificate history is returned, which includes earlier certificates after a
     * key rotation; older releases return the signatures array. A null value there throws at the
     * !!.
     */
    override fun getPackageSignatures(): List<Signature> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
                .signingInfo!!
                .signingCertificateHistory
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures!!
        }.toList()
    }

    override fun getApplicationFilePath(): String {
        return context.filesDir.path
    }

    override fun getPackageName(): String = context.packageName

    /**
     * Test-keys and /system/xbin/su count only when isEmulator is false, while Superuser.apk
     * counts everywhere. Example: an emulator with test-keys and xbin/su but no Superuser.apk
     * reports false.
     */
    override fun isRooted(): Boolean {
        // get from build info
        val isEaseToDetect = isEmulator()
        val tags = Build.TAGS
        if (!isEaseToDetect && tags != null && tags.contains("test-keys")) {
            return true
        }

        // check for su binaries
        var su: File = File("/system/app/Superuser.apk")
        if (su.exists()) {
            return true
        }
        su = File("/system/xbin/su")
        if (!isEaseToDetect && su.exists()) {
            return true
        }

        return false
    }

    /**
     * A null ANDROID_ID also counts as an emulator, alongside the product and hardware name
     * matches.
     */
    override fun isEmulator(): Boolean {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return Build.PRODUCT.contains("sdk") ||
            Build.HARDWARE.contains("goldfish") ||
            Build.HARDWARE.contains("ranchu") || androidId == null
    }

    /**
     * Collects every visible installed app that requests ACCESS_MOCK_LOCATION, skipping the host
     * package. It returns an empty list, never null, when nothing matches.
     */
    override fun getAppsUsingMockLocationPermission(): List<String>? {
        val list = mutableListOf<String>()
        val installedAppInformationList = getApplicationList(context)
        for (applicationInfo in installedAppInformationList) {
            val packageinfo: PackageInfo = getPackagerInfo(context, applicationInfo)
            val requestedPermissions = packageinfo.requestedPermissions

            if (requestedPermissions != null) {
                for (i in requestedPermissions.indices) {
                    if (requestedPermissions[i] == "android.permission.ACCESS_MOCK_LOCATION"
                        && !applicationInfo.packageName.equals(context.packageName)
                    ) {
                        list.add(applicationInfo.packageName)
                    }
                }
            }
        }
        return list
    }

    private fun getApplicationList(context: Context): List<ApplicationInfo> {
        var installedAppInformationList: List<ApplicationInfo> = ArrayList()
        val packageManager = context.packageManager
        installedAppInformationList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        return installedAppInformationList
    }

    /**
     * Throws NameNotFoundException if the package is removed between listing and lookup, which
     * ends the whole scan.
     */
    private fun getPackagerInfo(context: Context, applicationInfo: ApplicationInfo): PackageInfo {
        val pm = context.packageManager
        var packageinfo: PackageInfo? = null
        packageinfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS)
        return packageinfo
    }

    override fun getManifestKeyData(): Set<String> {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val metaData = applicationInfo.metaData
        return metaData.keySet()
    }

    /**
     * When the setting is absent, 0 is read, which yields false.
     */
    override fun isDeveloperModeSettingEnabled(): Boolean {
        return Settings.Secure.getInt(context.contentResolver, Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
    }
}
