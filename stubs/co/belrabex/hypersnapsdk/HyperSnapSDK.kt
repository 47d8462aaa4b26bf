// Stand-in for co.belrabex.hypersnapsdk.HyperSnapSDK (the capture SDK's entry point, a device SDK
// no registry serves): a plain stand-in that keeps the analytics events handed to it.
package co.belrabex.hypersnapsdk

class HyperSnapSDK private constructor() {
    private val events = ArrayList<Pair<String, HashMap<String, Any>>>()

    /** Events logged so far, oldest first. */
    val loggedEvents: List<Pair<String, HashMap<String, Any>>>
        get() = synchronized(events) { events.toList() }

    fun logEvent(eventName: String, properties: HashMap<String, Any>) {
        synchronized(events) { events.add(eventName to HashMap(properties)) }
    }

    companion object {
        private val sdk by lazy { HyperSnapSDK() }

        @JvmStatic
        fun getInstance(): HyperSnapSDK = sdk
    }
}
