/*
 * Attaches a shipment image to an order. A local image is first uploaded through the image upload
 * service. Its resulting cloud URL, or the given remote URL, is then posted with a timestamp in
 * seconds against the client order id. Both calls block through blockingGet, so enqueue finishes
 * synchronously. Missing or blank fields give FAILURE, a failed image upload gives RETRY, and
 * errors from the post are classified by resultForError.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.shipmentImageUpload

import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.core.work.WorkOutcome.FAILURE
import `in`.swiggy.deliveryapp.core.work.WorkOutcome.RETRY
import `in`.swiggy.deliveryapp.core.work.WorkOutcome.SUCCESS
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.extensions.isSuccessful
import `in`.swiggy.deliveryapp.network.api.request.ShipmentUrlPostRequestBody
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import timber.log.Timber
import java.util.concurrent.ExecutionException

class ShipmentImageUploadWorker(private val cloudinaryService: ImageUploadService, private val deliveryApiService: IDeliveryService) : WorkHandler<WorkEntity> {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun cancel(input: WorkEntity) {
        super.cancel(input)
    }

    override fun enqueue(lazySyncInfo: WorkEntity): WorkOutcome {

        val metadata = lazySyncInfo.metaData
        val imageUrl = metadata?.get("imageUrl") as? String
        val clientOrderId = metadata?.get("clientOrderId") as? String

        // Blank values are rejected just like missing ones, so "  " as either field fails without
        // any network call.
        if (imageUrl == null || clientOrderId == null || imageUrl.isBlank() || clientOrderId.isBlank()) return FAILURE

        // Local images are uploaded first; remote URLs are sent as they are
        val imageUploadUrl = if (imageUrl.contains("http")) {
            // The test is a substring match, so any value containing "http" anywhere is sent
            // unchanged.
            imageUrl
        } else {
            val imageUploadResult = uploadImage(imageUrl)
            // Any upload failure retries, whatever its cause, unlike errors from the post below.
            if (imageUploadResult.isFailure) return RETRY
            // The value is taken as non-null once isFailure is false.
            imageUploadResult.value!!.cloudUrl
        }

        try {
            // The timestamp is whole seconds, e.g. 1700000000123 ms becomes 1700000000.
            val response = deliveryApiService.updateShipmentImageUrl(ShipmentUrlPostRequestBody(clientOrderId, imageUploadUrl, System.currentTimeMillis() / 1000)).blockingGet()
            // Success needs the HTTP call to succeed, a non-null body and the body's own success
            // flag. If any of these fails, the result is FAILURE without a retry.
            return if (response.isSuccessful && response.body() != null && response.body()?.isSuccessful == true)
                SUCCESS
            else
                FAILURE
        } catch (exception: Exception) {
            Timber.e(exception)
            return resultForError(exception)
        }
    }

    /**
     * RuntimeException is also inspected here, which covers checked errors that blockingGet
     * rethrows wrapped. Status 401 is final too. For example, a wrapped NetworkFailureException
     * with 401 gives FAILURE, while 503 or any other cause gives RETRY.
     */
    fun resultForError(e: Exception): WorkOutcome {
        Timber.e(e)
        when (e) {
            is InterruptedException -> {
                return FAILURE
            }
            is ExecutionException, is RuntimeException -> {
                e.cause?.let {
                    if (it is NetworkFailureException) {
                        val statusCode = it.httpStatusCode
                        when (statusCode) {
                            500, 400, 401 -> {
                                return FAILURE
                            }
                        }
                    }
                }
            }
        }

        return RETRY
    }

    /**
     * A single path is sent as a one-item list and the first result's data is returned. An empty
     * response throws on index 0 and, like any other exception, becomes Result.failure.
     */
    fun uploadImage(imageUrl: String): Result<ImageUploadData, Exception> {
        val imageUrls = listOf(imageUrl)
        return try {
            val response = cloudinaryService.uploadImages(imageUrls, "no_contact_delivery").blockingGet()
            response[0].data
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object
}
