/*
 * Runs one stored lazy-sync job inside WorkManager. createRequest packs the job's id into the
 * request's input data, and doWork reads it back and hands it to the injected LazySyncJobRunner.
 * It then maps the returned WorkOutcome onto a WorkManager Result. Injection happens at the start
 * of doWork, so the runner field can only be used after that call.
 */
package `in`.swiggy.deliveryapp.core.work.external.workmanager

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunner
import javax.inject.Inject
import timber.log.Timber

class AndroidLazySyncWork(private val appContext: Context, private val workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    @Inject
    lateinit var lazySyncWorkerManager: LazySyncJobRunner

    companion object {
        private const val jobIdKey = "id"

        fun createRequest(lazySyncInfo: WorkEntity): OneTimeWorkRequest.Builder {
            // A null workId is stored as 0, so the request still builds and the runner is later
            // asked for job 0.
            val data = Data.Builder().putLong(jobIdKey, lazySyncInfo.workId ?: 0L).build()
            return OneTimeWorkRequest.Builder(AndroidLazySyncWork::class.java).setInputData(data)
        }
    }

    override fun doWork(): Result {
        (appContext.applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        // The -1 default is read only when the input data has no id key, and createRequest always
        // sets that key.
        val id = workerParams.inputData.getLong(jobIdKey, -1)
        Timber.tag("AndroidLazySyncWork").d("doWork : $id")
        val workerStatus = lazySyncWorkerManager.executeJob(id)
        Timber.tag("AndroidLazySyncWork").d("execution finished for $id with result $workerStatus")

        // RETRY lets WorkManager run the request again after the backoff set by LazySyncScheduler.
        // SUCCESS and FAILURE end this request.
        return when (workerStatus) {
            WorkOutcome.SUCCESS -> Result.success()
            WorkOutcome.FAILURE -> Result.failure()
            WorkOutcome.RETRY -> Result.retry()
        }
    }

}
