/*
 * Turns stored lazy-sync records into WorkManager requests and enqueues each one as its own
 * one-time request. schedule picks the start delay, backoff and network constraint from the
 * record's entityType, tags every request with a fixed tag, and enqueues it through the
 * WorkManagerProvider. cancelByTag cancels whatever tag it is given through the same provider. For
 * most types, the delay and backoff values are read from remote config at the moment each request
 * is built.
 */
package `in`.swiggy.deliveryapp.core.work.external.workmanager

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.WorkRequest
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.work.external.WorkScheduler
import java.util.concurrent.TimeUnit

class LazySyncScheduler(
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi, private val androidWorkManagerProvider: WorkManagerProvider
) : WorkScheduler {

    override fun cancelByTag(tag: String) {
        with(androidWorkManagerProvider.getInstance()) {
            cancelAllWorkByTag(tag)
        }
    }

    override fun scheduleLazySyncs(lazySyncs: List<WorkEntity>) {
        // Each record is enqueued on its own, so a list of three gives three independent requests,
        // and an empty list enqueues nothing.
        lazySyncs.forEach { schedule(it) }
    }

    fun schedule(lazySync: WorkEntity) {
        val workBuilder = AndroidLazySyncWork.createRequest(lazySync)
        // Backoff and start conditions depend on the kind of sync
        when (lazySync.entityType) {
            "task", "billUpload", "dashBillUpload" -> {
                // These types wait the configured start delay, need a connected network and back
                // off linearly. For example, a 30000 ms backoff gives waits of about 30, 60 and 90
                // seconds before the first three retries.
                with(firebaseRemoteConfig) {
                    workBuilder.setInitialDelay(
                        lazySyncInitialStartDelayMillis, TimeUnit.MILLISECONDS
                    ).setBackoffCriteria(
                        BackoffPolicy.LINEAR, lazySyncInitialBackoffDelayMillis, TimeUnit.MILLISECONDS
                    ).setConstraints(
                        Constraints.Builder().setRequiredNetworkType(
                            NetworkType.CONNECTED
                        ).build()
                    )
                }
            }
            "feedbackImageUpload", "shipmentImageUpload" -> {
                // Image uploads change only the backoff, and its duration is read in seconds, not
                // milliseconds. They start at once and have no network constraint.
                with(firebaseRemoteConfig) {
                    workBuilder.setBackoffCriteria(
                        BackoffPolicy.LINEAR, shipmentImageUploadRetryDurationSeconds, TimeUnit.SECONDS
                    )
                }
            }
            "collectLocation" -> {
                // Location collection uses a fixed 15-minute linear backoff instead of a
                // remote-config value.
                workBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, 15L, TimeUnit.MINUTES)
            }
        }
        // Any other entityType keeps WorkManager's default backoff, with no delay and no
        // constraints, but it still gets this tag, which cancelByTag can target.
        workBuilder.addTag("lazySyncWorker")
        val workRequest = workBuilder.build()
        enqueueWork(workRequest)
    }

    private fun enqueueWork(request: WorkRequest) {
        androidWorkManagerProvider.getInstance().enqueue(request)
    }

    companion object {
        private val logTag: String = LazySyncScheduler::class.java.simpleName
    }

}
