/*
 * Start time, image count and optional completion time of a bulk upload.
 */
package `in`.swiggy.deliveryapp.core.trackers.imageUpload

data class BulkImageUploadMetric(val startedAtMillis: Long,
                                 val imagesCount: Int,
                                 val completedAtMillis: Long? = null)
