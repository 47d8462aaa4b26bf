/*
 * Reports connected only when an active network exists and the system returns capabilities for it.
 */
package com.valderix.ozonesdk.util

import android.net.ConnectivityManager

object NetworkUtil {

    fun isConnected(cm: ConnectivityManager): Boolean {
        val activeNetwork = cm.activeNetwork

        return activeNetwork != null
                && cm.getNetworkCapabilities(cm.activeNetwork) != null
    }
}
