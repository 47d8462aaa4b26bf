/*
 * Persists each queued unit of work as a WorkEntity in LazyStatusDao and hands it to the
 * WorkScheduler. Each enqueue method builds an entity with its own entityType and metaData.
 * submitEntity then stamps the current user id, stores the entity to obtain a workId and passes it
 * to submitSyncBatch. submitSyncBatch schedules the batch, marks every entity scheduled and writes
 * them back. Both stages run through fromCallableOn on the computation scheduler. Most entry
 * points return early when no user is logged in, and cancelAll and restartPending let stored work
 * be halted and rescheduled.
 */
package `in`.swiggy.deliveryapp.core.services.sync.lazyupdates

import android.annotation.SuppressLint
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.rx.RxUtils.fromCallableOn
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.core.work.external.WorkScheduler
import `in`.swiggy.deliveryapp.core.work.lazysync.billuploads.BillUploadWorker
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * This class is being used to interact with lazy sync worker
 * */
class LazySyncQueueImpl(private val lazySyncInfoDao: LazyStatusDao,
                        private val deProfileManager: ProfileConfig,
                        private val externalWorkManager: WorkScheduler,
                        private val rxSchedulers: SchedulerProvider) : LazySyncQueue {

    companion object {
        val TAG = LazySyncQueueImpl::class.java.simpleName
    }

    /**
     * The login check runs on the caller's thread before anything is built, so a logged-out call
     * stores and schedules nothing.
     */
    @SuppressLint("CheckResult")
    override fun enqueueEntity(entityType: String, entityId: Long, status: String, metaData: Map<String, Any?>?) {

        if (deProfileManager.isLoggedIn().not()) {
            return
        }

        val workEntity = WorkEntity().apply {
            this.entityType = entityType
            this.entityId = entityId
            this.entityStatus = status
            this.metaData = metaData
        }
        submitEntity(workEntity)
    }

    /**
     * fileUris is stored as one string under the worker's file key; this entity gets no entityId
     * or entityStatus.
     */
    override fun enqueueBillUpload(fileUris: String, orderId: String) {

        if (deProfileManager.isLoggedIn().not()) {
            return
        }
        val billUploadWorkerMap = HashMap<String, Any?>()
        billUploadWorkerMap[BillUploadWorker.fileUriKey] = fileUris
        billUploadWorkerMap[BillUploadWorker.orderIdKey] = orderId

        val workEntity = WorkEntity().apply {
            entityType = "billUpload"
            metaData = billUploadWorkerMap
        }
        submitEntity(workEntity)
    }

    override fun enqueueFeedbackImageUpload(
            imageUrl: String,
            awsUrl: String,
            mimeType: String,
            orderId: String,
            taskId: String,
            imageQuality: String) {

        if (deProfileManager.isLoggedIn().not()) {
            return
        }
        val feedbackMap = HashMap<String, Any?>()
        feedbackMap["awsUrl"] = awsUrl
        feedbackMap["imageUrl"] = imageUrl
        feedbackMap["mimeType"] = mimeType
        feedbackMap["taskId"] = taskId
        feedbackMap["orderId"] = orderId
        feedbackMap["imageQuality"] = imageQuality

        val workEntity = WorkEntity().apply {
            deId = deProfileManager.getUserId()
            entityType = "feedbackImageUpload"
            metaData = feedbackMap
        }
        submitEntity(workEntity)

    }

    /**
     * Not gated on login; it is skipped while any collectLocation entity is stored, so repeated
     * calls do not add another.
     */
    override fun enqueueCollectLocation() {
        if (lazySyncInfoDao.hasEntityType("collectLocation")) {
            return
        }
        val workEntity = WorkEntity().apply {
            entityType = "collectLocation"
        }
        submitEntity(workEntity)
    }

    /**
     * Cancels workers by the lazySyncWorker tag and sets the stored worker status back to pending,
     * without deleting stored rows.
     */
    override fun cancelAll() {
        Timber.tag(TAG).v("Cancelling all workers")
        externalWorkManager.cancelByTag("lazySyncWorker")
        lazySyncInfoDao.setWorkerStatus("pending")
    }

    override fun restartPending() {
        if (deProfileManager.isLoggedIn().not()) {
            return
        }
        Timber.tag(TAG).v("Restarting pending workers")
        // Loads every entity stored for the current user id and resubmits them as one batch
        // without putting them again, so their workIds stay as they are.
        fromCallableOn(Callable { lazySyncInfoDao.getByDeId(deProfileManager.getUserId()).let { submitSyncBatch(it) } }, rxSchedulers.computation())
    }

    /**
     * isBlank also rejects whitespace-only ids and URLs, so no work is queued for them.
     */
    override fun enqueueShipmentImageUpload(imageUrl: String, clientOrderId: String) {
        if (deProfileManager.isLoggedIn().not() || imageUrl.isBlank() || clientOrderId.isBlank()) {
            return
        }
        val workEntity = WorkEntity().apply {
            deId = deProfileManager.getUserId()
            entityType = "shipmentImageUpload"
            metaData = mapOf(
                    "clientOrderId" to clientOrderId,
                    "imageUrl" to imageUrl)
        }
        submitEntity(workEntity)

    }


    private fun submitEntity(workEntity: WorkEntity) {
        withBlock {
            Timber.tag(TAG).v("received request for ${JsonUtils.gson.toJson(workEntity)}")
        }
        // deId is overwritten with the current user id here, so a value the caller set, as in the
        // feedback and shipment uploads, is replaced.
        fromCallableOn(Callable {
            workEntity.apply {
                deId = deProfileManager.getUserId()

            }.also {
                // put returns the id assigned to the stored row, which is set on the entity before
                // scheduling so that both the scheduler and the later insertAll receive it.
                it.workId = lazySyncInfoDao.put(it)
                withBlock {
                    Timber.tag(TAG).v("saving lazy sync info in DB : ${JsonUtils.gson.toJson(workEntity)}")
                }
            }.let { submitSyncBatch(listOf(it)) }
        }, rxSchedulers.computation())
    }

    @SuppressLint("CheckResult")
    private fun submitSyncBatch(syncInfos: List<WorkEntity>) {
        fromCallableOn(Callable {
            withBlock {
                Timber.tag(TAG).v("scheduling lazy status updates for : ${JsonUtils.gson.toJson(syncInfos)}")
            }
            // Statuses become scheduled only after scheduleLazySyncs returns; if it throws,
            // insertAll is not reached and the stored status stays unchanged.
            externalWorkManager.scheduleLazySyncs(syncInfos)
            syncInfos.forEach { it.workStatus = "scheduled" }
            lazySyncInfoDao.insertAll(syncInfos)
            Unit
        }, rxSchedulers.computation())
    }

}
