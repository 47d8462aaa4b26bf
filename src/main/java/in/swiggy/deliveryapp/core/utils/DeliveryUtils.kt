/*
 * Stateless helpers. The status checks compare the ProfileConfig status with ON_DUTY and the
 * TripStatusTracker status string with the literal "busy". The restart helper relaunches the app's
 * launch activity in a fresh task and then ends the process. The rounding helper scales by a power
 * of ten, rounds, and divides back.
 */
package `in`.swiggy.deliveryapp.core.utils

import android.content.Context
import android.content.Intent
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import kotlin.math.round

object DeliveryUtils {

fun isOnDutyAndBusy(
    deProfileManager: ProfileConfig, entityStatusTracker: TripStatusTracker
): Boolean {
    return deProfileManager.getStatus() == ProfileStatus.ON_DUTY && entityStatusTracker.status == "busy"
}

// Same check as isOnDutyAndBusy, but both conditions are always evaluated.
fun isOnDutyBusyStatus(
    deProfileManager: ProfileConfig, entityStatusTracker: TripStatusTracker
): Boolean {
    val isOnDuty = deProfileManager.getStatus() == ProfileStatus.ON_DUTY
    val busy = entityStatusTracker.status == "busy"
    return isOnDuty && busy
}

fun isBusy(
    entityStatusTracker: TripStatusTracker
): Boolean {
    return entityStatusTracker.status == "busy"
}

fun restartApp(context: Context) {
    val packageManager = context.packageManager
    val intent = packageManager.getLaunchIntentForPackage(context.packageName)
    // Throws if the package has no launch intent. The restart intent must be sent before exit(0)
    // below, because nothing after that call runs.
    context.startActivity(Intent.makeRestartActivityTask(intent!!.component))
    Runtime.getRuntime().exit(0)
}

fun roundToDecimals(value: Double, precision: Int): Double {
    var scale = 1.0
    // Builds 10^precision by repeated multiplication; a precision of zero or below leaves scale at
    // 1. Example: 3.14159 with precision 2 gives scale 100, round(314.159) = 314, and the result
    // is 3.14. kotlin.math.round sends exact halves to the even neighbour.
    for (i in 0 until precision) scale *= 10
    return round(value * scale) / scale
}
}
