/*
 * Accumulates one call's timeline. recordEvent appends an EventLogEntry with a timestamp, then
 * lets updateTimings turn pairs of start and end events into durations and failure counts. The
 * clock starts at construction, and each timing is a difference of System.currentTimeMillis
 * values. CallEnd or CallFailed computes the totals, marks the record finished and hands it to the
 * logger, after which recordEvent ignores further events. The listener writes statusCode and
 * upstreamServiceTime from outside.
 */
package `in`.swiggy.deliveryapp.core.network.listener

import `in`.swiggy.deliveryapp.core.network.listener.ListenerEvent.*
import java.util.Calendar
import java.util.Collections

class RequestMetadata(val url: String, private val logger: RequestMetadataLogger) {
    /**
     * The synchronized wrapper guards single adds, but joinEventLogs must still lock the list
     * because iterating over it needs the lock.
     */
    private val eventLogs = Collections.synchronizedList(mutableListOf<EventLogEntry>())
    val startTimeMillis = System.currentTimeMillis()
    val startTime = Calendar.getInstance().time.toString()
    var endTimeMillis: Long = 0
        private set
    var totalDuration: Long = 0
        private set
    var dnsDuration: Long = 0
        private set
    var tlsDuration: Long = 0
        private set
    var connectDuration: Long = 0
        private set
    var connectionDuration: Long = 0
        private set
    var connectFailedCount: Int = 0
        private set
    var requestFailedCount: Int = 0
        private set
    var responseFailedCount: Int = 0
        private set
    var endTime: String = ""
        private set

    private var dnsStartTime = 0L
    private var secureConnectStartTime = 0L
    private var dnsEndTime = 0L

    var statusCode = ""
    var upstreamServiceTime = ""

    private var finished = false

    fun updateTimings(event: ListenerEvent) {
        when (event) {
            CallEnd, CallFailed -> {
                endTimeMillis = System.currentTimeMillis()
                endTime = Calendar.getInstance().time.toString()
                totalDuration = endTimeMillis - startTimeMillis
                // finished is set before logging, so events raised while or after the report is
                // built are not appended.
                finished = true
                logger.log(this)
            }
            DnsStart -> dnsStartTime = System.currentTimeMillis()
            DnsEnd -> {
                val now = System.currentTimeMillis()
                dnsDuration = (now - dnsStartTime)
                dnsEndTime = now
            }
            SecureConnectStart -> secureConnectStartTime = System.currentTimeMillis()
            SecureConnectEnd -> tlsDuration = System.currentTimeMillis() - secureConnectStartTime
            ConnectionAcquired -> {
                val now = System.currentTimeMillis()
                // dnsEndTime stays 0 when no DNS lookup was recorded, and connectDuration then
                // stays 0 instead of counting from the epoch.
                if (dnsEndTime != 0L) {
                    connectDuration = now - dnsEndTime
                }
                // Each acquisition overwrites both values, so the last one recorded wins.
                connectionDuration = now - startTimeMillis
            }
            ConnectFailed -> connectFailedCount++
            RequestFailed -> requestFailedCount++
            ResponseFailed -> responseFailedCount++
            else -> {

            }
        }
    }

    fun joinEventLogs(): String {
        return synchronized(eventLogs) {
            eventLogs.joinToString("\n")
        }
    }

    // Events arriving after the call has ended or failed are ignored
    fun recordEvent(event: ListenerEvent, additionalData: String = "") {
        if (finished) {
            return
        }
        val elapsed = System.currentTimeMillis() - startTimeMillis
        eventLogs.add(EventLogEntry(event, elapsed, additionalData))
        updateTimings(event)
    }
}
