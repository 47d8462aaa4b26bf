/*
 * Uploads the local bill images listed in a work entity's metadata, then posts the resulting cloud
 * URLs as metadata for the task, and maps the result to a WorkOutcome. enqueue injects its
 * services first, then blocks on each Rx stream in turn through a FutureSingleObserver: first the
 * image upload, then the metadata update. Both subscriptions go into one shared
 * CompositeDisposable, so cancel can dispose them before it deletes the local files.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.billuploads

import android.content.Context
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.kotlin.extensions.deleteFileUri
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadResult
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.extensions.isSuccessful
import `in`.swiggy.deliveryapp.network.api.request.TaskMetaDataUpdateRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.FutureSingleObserver
import timber.log.Timber
import java.util.concurrent.ExecutionException

class DashBillUploadWorker(val context: Context) : WorkHandler<WorkEntity> {
    /**
     * Set by the Dagger inject call at the start of enqueue, so reading either service before
     * enqueue runs throws UninitializedPropertyAccessException.
     */
    lateinit var deliveryApiService: IDeliveryService
    lateinit var cloudinaryService: ImageUploadService


    private val disposables = CompositeDisposable()

    /**
     * Disposes any running subscriptions, then deletes each listed local file; if the metadata has
     * no list, no files are deleted.
     */
    override fun cancel(input: WorkEntity) {
        disposables.clear()
        val uris = getFileUris(input)
        uris?.forEach { fileUri ->
            Timber.tag(TAG).d("deleteFile : $fileUri")
            deleteFileUri(fileUri)
        }
    }

    private fun getFileUris(workEntity: WorkEntity): List<String>? {
        // Returns null when there is no metadata, no "fileUris" key, or the value is not a List;
        // the as? check does not look at the element types.
        return workEntity.metaData?.get("fileUris") as? List<String>
    }

    /**
     * An ExecutionException whose cause is a NetworkFailureException with status 400, or any
     * InterruptedException, gives FAILURE; everything else gives RETRY, e.g. an ExecutionException
     * caused by a 503 or with no cause.
     */
    private fun resultForException(e: Exception): WorkOutcome {
        Timber.e(e)

        return if (e is ExecutionException) {
            val cause = e.cause
            if (cause != null && cause is NetworkFailureException && cause.httpStatusCode == 400) {
                WorkOutcome.FAILURE
            } else {
                WorkOutcome.RETRY
            }
        } else if (e is InterruptedException) {
            WorkOutcome.FAILURE
        } else {
            WorkOutcome.RETRY
        }
    }

    override fun enqueue(input: WorkEntity): WorkOutcome {
        (context.applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        val uris = getFileUris(input)
        val taskId = input.entityId

        // Only null is rejected here; an empty list passes and goes on to upload nothing.
        if (uris == null || taskId == null) {
            Timber.tag(TAG).e(Exception("Bill images list is empty || taskId is empty"))
            return WorkOutcome.FAILURE
        }
        Timber.tag(TAG).d("dash bill uploader started")
        try {
            // get() blocks this thread until the upload Single emits; an upload error comes out of
            // get() as an ExecutionException and reaches resultForException.
            val imageUploadResults = let {
                val uploadImages = cloudinaryService.uploadImages(uris)
                val futureObserver = FutureSingleObserver<List<ImageUploadResult>>()
                disposables.add(uploadImages.subscribeWith(futureObserver))
                futureObserver.get()
            }

            withBlock {
                val imageUploadResultsJson =
                    JsonUtils.getGson().toJson(imageUploadResults)
                Timber.tag(TAG).d("imageUploadResults : $imageUploadResultsJson")
            }

            val cloudUrls = mutableListOf<String>()
            // A single failed image ends the whole job with RETRY, so a partial URL list is never
            // posted; a result with neither an error nor a value is skipped.
            for (imageUploadResult in imageUploadResults) {
                val error = imageUploadResult.data.error
                if (error != null) {
                    Timber.tag(TAG)
                        .d("image : " + imageUploadResult.fileUri + " upload failed due to : " + error.message)
                    return WorkOutcome.RETRY
                } else {
                    imageUploadResult.data.value?.let { cloudUrls.add(it.cloudUrl) }
                }
            }

            val updateImagesApi = deliveryApiService.updateTaskMetaData(
                TaskMetaDataUpdateRequest(
                    taskId,
                    cloudUrls
                )
            )

            val updateImagesFutureObserver =
                FutureSingleObserver<retrofit2.Response<ApiResponse<Void>>>()
            disposables.add(updateImagesApi.subscribeWith(updateImagesFutureObserver))
            val response = updateImagesFutureObserver.get()//blocking

            // Both the HTTP status and the API body must report success; a 200 whose body reports
            // failure falls through to RETRY.
            val isSuccessful =
                response.isSuccessful && response.body().isSuccessful

            if (isSuccessful) return WorkOutcome.SUCCESS

        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
            return resultForException(e)
        }
        // Reached only when the metadata update was not successful. It is retried, so the
        // local bill images are kept.
        return WorkOutcome.RETRY

    }


    companion object {
        private val TAG = DashBillUploadWorker::class.java.simpleName
    }

}
