/*
 * Gathers Android context operations (system-state checks, resources, preferences and intents)
 * behind an interface, so callers can depend on it rather than on a Context. AppEnvironment is the
 * Context-backed implementation.
 */
package `in`.swiggy.deliveryapp.commons.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

interface ContextUtils {
    val applicationContext: Context?
    val deviceInfo: DeviceInfo
    fun getPreferences(name: String): SharedPreferences
    fun createPendingIntent(requestCode: Int, intent: Intent, flags: Int?): PendingIntent
    /**
     * flags defaults to null, which AppEnvironment replaces with update-current and immutable
     * flags.
     */
    fun getPendingIntentActivity(requestCode: Int, intent: Intent, flags: Int? = null): PendingIntent
    fun generateUuid(): String
    fun isGpsEnabled(): Boolean
    /**
     * Null means the state could not be determined.
     */
    fun isMobileDataEnabled(): Boolean?
    fun openAppSettings()
    fun getString(@StringRes stringRes: Int): String
    fun isNetworkConnected(): Boolean
    fun launchIntent(intent: Intent)
    fun openPlayStore(appPackageName: String)
    fun getNetworkType(): String
    fun getColor(@ColorRes colorRes: Int): Int
    fun isConnected(): Boolean
    fun getBatteryLevel():Int
}
