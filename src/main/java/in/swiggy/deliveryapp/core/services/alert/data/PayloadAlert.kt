package `in`.swiggy.deliveryapp.core.services.alert.data

/**
 * Adds a timestamp and a message that may be null.
 */
class PayloadAlert(val timestamp: Long, val message: String?, alertType: AlertType) : BaseAlert(alertType) {
}
