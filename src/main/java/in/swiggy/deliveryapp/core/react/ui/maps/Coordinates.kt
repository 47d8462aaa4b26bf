/*
 * Nullable latitude and longitude of a map marker's position.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps

class Coordinates(
        val latitude: Double?,
        val longitude: Double?
)
