/*
 * Runs one stored lazy-sync job. It loads the record by id, asks the LazySyncProvider for a
 * handler, and turns the handler's outcome into the result WorkManager sees. A finished job,
 * whether it succeeded or failed, is deleted and its handler's cancel cleanup runs. A retried job
 * has its retry count raised and saved. Every run that found a record is reported to analytics
 * with its outcome and elapsed time.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync

import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.core.work.lazysync.provider.LazySyncProvider
import timber.log.Timber

class LazySyncJobRunnerImpl(
    private val lazySyncInfoDao: LazyStatusDao,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val lazySyncWorkerProvider: LazySyncProvider
) : LazySyncJobRunner {

    override fun executeJob(jobId: Long): WorkOutcome {
        Timber.tag(TAG).d("executeJob $jobId")
        // FAILURE is the default, so a missing record, a type with no handler, or a used-up retry
        // limit all end as failure.
        var jobResult = WorkOutcome.FAILURE
        val startTime = System.currentTimeMillis()
        var lazySyncInfo: WorkEntity? = null
        lazySyncInfoDao.getById(jobId)?.let {
            lazySyncInfo = it
            val retryCount = it.retryAttempts
            Timber.tag(TAG).d("retryCount for $jobId is $retryCount")
            val worker = lazySyncWorkerProvider.createWorker(it)
            val incrementedRetryCount = retryCount + 1
            worker?.let { handler ->
                val workerStatus = handler.enqueue(it)
                Timber.tag(TAG)
                    .d("workerStatus of $jobId is $workerStatus and max retry limit is ${firebaseRemoteConfig.lazySyncMaxRetryLimit}")
                // A retry beyond the configured limit is treated as a failure
                if (workerStatus != WorkOutcome.RETRY || incrementedRetryCount <= firebaseRemoteConfig.lazySyncMaxRetryLimit) {
                    jobResult = workerStatus
                } else {
                    Timber.tag(TAG).d("max retry attempts breached : $jobId")
                }
            }
            when (jobResult) {
                WorkOutcome.SUCCESS, WorkOutcome.FAILURE -> {
                    Timber.tag(TAG).d("removing this $jobId from DB")
                    lazySyncInfoDao.deleteByIds(jobId)
                    // cancel runs only after the record has been deleted, and it is skipped when
                    // there is no handler.
                    worker?.cancel(it)
                }
                WorkOutcome.RETRY -> {
                    it.retryAttempts = incrementedRetryCount
                    Timber.tag(TAG).d("updating retry count of $jobId to ${it.retryAttempts}")
                    lazySyncInfoDao.put(it)
                }
            }

        }
        val endTime = System.currentTimeMillis()
        // A missing record leaves lazySyncInfo null, so nothing is tracked.
        lazySyncInfo?.apply { nativeAnalyticsTracker.trackLazySync(this, jobResult, endTime - startTime) }

        return jobResult
    }
    companion object {
        val TAG: String = LazySyncJobRunnerImpl::class.java.simpleName
    }

}
