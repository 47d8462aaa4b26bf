/*
 * Enumerates alert kinds: order assignment and unassignment, an auto-reject beep, DE_NOT_MOVING
 * states, connectivity warnings, forced logout or duty stops, and order updates.
 */
package `in`.swiggy.deliveryapp.core.services.alert.data

enum class AlertType {
    ORDER_ASSIGN_ALERT,
    ORDER_UNASSIGN_ALERT,
    ORDER_AUTO_REJECT_BEEP_ALERT,
    DE_NOT_MOVING_ALERT,
    DE_NOT_MOVING_WARNING,
    AIRPLANE_MODE_ON_WARNING,
    NETWORK_OFF_WARNING,
    FORCELOGOUT_ALERT,
    FORCE_STOPDUTY_ALERT,
    FORCE_STOP_SLOT_ENDED_ALERT,
    LOCATION_UPDATED,
    FOOD_PREPARED
}
