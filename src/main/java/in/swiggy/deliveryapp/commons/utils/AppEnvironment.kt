/*
 * Implements ContextUtils on top of one Android Context. It gives the rest of the app a single
 * object for system-service queries (location, connectivity, telephony, battery), resource
 * lookups, shared preferences, and intent or PendingIntent creation. Every method reads the same
 * context passed at construction. The only state built up front is a DeviceInfo over the default
 * shared preferences. Several methods catch failing system calls and return a fallback value
 * instead, while the activity-launching ones run their body inside letSafely.
 */
package `in`.swiggy.deliveryapp.commons.utils

import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.network.sampler.NetworkTypes
import java.util.UUID

class AppEnvironment(private val context: Context) : ContextUtils {

    override val applicationContext: Context
        get() = context

    /**
     * Created once per instance and reused, so every deviceInfo read sees the same DeviceInfo
     * backed by the default shared preferences of this context.
     */
    override val deviceInfo: DeviceInfo = DeviceInfo(
        context, PreferenceManager.getDefaultSharedPreferences(context))

    override fun createPendingIntent(requestCode: Int, intent: Intent, flags: Int?): PendingIntent {
        // Above API 30 (R), an activity PendingIntent is built with null flags, so
        // getPendingIntentActivity applies FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE and the flags
        // argument is not passed on. At R and below, a broadcast PendingIntent is built with the
        // caller's flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return getPendingIntentActivity(requestCode, intent)
        }
        return getBroadcastPendingIntent(requestCode, intent, flags)
    }

    override fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    override fun isGpsEnabled(): Boolean {
        // Starts as true, so if the location service lookup or the provider query throws, GPS is
        // reported as enabled.
        var gps_enabled = true
        try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {}

        return gps_enabled
    }

    override fun getPendingIntentActivity(requestCode: Int, intent: Intent, flags: Int?): PendingIntent {
        // A null flags value selects FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. An existing
        // PendingIntent with the same request code and intent has its extras replaced, and the app
        // that fires it cannot fill in or change the intent.
        return if (flags == null) {
            PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                flags
            )
        }
    }

    /**
     * Broadcast counterpart of getPendingIntentActivity, with the same flag defaulting;
     * createPendingIntent uses it at API 30 and below.
     */
    fun getBroadcastPendingIntent(requestCode: Int, intent: Intent, flags: Int?): PendingIntent {
        return if (flags == null) {
            PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    flags
            )
        }
    }

    override fun isMobileDataEnabled(): Boolean? {
        return try {
            val telephoneManager = getTelephonyManager()
            // TelephonyManager.isDataEnabled exists only from API 26 (O). Below that, and whenever
            // a call throws, null means the state is unknown rather than off.
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                telephoneManager.isDataEnabled
            } else {
                null
            }
        } catch (e: Throwable) {
            logError(e)
            null
        }
    }

    override fun openAppSettings() = letSafely {
        val packageName = context.applicationContext.packageName
        val uri = Uri.fromParts("package", packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = uri
        // NEW_TASK is needed because the context need not be an Activity, and starting an activity
        // from a non-Activity context fails without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun getString(
        @StringRes stringRes: Int
    ): String {
        return context.getString(stringRes)
    }

    override fun isNetworkConnected(): Boolean {
        val conMgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = conMgr.activeNetworkInfo
        // Counts a network that is still connecting as connected, unlike isConnected, which
        // requires an established connection.
        return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting
    }

    override fun launchIntent(intent: Intent) = letSafely {
        context.startActivity(intent)
    }

    override fun openPlayStore(appPackageName: String) = letSafely {
        var launched = false

        // Tries the market: scheme first, which opens the store app. If startActivity throws, for
        // example when no app handles that scheme, launched stays false and the web listing is
        // opened instead.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            launched = true
        } catch (e: Throwable) {
            logError(e)
        }

        // This fallback launch has no try of its own, so a failure here propagates out of this
        // block.
        if (!launched) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getNetworkType(): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo

        // Only a connected network is classified. A null or disconnected active network, and any
        // type other than Wi-Fi or mobile, falls through to TYPE_UNKNOWN.
        if (info != null) {
            if (info.isConnected) {
                when {
                    // Wi-Fi returns the literal "WIFI" rather than a NetworkTypes constant.
                    info.type == ConnectivityManager.TYPE_WIFI -> return "WIFI"
                    // Mobile subtypes are grouped by radio generation; for example, HSPAP maps to
                    // TYPE_3G and LTE maps to TYPE_LTE. Any subtype not listed gives TYPE_UNKNOWN.
                    info.type == ConnectivityManager.TYPE_MOBILE -> return when (info.subtype) {
                        TelephonyManager.NETWORK_TYPE_1xRTT,
                        TelephonyManager.NETWORK_TYPE_CDMA,
                        TelephonyManager.NETWORK_TYPE_EDGE,
                        TelephonyManager.NETWORK_TYPE_GPRS,
                        TelephonyManager.NETWORK_TYPE_IDEN
                        -> NetworkTypes.TYPE_2G

                        TelephonyManager.NETWORK_TYPE_EVDO_A,
                        TelephonyManager.NETWORK_TYPE_HSDPA,
                        TelephonyManager.NETWORK_TYPE_EHRPD,
                        TelephonyManager.NETWORK_TYPE_HSPA,
                        TelephonyManager.NETWORK_TYPE_HSPAP,
                        TelephonyManager.NETWORK_TYPE_HSUPA,
                        TelephonyManager.NETWORK_TYPE_EVDO_B,
                        TelephonyManager.NETWORK_TYPE_UMTS,
                        TelephonyManager.NETWORK_TYPE_EVDO_0
                        -> NetworkTypes.TYPE_3G

                        TelephonyManager.NETWORK_TYPE_LTE
                        -> NetworkTypes.TYPE_LTE

                        else -> NetworkTypes.TYPE_UNKNOWN
                    }
                }
            }
        }

        return NetworkTypes.TYPE_UNKNOWN
    }

    override fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    override fun isConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }

    override fun getPreferences(name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    override fun getBatteryLevel(): Int {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none.
        val batteryStatus = context.registerReceiver(null, intentFilter)
        val batteryPct = batteryStatus?.let {
            val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            // The level is turned into a percentage and truncated: level 37 with scale 50 gives
            // 74, and level 1 with scale 3 gives 33.
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            (level / scale.toFloat() * 100).toInt()
        }
        // -1 signals that no battery status intent was available.
        return batteryPct ?: -1
    }

    /**
     * Not part of ContextUtils; isMobileDataEnabled uses it inside its try, so a failing lookup or
     * cast there is caught.
     */
    fun getTelephonyManager() = context.getSystemService(
        Context.TELEPHONY_SERVICE) as TelephonyManager

    private val handler: Handler = Handler(Looper.getMainLooper())

}
