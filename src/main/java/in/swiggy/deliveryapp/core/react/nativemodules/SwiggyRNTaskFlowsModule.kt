/*
 * Exposes job and task sync actions to React Native by forwarding them to JobSyncService. Each
 * method turns the JS number id into a Long and the optional JS maps into Kotlin maps, then wraps
 * the promise in callbacks: SyncFailureCallback rejects it and PromiseSyncSuccessCallback resolves
 * it with null. Some methods pass only the failure callback.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.sync.SyncErrorCallback
import `in`.swiggy.deliveryapp.core.services.sync.SyncSuccessCallback

class SwiggyRNTaskFlowsModule(
    reactContext: ReactApplicationContext,
    private val entitySyncService: JobSyncService,
    private val gson: Gson
) : ReactContextBaseJavaModule(reactContext) {

    private fun getSyncFailureCallback(promise: Promise): SyncErrorCallback {
        return SyncFailureCallback(promise)
    }

    private fun getSyncSuccessCallback(promise: Promise): SyncSuccessCallback {
        return PromiseSyncSuccessCallback(promise)
    }

    @ReactMethod
    fun acknowledgeJob(jobId: Double, promise: Promise) {
        // JS numbers arrive as Double; toLong drops any fraction, so 42.0 becomes 42.
        entitySyncService.acknowledgeJobLeg(jobId.toLong(), getSyncFailureCallback(promise))
    }

    @ReactMethod
    fun clearOrderState() {
        // Takes no promise, so JS gets no completion signal from this call.
        entitySyncService.resetSyncState()
    }

    @ReactMethod
    fun confirmJobLeg(
        jobId: Double,
        readableMapData: ReadableMap?,
        readableMapMetadata: ReadableMap?,
        promise: Promise
    ) {

        // Metadata stays null when JS sends none, while missing data becomes an empty map, so the
        // service always gets a non-null data map.
        val metaMap: Map<String, Any>? = readableMapMetadata?.toHashMap()
        val dataMap: Map<String, Any> = readableMapData?.toHashMap() ?: emptyMap()

        entitySyncService.confirmJobLeg(
            jobId.toLong(),
            dataMap,
            metaMap,
            getSyncSuccessCallback(promise),
            getSyncFailureCallback(promise)
        )
    }

    override fun getName(): String {
        return "SwiggyRNTaskFlowsModule"
    }

    @ReactMethod
    fun rejectJobLeg(
        jobId: Double,
        readableMapData: ReadableMap?,
        readableMapMetadata: ReadableMap?,
        promise: Promise
    ) {

        val metaMap: Map<String, Any>? = readableMapMetadata?.toHashMap()
        val dataMap: Map<String, Any> = readableMapData?.toHashMap() ?: emptyMap()

        // Same map conversion and callbacks as confirmJobLeg, but the service is asked to reject
        // the leg.
        entitySyncService.rejectJobLeg(
            jobId.toLong(),
            dataMap,
            metaMap,
            getSyncSuccessCallback(promise),
            getSyncFailureCallback(promise)
        )
    }

    @ReactMethod
    fun syncJobLeg(jobId: Double, promise: Promise) {
        entitySyncService.syncJob(jobId.toLong(), getSyncFailureCallback(promise))
    }

    @ReactMethod
    fun updateTaskStatus(
        type: Double,
        status: String,
        isJobEntity: Boolean,
        readableMapData: ReadableMap?,
        readableMapMetadata: ReadableMap?,
        promise: Promise
    ) {

        val metaMap: Map<String, Any>? = readableMapMetadata?.toHashMap()

        // isJobEntity picks the path: for a job entity the leg is updated with status and metadata
        // only and no success callback, otherwise the details call also sends the data map and
        // resolves the promise on success.
        if (isJobEntity) {
            entitySyncService.updateJobLeg(type.toLong(), status, metaMap, getSyncFailureCallback(promise))
        } else {
            val dataMap: Map<String, Any> = readableMapData?.toHashMap() ?: emptyMap()
            entitySyncService.updateJobLegDetails(
                type.toLong(),
                status,
                dataMap,
                metaMap,
                getSyncSuccessCallback(promise),
                getSyncFailureCallback(promise)
            )
        }
    }
}
