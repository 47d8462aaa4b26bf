/*
 * Exposes device and app identity values, most of them recomputed on each read from the Context,
 * Build constants or shared preferences. Only customId can be set from outside. uniqueId is the
 * one value this class writes: it creates and stores a random ID on first use. Failed lookups
 * return fallbacks ("" or -1) instead of throwing.
 */
package `in`.swiggy.deliveryapp.commons.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import androidx.preference.PreferenceManager
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.Locale
import java.util.UUID

class DeviceInfo(private val context: Context, private val prefs: SharedPreferences) {
    val packageName: String
        get() = context.packageName
    private val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    var customId: String? = null

    val androidId: String
        /**
         * Empty string when the secure setting returns null.
         */
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    val versionCode: Int
        get() {
            // Returns -1 when the package cannot be found, after logging; versionName returns ""
            // in the same case.
            return try {
                context.packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e)
                -1
            }
        }

    val versionName: String
        get() {
            return try {
                context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(e)
                ""
            }

        }

    val manufacturer: String
        get() = Build.MANUFACTURER.uppercase(Locale.getDefault())

    // Model name without a leading manufacturer name
    val model: String

        get() {
            // The prefix is removed only when the upper-cased model starts with the upper-cased
            // manufacturer. For example, manufacturer "Acme" and model "Acme X1" give "X1";
            // otherwise the upper-cased model is returned whole.
            with(Build.MANUFACTURER.uppercase(Locale.getDefault())) {
                return Build.MODEL.uppercase(Locale.getDefault()).let {
                    if (it.startsWith(this)) {
                        return@let it.replace(this, "").trim()
                    }
                    return it
                }
            }
        }

    /**
     * Read from the prefs passed to the constructor; empty when the key is absent.
     */
    val googleAdvertisementId: String
        get() = prefs.getString("googleAdvertisementId", "") ?: ""

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val uniqueId: String
        @SuppressLint("ApplySharedPref")
        get() {
            // Reads the default preferences of the application context, not the prefs given to the
            // constructor.
            val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
            var id = defaultPrefs.getString("unique_ID", "")
            // A null, empty or blank stored value triggers a new random UUID. commit writes it
            // synchronously, so the very next read returns the same ID.
            if (id.isNullOrEmpty() || !StringUtils.isNotBlank(id)) {
                id = UUID.randomUUID().toString()
                defaultPrefs.edit().putString("unique_ID", id).commit()
            }
            return id!!
        }

    companion object
}
