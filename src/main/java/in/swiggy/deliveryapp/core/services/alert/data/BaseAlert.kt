/*
 * Open base type that tags each alert with its AlertType, for subclasses to extend with payload.
 */
package `in`.swiggy.deliveryapp.core.services.alert.data

open class BaseAlert(val alertType: AlertType) {

}
