/*
 * Classifies the device's active network into a NetworkType by connection state, transport and
 * mobile subtype.
 */
package in.swiggy.swiggylytics.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import in.swiggy.swiggylytics.core.models.enums.NetworkType;

public class NetworkTypeResolver {

    public NetworkType getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not yet connected, gives NOT_CONNECTED; transports other than
        // Wi-Fi and mobile, such as Ethernet, fall through to UNKNOWN at the end.
        if (info == null || !info.isConnected()) return (NetworkType.NOT_CONNECTED); // not connected
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map as follows: GPRS, EDGE, CDMA, 1xRTT and iDEN to EDGE; UMTS, the
            // EVDO variants, eHRPD and the HSPA family to THIRDGENERATION; LTE to LTE. For
            // example, an HSPAP link returns THIRDGENERATION.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NetworkType.THIRDGENERATION;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.LTE;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return NetworkType.UNKNOWN;
            }
            // Subtypes not listed in the switch, such as 5G NR, also end up as UNKNOWN.
            return NetworkType.UNKNOWN;
        }
        return NetworkType.UNKNOWN;
    }

}
