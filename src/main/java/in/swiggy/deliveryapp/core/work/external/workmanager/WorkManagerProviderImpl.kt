/*
 * Looks up the WorkManager for the stored context on every getInstance call instead of holding one
 * instance.
 */
package `in`.swiggy.deliveryapp.core.work.external.workmanager

import android.content.Context
import androidx.work.WorkManager

class WorkManagerProviderImpl(val context: Context) : WorkManagerProvider {
    override fun getInstance(): WorkManager {
        return WorkManager.getInstance(context)
    }
}
