/*
 * Declares the storage contract for tasks, trips and job legs. Insert methods take network
 * response models, and their lists may arrive as null, while reads return stored entity types.
 * Because it is both an UpdateListener and an UpdateSource, an implementation both receives change
 * events and republishes them.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateListener
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateSource
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TaskData
import `in`.swiggy.deliveryapp.network.api.response.TripData

interface DeliveryDao : UpdateListener, UpdateSource {
    fun getTripIdByTaskId(taskId: Long): Long?
    fun getStatusById(taskId: Long): String?
    fun getNameById(taskId: Long): String?
    fun updateStatus(taskId: Long, status: String)

    fun insertTasks(taskList: List<TaskData>?)
    fun getAllTasks(): List<TaskEntity>
    fun deleteById(taskId: Long)

    /**
     * Takes any number of task ids, so one call can remove several rows; deleteById covers a
     * single id.
     */
    fun deleteByIds(vararg taskId: Long)
    fun clear()

    //Trip Calls
    fun updateTripStatus(tripId: Long, status: String)
    fun getCodeById(tripId: Long): String?

    fun insertTrips(tripList: List<TripData>?)
    fun getAllTrips(): List<TripEntity>

    // Job leg calls
    fun getAllJobLegs(): List<JobEntity>

    fun insertJobLegs(jobLegList: List<JobLegData>?)
    fun getJobLegById(jobLegId: Long): JobEntity?
}
