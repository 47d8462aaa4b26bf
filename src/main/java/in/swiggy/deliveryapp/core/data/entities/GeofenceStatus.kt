/*
 * Four geofence outcomes, each storing a value string equal to its name.
 */
package `in`.swiggy.deliveryapp.core.data.entities

enum class GeofenceStatus(var value: String) {
    NONE(value = "NONE"),
    FORCED_GEOFENCE(value = "FORCED_GEOFENCE"),
    FRICTIONAL_GEOFENCE(value = "FRICTIONAL_GEOFENCE"),
    NETWORK_FAILURE(value = "NETWORK_FAILURE")
}
