/*
 * Holds a task record with Gson JSON key names and converts it to and from the core TaskEntity,
 * imported here as Task because both classes share a name. toModel and fromModel pass the same
 * nine values positionally in constructor order. These include the address, taskData and
 * extraFields maps as they stand.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity as Task

/**
 * Only jobLegId is a val, so the other properties can be reassigned after construction.
 * clientLastUpdatedTimeMillis may be null, while lastUpdatedTimeMillis may not.
 */
data class TaskEntity(
    @SerializedName("id")
    var taskId: Long,

    @SerializedName("status")
    var status: String,

    @SerializedName("type")
    var type: String,

    @SerializedName("address")
    var address: Map<String, Any?>?,

    @SerializedName("taskData")
    var taskData: Map<String, Any?>?,

    @SerializedName("clientLastUpdatedTimeMillis")
    var clientLastUpdatedTimeMillis: Long?,

    @SerializedName("lastUpdatedTimeMillis")
    var lastUpdatedTimeMillis: Long,

    @SerializedName("jobLegId")
    val jobLegId: Long,

    @SerializedName("extraFields")
    var extraFields: Map<String, Any?>?
) {
    // Convert TaskEntity to Task (domain model)
    fun toModel(): Task = Task(
            taskId,
            status,
            type,
            address,
            taskData,
            clientLastUpdatedTimeMillis,
            lastUpdatedTimeMillis,
            jobLegId,
            extraFields
    )

    /**
     * Opens with Task( rather than the class name.
     */
    override fun toString(): String =
            "Task(id=$taskId, status=$status, type=$type, address=$address, taskData=$taskData, " +
                    "clientLastUpdatedTimeMillis=$clientLastUpdatedTimeMillis, " +
                    "lastUpdatedTimeMillis=$lastUpdatedTimeMillis, jobLegId=$jobLegId, extraFields=$extraFields)"

    companion object {
        // Convert Task to TaskEntity
        fun fromModel(item: Task): TaskEntity = TaskEntity(
                item.taskId,
                item.status,
                item.type,
                item.address,
                item.taskData,
                item.clientLastUpdatedTimeMillis,
                item.lastUpdatedTimeMillis,
                item.jobLegId,
                item.extraFields
        )
    }
}
