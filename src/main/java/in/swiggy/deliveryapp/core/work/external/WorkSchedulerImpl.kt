/*
 * Forwards to LazySyncScheduler. Bulk scheduling is a loop over scheduleLazySync, so if one call
 * throws, the later entities are not scheduled.
 */
package `in`.swiggy.deliveryapp.core.work.external

import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.work.external.workmanager.LazySyncScheduler

class WorkSchedulerImpl(private val androidWorkManagerWrapper: LazySyncScheduler) : WorkScheduler {
    override fun scheduleLazySyncs(lazySyncs: List<WorkEntity>) {
        // Each entity is scheduled separately, in list order. An empty list schedules nothing.
        lazySyncs.forEach { scheduleLazySync(it) }
    }

    override fun cancelByTag(tag: String) {
        androidWorkManagerWrapper.cancelByTag(tag)
    }

    fun scheduleLazySync(lazySync: WorkEntity) {
        // This is public but not part of WorkScheduler, so callers that use the interface reach it
        // through scheduleLazySyncs.
        androidWorkManagerWrapper.schedule(lazySync)
    }
}
