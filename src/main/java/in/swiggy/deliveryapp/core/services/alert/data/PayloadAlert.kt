package `in`.swiggy.deliveryapp.core.services.alert.data

/**
 * Adds the id of the entity the alert is about and a message that may be null.
 */
class PayloadAlert(val entityId: Long, val message: String?, alertType: AlertType) : BaseAlert(alertType) {
}
