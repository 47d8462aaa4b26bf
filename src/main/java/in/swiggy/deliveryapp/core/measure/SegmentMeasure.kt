/*
 * Times named flows, each keyed by a source string, and reports each finished one to analytics.
 * startSegment records a start timestamp in a shared map. endSegment builds a Segment with the
 * elapsed milliseconds and hands it to RxUtils.fromCallableOnIo, which sends it as two events.
 * setAnalyticsManager must be called before any segment is sent, because the field is lateinit.
 * Failures in start or end are logged, not thrown.
 */
package `in`.swiggy.deliveryapp.core.measure

import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * Segment properties include:
 * name: Name of the flow that needs to be tracked, say, clickOfOrderStatus
 * timeTaken: How much time does it take for the flow to complete?
 */
object SegmentMeasure {

    private lateinit var analyticsManager: AnalyticsManager
    /**
     * Holds a source's start time in milliseconds only between its startSegment and the matching
     * endSegment.
     */
    private val startTimes = mutableMapOf<String, Long>()
    private val TAG = SegmentMeasure::class.java.simpleName

    fun setAnalyticsManager(analyticsManager: AnalyticsManager) {
        this.analyticsManager = analyticsManager
    }

    /**
     * A repeated start keeps the first timestamp. For example, starts at 1000 and 1500 followed by
     * an end at 2000 give 1000 ms.
     */
    fun startSegment(source: String) = runSafely {
        if (startTimes.containsKey(source)) {
            return@runSafely
        }
        val startTime = System.currentTimeMillis()
        startTimes[source] = startTime
    }

    /**
     * Ending a source that was never started does nothing. The entry is removed only after the
     * send is handed off, so a throw before that leaves the start in place.
     */
    fun endSegment(source: String) = runSafely {
        if (!startTimes.containsKey(source)) {
            return@runSafely
        }
        val startTime = startTimes[source]

        startTime?.let { _startTime ->
            val endTime = System.currentTimeMillis()
            val segment = Segment(
                    name = source,
                    startTime = _startTime,
                    endTime = endTime,
                    timeTakenInMillis = endTime - _startTime
            )

            // Send segment to analytics
            sendSegmentAsync(segment)

            startTimes.remove(source)
        }
    }

    private fun sendSegmentAsync(segment: Segment) {
        RxUtils.fromCallableOnIo(Callable { sendSegment(segment) })
    }

    private fun sendSegment(segment: Segment) {
        Timber.tag(TAG).d("Segment recorded: $segment")
        val timeTakenInMillis = segment.timeTakenInMillis
        val startTime = segment.startTime
        val endTime = segment.endTime
        // trackEvent as old format
        val customEventProperties = hashMapOf<String, Any>()
        customEventProperties["source"] = segment.name
        customEventProperties["timeTakenInMillis"] = timeTakenInMillis
        customEventProperties["startTime"] = startTime
        customEventProperties["endTime"] = endTime
        // Each segment is reported twice: once here as a named event with descriptive keys, and
        // once below as an impression.
        analyticsManager.trackEvent("app_measure_metrics", "super_de_general_events", customEventProperties)
        // trackEvent as impression format
        val impressionEventProperties = hashMapOf<String, Any>()
        // In the impression form the flow name and timings go into the positional keys f1 to f4.
        impressionEventProperties["sn"] = "app_measure_metrics"
        impressionEventProperties["f1"] = segment.name
        impressionEventProperties["f2"] = timeTakenInMillis
        impressionEventProperties["f3"] = startTime
        impressionEventProperties["f4"] = endTime
        analyticsManager.trackEvent("impression", null, impressionEventProperties)
    }

    /**
     * Exceptions are logged under TAG and swallowed, so callers of startSegment and endSegment
     * never see them.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (exception: Exception) {
            Timber.tag(TAG).e(exception)
        }
    }

    data class Segment
    (
            val name: String,
            val startTime: Long,
            val endTime: Long,
            val timeTakenInMillis: Long
    )
}
