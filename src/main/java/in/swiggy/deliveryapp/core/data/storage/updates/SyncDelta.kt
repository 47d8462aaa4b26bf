/*
 * Holds a Gson-mapped change set for trips, tasks and job legs. Removals carry only ids, while
 * updates and additions carry full entities. Every list is nullable and starts null, so a key
 * absent from the JSON leaves its list null rather than empty, and readers must check each one.
 */
package `in`.swiggy.deliveryapp.core.data.storage.updates

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity

class SyncDelta {

    @SerializedName("removedTrips")
    var removedTripIds: List<Long>? = null

    @SerializedName("removedTasks")
    var removedTaskIds: List<Long>? = null

    @SerializedName("removedJobLegs")
    var removedJobLegIds: List<Long>? = null

    @SerializedName("updatedTrips")
    var updatedTrips: List<TripEntity>? = null

    @SerializedName("updatedTasks")
    var updatedTasks: List<TaskEntity>? = null

    @SerializedName("updatedJobLegs")
    var updatedJobLegs: List<JobEntity>? = null

    @SerializedName("addedTrips")
    var addedTrips: List<TripEntity>? = null

    @SerializedName("addedTasks")
    var addedTasks: List<TaskEntity>? = null

    @SerializedName("addedJobLegs")
    var addedJobLegs: List<JobEntity>? = null
}
