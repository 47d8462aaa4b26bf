/*
 * Reasons an idle period is put down to, from device state or poll outcome.
 */
package `in`.swiggy.deliveryapp.core.trackers.idle

enum class IdleCause {
    APP_NOT_ALIVE,
    APP_MIGHT_BE_SUSPENDED,
    NETWORK_OFF,
    AIRPLANE_MODE_ON,

    NETWORK_ERROR,
    TIMEOUT_ERROR,
    HTTP_ERROR
}
