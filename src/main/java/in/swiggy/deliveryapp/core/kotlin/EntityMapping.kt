/*
 * Converts network job-leg, task and trip responses into stored entities, and picks the job legs
 * and tasks whose ids need fetching again. Each converter returns null for null input. Job and
 * task entities copy the server update time into the client time only when metadata is present.
 * That copy feeds the sync checks in the predicate files.
 */
package `in`.swiggy.deliveryapp.core.kotlin

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TaskData
import `in`.swiggy.deliveryapp.network.api.response.TripData

/**
 * A null list gives null; otherwise a job is kept when it has no metadata or its client time
 * differs from the server time.
 */
fun List<JobEntity>?.collectJobLegIds(): List<Long>? =
    this?.filter { it.hasNoMetadata() || it.hasPendingUpdate() }?.map { it.jobId }

fun List<TaskData?>?.collectTaskIds(): List<Long>? = this?.filterNotNull()?.map { it.taskId }

/**
 * The match is exact and case-sensitive, so "completed" is not terminal.
 */
fun <T> EventMessage<T>.isTerminalEvent(): Boolean =
    eventType  in listOf("CANCELLED", "REJECTED", "ASSIGNED", "COMPLETED", "UNASSIGNED", "CONFIRMED")

fun JobLegData?.toJobLegEntity(): JobEntity? = this?.let { data ->
    JobEntity(
        data.id,
        data.status,
        data.jobType,
        data.metaData,
        null,
        data.confirmedTime,
        data.createdAt,
        data.lastUpdatedTimeMillis,
        data.extraFields,
        null,
        null
    ).apply {
        // A leg mapped without metadata is still selected by collectJobLegIds through
        // hasNoMetadata.
        if (!data.metaData.isNullOrEmpty()) clientLastUpdatedTimeMillis = data.lastUpdatedTimeMillis
    }
}

fun TaskData?.toTaskEntity(): TaskEntity? = this?.let { data ->
    TaskEntity(
        data.taskId,
        data.status,
        data.type,
        data.address,
        data.metaData,
        null,
        data.lastUpdatedTimeMillis,
        data.jobLegId,
        data.extraFields
    ).apply {
        if (!data.metaData.isNullOrEmpty()) clientLastUpdatedTimeMillis = data.lastUpdatedTimeMillis
    }
}

/**
 * A null element makes the !! throw, unlike collectTaskIds, which drops null entries.
 */
fun List<TaskData?>?.toTaskEntities(): List<TaskEntity>? = this?.map { it.toTaskEntity()!! }

/**
 * Tasks are kept only as ids, with null entries dropped.
 */
fun TripData?.toTripEntity(): TripEntity? = this?.let { data ->
    TripEntity(
        tripId = data.tripId,
        status = data.status,
        active = data.active,
        metaData = data.metaData,
        lastUpdatedTimeMillis = data.lastUpdatedTimeMillis,
        tasksList = data.tasks.collectTaskIds(),
        isBreakable = data.isBreakable
    )
}
