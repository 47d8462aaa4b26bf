package `in`.swiggy.deliveryapp.core.services.trip.statusTracker

import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity

/**
 * Data for a task status update event.
 */
data class TaskStatusUpdatedEventData(val taskId: Long, val task: TaskEntity?)
