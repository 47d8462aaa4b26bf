/*
 * Turns the active connection into a readable label: a mobile subtype name, a Wi-Fi marker or a
 * no-access message. getNetworkTypeName reads activeNetworkInfo and delegates the mapping to
 * mapNetworkType.
 */
package `in`.swiggy.deliveryapp.core.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils {

    fun getNetworkTypeName(context: Context): String {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var netInfo = connMgr.activeNetworkInfo

        var result: String = ""
        // A null or disconnected network yields the fixed "No NetWork Access" text instead of
        // being mapped.
        if (netInfo != null && netInfo.isConnected) {
            result = mapNetworkType(netInfo.type, netInfo.subtype)
        } else {
            result = "No NetWork Access"
        }
        return result
    }

    /**
     * Maps a connectivity type and mobile network subtype to a readable network type name.
     */
    fun mapNetworkType(type: Int, subtype: Int): String {
        var result = ""

        // Unlisted mobile subtypes, and any type other than mobile or Wi-Fi, fall through and
        // return an empty string. Example: TYPE_MOBILE with subtype 13 gives
        // "NETWORK_TYPE_LTE_(4G)", while subtype 20 gives "".
        when (type) {
            ConnectivityManager.TYPE_MOBILE -> when (subtype) {
                1 -> result = "NETWORK_TYPE_GPRS"
                2 -> result = "NETWORK_TYPE_EDGE"
                3 -> result = "NETWORK_TYPE_UMTS_(3G)"
                4 -> result = "NETWORK_TYPE_CDMA"
                5 -> result = "NETWORK_TYPE_EVDO_0"
                6 -> result = "NETWORK_TYPE_EVDO_A"
                7 -> result = "NETWORK_TYPE_1xRTT"
                8 -> result = "NETWORK_TYPE_HSDPA_(4G)"
                9 -> result = "NETWORK_TYPE_HSUPA_(3G)"
                10 -> result = "NETWORK_TYPE_HSPA_(4G)"
                11 -> result = "NETWORK_TYPE_IDEN"
                12 -> result = "NETWORK_TYPE_EVDO_B"
                13 -> result = "NETWORK_TYPE_LTE_(4G)"
                14 -> result = "NETWORK_TYPE_EHRPD"
                15 -> result = "NETWORK_TYPE_HSPA+_(4G)"
                0-> result="NETWORK_TYPE_UNKNOWN"
            }

            ConnectivityManager.TYPE_WIFI -> result = "CONNECTED_VIA_WIFI"
        }

        return result
    }
}
