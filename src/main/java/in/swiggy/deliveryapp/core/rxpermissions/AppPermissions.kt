package `in`.swiggy.deliveryapp.core.rxpermissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Answers whether the app holds a runtime permission.
 */
class AppPermissions private constructor(private val context: Context) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        @Volatile
        private var instance: AppPermissions? = null

        /** One instance per process, bound to the application context. */
        fun getInstance(context: Context): AppPermissions =
            instance ?: synchronized(this) {
                instance ?: AppPermissions(context.applicationContext).also { instance = it }
            }
    }
}
