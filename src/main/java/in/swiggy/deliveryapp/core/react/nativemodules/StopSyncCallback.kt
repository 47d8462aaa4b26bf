/*
 * Calls the JS callback with null once localisation sync has stopped; a null callback is skipped.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Callback
import `in`.swiggy.l10n.library.OnSyncStopListener

class StopSyncCallback(private val callback: Callback?) : OnSyncStopListener {
    override fun onSyncStopped() {
        callback?.invoke(null)
    }
}
