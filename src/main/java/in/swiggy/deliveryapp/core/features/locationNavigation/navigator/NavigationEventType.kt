/*
 * Stages a navigation can report, from starting through arrival and stop.
 */
package `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator

enum class NavigationEventType {
    STARTING,
    STARTED,
    ROUTE_CONFIGURATION_ERROR,
    ARRIVED,
    STOPPED
}
