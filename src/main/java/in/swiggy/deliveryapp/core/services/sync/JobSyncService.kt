/*
 * Declares the job sync operations that callers depend on. Failures are reported through
 * SyncErrorCallback, successes through SyncSuccessCallback, and stored changes through
 * observeUpdates.
 */
package `in`.swiggy.deliveryapp.core.services.sync

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.DeliverySyncData
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Syncs trips, job legs and tasks with the server and applies status changes.
 */
interface JobSyncService {
    /**
     * errorCallback defaults to null, so callers may leave it out.
     */
    fun syncJob(jobLegId: Long, errorCallback: SyncErrorCallback? = null)
    fun observeUpdates(): Flowable<SequencedEvent<Any>>
    /**
     * Unlike the three detail calls below, this takes a single nullable params map and no header
     * map or success callback.
     */
    fun updateJobLeg(jobLegId: Long, status: String, params: Map<String, Any?>?, errorCallback: SyncErrorCallback?)
    fun updateJobLegDetails(jobLegId: Long, status: String, headerMap: Map<String, Any?>, extraParams: Map<String, Any?>?, successCallback: SyncSuccessCallback?, errorCallback: SyncErrorCallback?)
    /**
     * Confirm and reject use the same header map, extra params and callback pair as
     * updateJobLegDetails.
     */
    fun confirmJobLeg(jobLegId: Long, headerMap: Map<String, Any?>, extraParams: Map<String, Any?>?, successCallback: SyncSuccessCallback?, errorCallback: SyncErrorCallback?)
    fun rejectJobLeg(jobLegId: Long, headerMap: Map<String, Any?>, extraParams: Map<String, Any?>?, successCallback: SyncSuccessCallback?, errorCallback: SyncErrorCallback?)
    fun acknowledgeJobLeg(jobLegId: Long, errorCallback: SyncErrorCallback? = null)
    fun cancelPendingSync()
    fun syncTrips(errorCallback: SyncErrorCallback? = null)
    fun resetSyncState()
    /**
     * Takes a batch of ids, while syncJob takes one job leg id.
     */
    fun syncJobLegs(jobLegIds: LongArray, errorCallback: SyncErrorCallback? = null)
    fun syncTasks(taskIds: LongArray, errorCallback: SyncErrorCallback? = null)
    fun fetchJobSnapshot(): Single<DeliverySyncData>
    /**
     * Nullable: callers must handle a job leg that is not found.
     */
    fun getJobLegById(jobLegId: Long): JobEntity?
}
