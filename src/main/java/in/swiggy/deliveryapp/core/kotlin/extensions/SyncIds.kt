package `in`.swiggy.deliveryapp.core.kotlin.extensions

import `in`.swiggy.deliveryapp.core.data.storage.updates.SyncDelta
import `in`.swiggy.deliveryapp.core.kotlin.collectActiveTaskIds
import `in`.swiggy.deliveryapp.core.kotlin.collectJobLegIds

/**
 * Gathers all the jobLegIds and activeTaskIds in the sync delta.
 *
 * @return A Pair of Sets. The first is job leg IDs, and the second is the active task IDs.
 */
fun SyncDelta?.collectSyncIds(): Pair<Set<Long>, Set<Long>>? {
    // A null delta gives null. A delta with no lists gives two empty sets. Ids repeated across
    // added and updated appear once.
    this?.let {
        val jobLegIds = HashSet<Long>()
        val taskIds = HashSet<Long>()

        this.addedJobLegs?.collectJobLegIds()?.let { jobLegIds.addAll(it) }
        this.updatedJobLegs?.collectJobLegIds()?.let { jobLegIds.addAll(it) }

        // Task ids are read only after both job leg passes, because each task call receives the
        // completed job leg set.
        this.addedTasks?.collectActiveTaskIds(jobLegIds)?.let { taskIds.addAll(it) }
        this.updatedTasks?.collectActiveTaskIds(jobLegIds)?.let { taskIds.addAll(it) }

        return Pair(jobLegIds, taskIds)
    }

    return null
}
