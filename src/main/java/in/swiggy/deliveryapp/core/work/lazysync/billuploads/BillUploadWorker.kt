/*
 * Uploads a bill photo for an order as a multipart request and maps the result to a WorkOutcome
 * for the lazy-sync runner. enqueue reads the order id and file URI from the record's metadata,
 * blocks until the upload call returns, and classifies the response or the exception. cancel
 * deletes the local image file once the runner has finished with the record.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.billuploads

import android.content.Context
import android.net.Uri
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.constants.Constants
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import io.reactivex.internal.observers.FutureSingleObserver
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.util.concurrent.ExecutionException

class BillUploadWorker(
    private val context: Context, private val deliveryApiService: IDeliveryService, private val rxSchedulers: SchedulerProvider
) : WorkHandler<WorkEntity> {

    companion object {
        val orderIdKey = "orderId"
        val fileUriKey = "fileUri"
    }

    override fun enqueue(lazySyncInfo: WorkEntity): WorkOutcome {
        val orderId = lazySyncInfo.metaData?.get(orderIdKey) as? String
        val fileUri = lazySyncInfo.metaData?.get(fileUriKey) as? String
        val filePath = fileUri?.let {
            Uri.parse(it).path
        }
        // Missing metadata can never succeed on a retry, so it fails at once. The runner then
        // deletes the record and, through cancel, the file.
        if (orderId.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            return WorkOutcome.FAILURE
        } else {
            try {
                val apiResponse = uploadBillImage(orderId, filePath)
                // A missing body, or a body whose status code differs from the success constant,
                // is retried.
                return if (apiResponse?.statusCode == Constants.DEFAULT_API_STATUS_SUCCESS) {
                    WorkOutcome.SUCCESS
                } else {
                    WorkOutcome.RETRY
                }

            } catch (ex: Exception) {
                return mapExceptionToStatus(ex)
            }
        }
    }

    override fun cancel(lazySyncInfo: WorkEntity) {
        val fileUri = lazySyncInfo.metaData?.get(fileUriKey) as? String
        fileUri?.let {
            val filePath = Uri.parse(it).path
            if (!filePath.isNullOrEmpty()) {
                val fileToBeDeleted = File(filePath)
                if (fileToBeDeleted.exists()) {
                    fileToBeDeleted.delete()
                }
            }
        }
    }

    private fun mapExceptionToStatus(ex: Exception): WorkOutcome {
        Timber.e(ex)
        // Only an HTTP 400 wrapped in an ExecutionException, or an interrupted wait, ends as
        // FAILURE. Every other exception, such as another status code or an I/O error, is retried.
        if (ex is ExecutionException) {
            val cause = ex.cause
            if (cause is NetworkFailureException) {
                if (cause.httpStatusCode == 400) {
                    return WorkOutcome.FAILURE
                }
            }
        } else if (ex is InterruptedException) {
            return WorkOutcome.FAILURE
        }
        return WorkOutcome.RETRY
    }

    private fun uploadBillImage(orderId: String, filePath: String): ApiResponse<Void>? {
        val orderIdRequestBody = RequestBody.create(MultipartBody.FORM, orderId)
        val imageFile = File(filePath)
        val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), imageFile)
        val updateCallback: FutureSingleObserver<Response<ApiResponse<Void>>> = FutureSingleObserver()

        // The part is named file and carries the image's own file name. The order id is sent as a
        // separate form field.
        val part = MultipartBody.Part.createFormData("file", imageFile.name, requestBody)
        deliveryApiService.uploadBillImage(orderIdRequestBody, part).subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.computation()).subscribe(updateCallback)
        // get() blocks this worker thread until the single emits or errors. An error arrives as an
        // ExecutionException, which mapExceptionToStatus unwraps.
        return updateCallback.get().body()
    }
}
