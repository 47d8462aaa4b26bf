/*
 * Declares the enqueue operations for each kind of lazily synced work, plus bulk cancel and
 * restart; enqueueEntity defaults status to pending and metaData to an empty map, and
 * implementations inherit these defaults.
 */
package `in`.swiggy.deliveryapp.core.services.sync.lazyupdates

/**
 * Queues entity updates to be synced lazily by background workers.
 * */
interface LazySyncQueue {

    fun enqueueEntity(entityType: String, entityId: Long, status: String = "pending", metaData: Map<String, Any?>? = emptyMap())

    fun enqueueBillUpload(fileUris: String, orderId: String)

    fun enqueueFeedbackImageUpload(
            imageUrl: String,
            awsUrl: String,
            mimeType: String,
            orderId: String,
            taskId: String,
            imageQuality: String)

    fun enqueueCollectLocation()


    fun cancelAll()

    fun restartPending()

    fun enqueueShipmentImageUpload(imageUrl: String, clientOrderId: String)

}
