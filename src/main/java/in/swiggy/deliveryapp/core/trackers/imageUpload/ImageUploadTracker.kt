/*
 * Contract with a single start entry point for image upload tracking.
 */
package `in`.swiggy.deliveryapp.core.trackers.imageUpload

interface ImageUploadTracker {
    fun start()
}
