/*
 * Holds trips, tasks and job legs as one payload, with Gson keys fixed by SerializedName so
 * renaming properties keeps the JSON names.
 */
package `in`.swiggy.deliveryapp.core.data.storage

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity

/**
 * Being a data class, equality and copy work on all three lists, and lists compare element by
 * element.
 */
data class DeliverySyncData(@SerializedName("trips") val trips: List<TripEntity>,
                            @SerializedName("tasks") val tasks: List<TaskEntity>,
                            @SerializedName("jobLegs") val jobLegs: List<JobEntity>)
