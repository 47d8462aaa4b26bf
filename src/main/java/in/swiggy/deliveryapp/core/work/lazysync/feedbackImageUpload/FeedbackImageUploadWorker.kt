/*
 * Uploads a local image file to the URL given in a work entity's metadata and turns the result
 * into SUCCESS, FAILURE or RETRY. enqueue first reads six required string fields from the
 * metadata. It then sends the file as the body of a blocking HTTP PUT. On a successful response it
 * records an analytics impression before returning SUCCESS. Any exception thrown along the way is
 * logged and classified by resultForError.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.feedbackImageUpload

import android.net.Uri
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.core.work.WorkOutcome.FAILURE
import `in`.swiggy.deliveryapp.core.work.WorkOutcome.RETRY
import `in`.swiggy.deliveryapp.core.work.WorkOutcome.SUCCESS
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import timber.log.Timber
import java.io.File
import java.util.concurrent.ExecutionException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

@Instrumented
class FeedbackImageUploadWorker(private val nativeAnalyticsTracker: AnalyticsManager, private val okHttpClient: OkHttpClient) : WorkHandler<WorkEntity> {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun cancel(input: WorkEntity) {
    }

    override fun enqueue(input: WorkEntity): WorkOutcome {
        val metaData = input.metaData
        // Each key must map to a String, and `metaData` may be null; any missing or non-String
        // value returns FAILURE at once, so the entity is not retried.
        val imageUrl = metaData?.get("imageUrl") as? String ?: return FAILURE
        val awsUploadUrl = metaData.get("awsUrl") as? String ?: return FAILURE
        val taskId = metaData.get("taskId") as? String ?: return FAILURE
        val mimeType = metaData.get("mimeType") as? String ?: return FAILURE
        val orderId = metaData.get("orderId") as? String ?: return FAILURE
        val imageQuality = metaData.get("imageQuality") as? String ?: return FAILURE

        return try {
            val parsedImageUri = Uri.parse(imageUrl)
            val file = File(parsedImageUri.path)

            // An unparseable mimeType gives a body with no media type, but the explicit
            // Content-Type header below still carries the raw string.
            val video_part = file.asRequestBody(mimeType.toMediaTypeOrNull())
            val request = Request.Builder()
                .url(awsUploadUrl)
                .addHeader("Content-Type", mimeType)
                .put(video_part)
                .build()

            // execute() blocks the calling thread, and `use` closes the response even when a
            // return leaves the block.
            okHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful && response.body != null) {

                    val properties = mapOf(
                        "sn" to "food-packaging-feedback",
                        "on" to "upload-image-to-s3",
                        "ov" to awsUploadUrl.split("?")[0],
                        "f1" to input.deId,
                        "f2" to orderId,
                        "f3" to taskId,
                        "f4" to imageQuality
                    )
                    nativeAnalyticsTracker.recordEvent("impression", properties)

                    return SUCCESS
                }

                // A non-2xx reply, or one without a body, is final: FAILURE, not RETRY.
                return FAILURE
            }

        } catch (exception: Exception) {
            Timber.e(exception)
            return resultForError(exception)
        }
    }

    /**
     * Only InterruptedException, or an ExecutionException caused by NetworkFailureException with
     * status 400 or 500, gives FAILURE. Anything else retries, including an IOException from
     * execute() or a 503.
     */
    fun resultForError(e: Exception): WorkOutcome {
        Timber.e(e)
        when (e) {
            is InterruptedException -> {
                return FAILURE
            }
            is ExecutionException -> {
                e.cause?.let {
                    if (it is NetworkFailureException) {
                        val statusCode = it.httpStatusCode
                        when (statusCode) {
                            500, 400 -> {
                                return FAILURE
                            }
                        }
                    }
                }
            }
        }

        return RETRY
    }

    companion object

}
