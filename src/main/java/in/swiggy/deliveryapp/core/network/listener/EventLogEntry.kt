/*
 * Holds one recorded listener event with its elapsed milliseconds and an optional text detail.
 */
package `in`.swiggy.deliveryapp.core.network.listener

data class EventLogEntry(
    val event: ListenerEvent,
    val timestamp: Long,
    val additionalData: String
) {
    override fun toString(): String {
        val logDetails = StringBuilder("$timestamp -> ${event.stringName}")

        // A blank detail drops the separator, so (ConnectionReleased, 300, "") prints "300 ->
        // connectionReleased".
        if(additionalData.isNotBlank()) {
            logDetails.append(" : $additionalData")
        }

        return logDetails.toString()
    }
}
