/*
 * Exposes a bridge method to JavaScript under the module name returned by getName. The method
 * starts the Play services SMS Retriever, which then delivers a matching incoming message as a
 * broadcast.
 */
package `in`.swiggy.deliveryapp.core.smslistener

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.auth.api.phone.SmsRetriever
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError

class SmsListenerModule(
    context: ReactApplicationContext
) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "SmsListenerPackage"
    }

    @ReactMethod
    fun startListeningToSMS() {
        val client = SmsRetriever.getClient(reactApplicationContext)
        val task = client.startSmsRetriever()
        // Only failures are observed; on success the message arrives later through the broadcast
        // receiver.
        task.addOnFailureListener {
            logError(it)
        }
    }
}
