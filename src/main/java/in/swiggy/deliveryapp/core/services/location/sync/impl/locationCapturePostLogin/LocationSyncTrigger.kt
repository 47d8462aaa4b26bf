/*
 * Actions that LocationSyncTriggerResolver picks for the off-duty location sync.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin

enum class LocationSyncTrigger {
    ON_START,
    ON_STOP,
    ON_DESTROY,
    NO_ACTION
}
