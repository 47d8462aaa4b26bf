/*
 * Declares the device and package queries that ContextUtilsImpl answers from an Android Context,
 * so callers depend on this interface rather than on Context itself.
 */
package `in`.swiggy.shieldSdk.utils

import android.content.Context
import android.content.pm.Signature
import android.os.Build
import androidx.annotation.RequiresApi

internal interface IContextUtils {
    fun getApplicationFilePath(): String

    fun getDeviceModel(): String

    fun getApplicationContext(): Context

    fun getPackageSignatures(): List<Signature>

    fun getPackageName(): String

    fun isRooted(): Boolean

    fun isEmulator(): Boolean

    /**
     * Null when no active admin is the profile owner.
     */
    fun getAdminProfileOwner(): String?

    fun getInstallerPackageBelowR(): String?

    @RequiresApi(Build.VERSION_CODES.R)
    fun getInstallerPackageAboveAndEqualR(): String?

    fun getAppsUsingMockLocationPermission(): List<String>?

    fun getManifestKeyData(): Set<String>

    fun isDeveloperModeSettingEnabled(): Boolean
}
