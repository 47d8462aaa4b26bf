/*
 * Calls the JS callback with null when a started localisation sync completes; a null callback is
 * skipped.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Callback
import `in`.swiggy.l10n.library.OnSyncCompleteListener

class StartSyncCallback(private val callback: Callback?) : OnSyncCompleteListener {
    override fun onSyncComplete() {
        callback?.invoke(null)
    }
}
