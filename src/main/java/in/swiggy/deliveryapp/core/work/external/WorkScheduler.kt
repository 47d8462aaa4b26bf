/*
 * Schedules batches of lazy-sync WorkEntity items and cancels scheduled work by tag.
 */
package `in`.swiggy.deliveryapp.core.work.external

import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity

interface WorkScheduler {
    fun scheduleLazySyncs(lazySyncs: List<WorkEntity>)
    fun cancelByTag(tag: String)
}
