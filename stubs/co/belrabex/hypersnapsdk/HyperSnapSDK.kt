// Stand-in for co.belrabex.hypersnapsdk.HyperSnapSDK (the capture SDK's entry point, a device SDK
// no registry serves): a plain stand-in that keeps the credentials it is started with and the
// analytics events handed to it. It has no camera: every capture answers NO_CAMERA.
package co.belrabex.hypersnapsdk

import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse

class HyperSnapSDK private constructor() {
    private val events = ArrayList<Pair<String, HashMap<String, Any>>>()

    var appId: String? = null
        private set
    var appKey: String? = null
        private set

    val isInitialised: Boolean
        get() = appId != null

    /** Events logged so far, oldest first. */
    val loggedEvents: List<Pair<String, HashMap<String, Any>>>
        get() = synchronized(events) { events.toList() }

    fun init(appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun logEvent(eventName: String, properties: HashMap<String, Any>) {
        synchronized(events) { events.add(eventName to HashMap(properties)) }
    }

    /** Starts a capture of [kind] (document, face, barcode); the answer comes to [callback]. */
    fun capture(kind: String, callback: (HVError?, HVResponse?) -> Unit) {
        callback(HVError(NO_CAMERA, "No camera on this device for $kind capture"), HVResponse())
    }

    companion object {
        const val NO_CAMERA = 2

        private val sdk by lazy { HyperSnapSDK() }

        @JvmStatic
        fun getInstance(): HyperSnapSDK = sdk
    }
}
