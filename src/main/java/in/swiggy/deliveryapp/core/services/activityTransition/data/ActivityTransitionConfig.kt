/*
 * Immutable value holding an activity transition frequency in seconds.
 */
package `in`.swiggy.deliveryapp.core.services.activityTransition.data

data class ActivityTransitionConfig(val frequencySecs: Int)
