/*
 * Describes one navigation step for a task, with an optional private flag.
 */
package `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator

open class NavigationEvent constructor(val taskId: Long, val navigationEventType: NavigationEventType, private val flag: Boolean?)
