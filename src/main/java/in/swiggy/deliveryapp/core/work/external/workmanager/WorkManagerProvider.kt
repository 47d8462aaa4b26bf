/*
 * Supplies the WorkManager instance that the scheduler uses to enqueue and cancel work.
 */
package `in`.swiggy.deliveryapp.core.work.external.workmanager

import androidx.work.WorkManager

interface WorkManagerProvider {
    fun getInstance(): WorkManager
}
