/*
 * Read and observe contract for trip state: synchronous lookups of jobs, tasks and a status
 * string, plus Flowable streams of job-leg status events, task status updates (from observeTrips)
 * and status changes.
 */
package `in`.swiggy.deliveryapp.core.services.trip.statusTracker

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import io.reactivex.Flowable

interface TripStatusTracker {
    fun getTrips(): List<JobEntity>
    fun getTripById(tripId: Long): JobEntity?
    fun getOrderById(orderId: Long): TaskEntity?
    val status: String

    fun observeEvents(): Flowable<EventMessage<JobLegStatusUpdatedEventData>>
    fun observeTrips(): Flowable<EventMessage<TaskStatusUpdatedEventData>>
    fun observeStatus(): Flowable<String>
}
