/*
 * Order states; each statusValue matches its constant's name, but it is a var, so any code can
 * reassign it.
 */
package `in`.swiggy.deliveryapp.core.data.entities

enum class OrderStatus(var statusValue: String) {
    CREATED(statusValue = "CREATED"),
    ASSIGNED(statusValue = "ASSIGNED"),
    CONFIRMED(statusValue = "CONFIRMED"),
    REJECTED(statusValue = "REJECTED"),
    AUTO_REJECTED(statusValue = "AUTO_REJECTED"),
    COMPLETED(statusValue = "COMPLETED"),
    UNASSIGNED(statusValue = "UNASSIGNED")
}
