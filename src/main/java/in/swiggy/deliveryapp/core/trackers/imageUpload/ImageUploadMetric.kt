/*
 * Start time and optional completion time of one image upload.
 */
package `in`.swiggy.deliveryapp.core.trackers.imageUpload

data class ImageUploadMetric(val startedAtMillis: Long,
                             val completedAtMillis: Long? = null)
