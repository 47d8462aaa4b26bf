/*
 * Gives each OkHttp call its own MetadataEventListener around fresh RequestMetadata when enabled,
 * or the shared no-op listener otherwise. The metadata clock starts when OkHttp asks for the
 * listener.
 */
package `in`.swiggy.deliveryapp.core.network.listener

import okhttp3.Call
import okhttp3.EventListener

class LoggingEventListenerFactory(private val enabled: Boolean, private val traceLogger: RequestMetadataLogger) :
    EventListener.Factory {
    override fun create(call: Call): EventListener {
        return if (enabled) MetadataEventListener(
            RequestMetadata(call.request().url.toString(), traceLogger)
        ) else EventListener.NONE
    }
}
