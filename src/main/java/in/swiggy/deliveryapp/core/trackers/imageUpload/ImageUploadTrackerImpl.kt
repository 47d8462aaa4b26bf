/*
 * Times image uploads from the upload service's per-image and bulk event streams. start subscribes
 * to both streams on the computation scheduler. A STARTED event stores a start timestamp keyed by
 * the event's position or count, and the matching COMPLETED event stores a copy with a completion
 * time and reports it. Reporting converts the span to seconds and records it with the analytics
 * manager.
 */
package `in`.swiggy.deliveryapp.core.trackers.imageUpload

import `in`.swiggy.deliveryapp.analytics.MetricBuilder
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager as NativeAnalyticsManager
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadListEvent
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadResultEvent
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadSingleEvent
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ImageUploadTrackerImpl(private val cloudinaryService: ImageUploadService,
                             private val analyticsManager: AnalyticsManager,
                             private val nativeAnalyticsTracker: NativeAnalyticsManager) : ImageUploadTracker {

    private val TAG = ImageUploadTrackerImpl::class.java.simpleName

    private val imageUploadMetrics = HashMap<Int, ImageUploadMetric>()

    /**
     * Bulk upload timings are keyed by the list event's count, so a COMPLETED event only matches
     * the STARTED event carrying the same count.
     */
    private val bulkUploadMetrics = HashMap<Int, BulkImageUploadMetric>()

    private val disposables = CompositeDisposable()

    override fun start() {

        // Disposes any earlier subscriptions first, so calling start again leaves one subscriber
        // per stream instead of producing duplicate metrics.
        disposables.clear()

        disposables.add(cloudinaryService.observeStatus().subscribeOn(Schedulers.computation()).subscribeWith(object : LoggingSubscriber<ImageUploadSingleEvent>() {
            override fun onNext(event: ImageUploadSingleEvent) {
                handleSingleEvent(event)
            }
        }))

        disposables.add(cloudinaryService.observeEvents().subscribeOn(Schedulers.computation()).subscribeWith(object : LoggingSubscriber<ImageUploadListEvent>() {
            override fun onNext(event: ImageUploadListEvent) {
                handleBulkEvent(event)
            }
        }))
    }

    private fun handleBulkEvent(bulkEvent: ImageUploadListEvent) {
        when (bulkEvent.eventType) {
            "STARTED" -> {
                // The image count comes from the size of the event's data list; a repeated STARTED
                // with the same count overwrites the earlier start time.
                bulkUploadMetrics[bulkEvent.count] = BulkImageUploadMetric(
                        startedAtMillis = System.currentTimeMillis(),
                        imagesCount = bulkEvent.data.size)
            }
            "COMPLETED" -> {
                // A COMPLETED event with no stored STARTED entry yields null here, so nothing is
                // stored or reported; other event types fall through the when untouched.
                bulkUploadMetrics[bulkEvent.count]?.copy(
                        completedAtMillis = System.currentTimeMillis())?.let { metric ->
                    bulkUploadMetrics[bulkEvent.count] = metric
                    reportBulkMetric(metric)
                }
            }
        }
    }

    private fun handleSingleEvent(singleEvent: ImageUploadSingleEvent) {

        // Events without a file URI are ignored entirely, for both timing and analytics.
        singleEvent.data.fileUriBeingUploaded ?: return

        when (singleEvent.eventType) {
            "STARTED" -> {
                imageUploadMetrics[singleEvent.position] = ImageUploadMetric(
                        startedAtMillis = System.currentTimeMillis())
            }
            "COMPLETED" -> {
                val event = singleEvent.data

                // Success tracking does not depend on a stored start entry, unlike the timing
                // metric below.
                if (event is ImageUploadResultEvent && event.data.isSuccess) {
                    nativeAnalyticsTracker.trackImageUpload(event.data)
                }

                imageUploadMetrics[singleEvent.position]?.copy(
                        completedAtMillis = System.currentTimeMillis())?.let { metric ->
                    imageUploadMetrics[singleEvent.position] = metric
                    reportMetric(metric)
                }
            }
        }
    }

    private fun reportBulkMetric(metric: BulkImageUploadMetric) {

        // Returning on null also smart-casts completedAtMillis to Long for the subtraction below.
        metric.completedAtMillis ?: return

        // For example, a start of 1000 ms and a completion of 3500 ms give 2.5 seconds.
        val secondsElapsed = (metric.completedAtMillis - metric.startedAtMillis).toDouble() / 1000

        // A zero or negative span, such as both timestamps falling in the same millisecond,
        // records nothing.
        if (secondsElapsed <= 0) return

        val metric = MetricBuilder("Cloudinary Bulk Image Upload", "Image Uploads", secondsElapsed)
                .build()

        withBlock {
            Timber.tag(TAG).d("recording bulk image cloudinary upload metric ${JsonUtils.getGson().toJson(metric)}")
        }

        analyticsManager.recordMetric(metric)
    }

    private fun reportMetric(metric: ImageUploadMetric) {

        metric.completedAtMillis ?: return

        val secondsElapsed = (metric.completedAtMillis - metric.startedAtMillis).toDouble() / 1000

        if (secondsElapsed <= 0) return

        val metric = MetricBuilder("Cloudinary Image Upload", "Image Uploads", secondsElapsed)
                .build()

        withBlock {
            Timber.tag(TAG).d("recording cloudinary upload metric ${JsonUtils.getGson().toJson(metric)}")
        }

        analyticsManager.recordMetric(metric)
    }
}
