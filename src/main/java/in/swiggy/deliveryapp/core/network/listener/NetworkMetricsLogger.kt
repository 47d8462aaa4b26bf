/*
 * Turns a finished call's RequestMetadata into an analytics trace, but only for slow calls. log
 * wraps its work in RxUtils.fromCallableOnIo. Inside, a call of 2000 ms or less returns without
 * sending anything, and a slower one gets a flat attribute map. Past 5000 ms the joined event log
 * is added, and the map then goes to Timber and AnalyticsManager.
 */
package `in`.swiggy.deliveryapp.core.network.listener

import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import timber.log.Timber

class NetworkMetricsLogger(private val analyticsTracker: AnalyticsManager): RequestMetadataLogger {
    companion object {
        private val TAG = NetworkMetricsLogger::class.java.simpleName
    }

    override fun log(metaData: RequestMetadata) {
        RxUtils.fromCallableOnIo {
            if (!isSlowRequest(metaData.totalDuration)) return@fromCallableOnIo
            // server_d is the time after a connection was acquired: a total of 3000 and a
            // connection time of 400 give 2600. With no ConnectionAcquired, it equals the total.
            val attributes = mutableMapOf("url" to metaData.url,
                "status_code" to metaData.statusCode,
                "start_time" to metaData.startTime,
                "start_timestamp" to metaData.startTimeMillis,
                "end_time" to metaData.endTime,
                "end_timestamp" to metaData.endTimeMillis,
                "total_d" to metaData.totalDuration,
                "dns_d" to metaData.dnsDuration,
                "tls_d" to metaData.tlsDuration,
                "connect_d" to metaData.connectDuration,
                "connection_d" to metaData.connectionDuration,
                "server_d" to (metaData.totalDuration - metaData.connectionDuration),
                "connect_failed_count" to metaData.connectFailedCount,
                "request_failed_count" to metaData.requestFailedCount,
                "response_failed_count" to metaData.responseFailedCount,
                "envoyGatewayLatency" to metaData.upstreamServiceTime
            )
            if(shouldAttachEvents(metaData.totalDuration))
                attributes["events"] = metaData.joinEventLogs()

            Timber.tag(TAG).d("network event: $attributes")
            analyticsTracker.trackNetworkEventTrace(attributes)
        }
    }

    // Only requests slower than 2 seconds are reported
    fun isSlowRequest(duration: Long): Boolean {
        // The test is strictly greater, so exactly 2000 ms is not reported and 2001 ms is.
        return duration > 2000L
    }

    // The full event log is attached only for requests slower than 5 seconds
    fun shouldAttachEvents(duration: Long): Boolean {
        // A 6000 ms call carries its events, and a 4000 ms call does not.
        return duration > 5000L
    }
}
