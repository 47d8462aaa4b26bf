/*
 * Turns a work entity into the handler that runs it, or null when unsupported.
 */
package `in`.swiggy.deliveryapp.core.work.lazysync.provider

import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.work.WorkHandler

interface LazySyncProvider {
    fun createWorker(lazySyncInfo: WorkEntity): WorkHandler<WorkEntity>?
}
