package `in`.swiggy.deliveryapp.core.rxpermissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Answers whether the app holds a runtime permission, and asks the rider for the missing ones
 * through PermissionRequestActivity, which works from the application context.
 */
class AppPermissions private constructor(private val context: Context) {

    private val results = PublishProcessor.create<PermissionResult>()

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * One result per distinct permission, then completion. Held permissions answer at once; the
     * others once the rider has answered the system dialog.
     */
    fun request(vararg permissions: String): Flowable<PermissionResult> {
        val distinct = permissions.distinct()
        val pending = distinct.filterNot { isGranted(it) }
        val granted = Flowable.fromIterable(distinct.filter { isGranted(it) }.map { PermissionResult(it, GRANTED) })
        if (pending.isEmpty()) return granted
        val answers = results.filter { it.permission in pending }
            .take(pending.size.toLong())
            .doOnSubscribe {
                context.startActivity(Intent(context, PermissionRequestActivity::class.java)
                    .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, pending.toTypedArray())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        return Flowable.concat(granted, answers)
    }

    /** True when the system advises explaining any of the permissions before asking again. */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Flowable<Boolean> =
        Flowable.just(permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })

    /** Called by PermissionRequestActivity with the system's answer. */
    internal fun onRequestResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, permission ->
            val status = when {
                grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED -> GRANTED
                i >= grantResults.size -> DENIED
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> DENIED
                else -> NEVER_ASK_AGAIN
            }
            results.onNext(PermissionResult(permission, status))
        }
    }

    companion object {
        const val GRANTED = "granted"
        const val DENIED = "denied"
        const val NEVER_ASK_AGAIN = "never_ask_again"

        @Volatile
        private var instance: AppPermissions? = null

        /** One instance per process, bound to the application context. */
        fun getInstance(context: Context): AppPermissions =
            instance ?: synchronized(this) {
                instance ?: AppPermissions(context.applicationContext).also { instance = it }
            }
    }
}
