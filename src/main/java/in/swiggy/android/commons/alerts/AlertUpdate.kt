/*
 * Carries one alert event with the device state, retry count, played duration and any error at
 * that moment. Two updates compare equal by value when all six fields match.
 */
package `in`.swiggy.android.commons.alerts

class AlertUpdate(val type: AlertUpdateType,
                  val alert: Alert?,
                  val deviceAlertState: DeviceAlertState,
                  val retryAttemptsTillNow: Int,
                  val durationPlayedMillis: Long,
                  val exception: Throwable?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertUpdate) return false

        if (type != other.type) return false
        // Alert itself does not override equals, so alerts match here only when they are the same
        // instance.
        if (alert != other.alert) return false
        if (deviceAlertState != other.deviceAlertState) return false
        if (retryAttemptsTillNow != other.retryAttemptsTillNow) return false
        if (durationPlayedMillis != other.durationPlayedMillis) return false
        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Uses a 31-multiplier combination. A null alert or exception contributes 0, matching
        // equals, which treats two nulls as equal.
        result = 31 * result + (alert?.hashCode() ?: 0)
        result = 31 * result + deviceAlertState.hashCode()
        result = 31 * result + retryAttemptsTillNow
        result = 31 * result + durationPlayedMillis.hashCode()
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AlertUpdate(type=$type, alert=$alert, deviceAlertState=$deviceAlertState, retryAttemptsTillNow=$retryAttemptsTillNow, durationPlayedTillNowMillis=$durationPlayedMillis, exception=$exception)"
    }


}
