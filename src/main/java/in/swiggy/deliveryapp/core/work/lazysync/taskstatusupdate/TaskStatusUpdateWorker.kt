/*
 * Sends one queued task-status change to the server and turns the reply into a WorkOutcome.
 * enqueue builds the body, takes two header values from metaData and blocks until the reactive
 * call ends. A success status code gives SUCCESS, while handleException maps a 400 network failure
 * or an interrupt to FAILURE and anything else to RETRY.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.taskstatusupdate

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.work.WorkHandler
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.constants.Constants
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import io.reactivex.internal.observers.FutureSingleObserver
import timber.log.Timber

import java.util.HashMap
import java.util.concurrent.ExecutionException

import retrofit2.Response

class TaskStatusUpdateWorker(
    private val deliveryApiService: IDeliveryService,
    private val contextServices: ContextUtils,
    private val rxSchedulers: SchedulerProvider
) : WorkHandler<WorkEntity> {
    private val tag = TaskStatusUpdateWorker::class.java.simpleName

    override fun enqueue(lazySyncInfo: WorkEntity): WorkOutcome {
        val postBody = buildRequestBody(lazySyncInfo)
        // A missing key or a non-String value gives null here, and Retrofit then leaves that
        // header off the request.
        val jobType = lazySyncInfo.metaData?.get("jobType") as? String
        val serviceLineId = lazySyncInfo.metaData?.get("serviceLineId") as? String
        val observer = FutureSingleObserver<Response<ApiResponse<Void>>>()
        deliveryApiService.updateTaskStatusLazily(jobType, serviceLineId, postBody)
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.computation())
            .subscribeWith(observer)

        try {
            // get() blocks the calling thread until the call finishes, and an error from the
            // Single comes out wrapped in ExecutionException.
            val apiResponse = observer.get().body()
            if (apiResponse != null && apiResponse.statusCode == Constants.DEFAULT_API_STATUS_SUCCESS) {
                return WorkOutcome.SUCCESS
            }
        } catch (e: Exception) {
            return handleException(e)
        }
        // Reached when the body is null or its status code differs from the success constant, so
        // the task is tried again.
        return WorkOutcome.RETRY
    }

    fun buildRequestBody(lazySyncInfo: WorkEntity): Map<String, Any?> {
        val postBody = HashMap<String, Any?>()
        postBody[Constants.TASK_UPDATE_STATUS_REQUEST_KEY_ID] = lazySyncInfo.entityId
        postBody[Constants.TASK_UPDATE_STATUS_REQUEST_KEY_STATUS] = lazySyncInfo.entityStatus
        postBody[Constants.POSTABLE_REQUEST_BODY_KEY_BATTERY] = contextServices.getBatteryLevel()
        lazySyncInfo.metaData?.let {
            // metaData is merged last, so any of its keys equal to the id, status or battery keys
            // overwrite those values, and jobType and serviceLineId also travel in the body.
            postBody.putAll(it)
        }
        return postBody
    }

    fun handleException(e: Exception): WorkOutcome {
        Timber.e(e)
        if (e is ExecutionException) {
            if (e.cause != null && e.cause is NetworkFailureException) {
                val cause = e.cause as NetworkFailureException
                Timber.tag(tag).d("failure exception : ${cause.httpStatusCode}")
                if (cause.httpStatusCode == 400) {
                    return WorkOutcome.FAILURE
                }
            }
        } else if (e is InterruptedException) {
            return WorkOutcome.FAILURE
        }
        return WorkOutcome.RETRY
    }

    override fun cancel(input: WorkEntity) {
        // do nothing
    }
}
