/*
 * Holds one task as mapped by Gson, with address and taskData kept as raw maps.
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import com.google.gson.annotations.SerializedName

class TaskEntity(
    @SerializedName("id") var taskId: Long,
    @SerializedName("status") var status: String,
    @SerializedName("type") var type: String,
    @SerializedName("address") var address: Map<String, Any?>?,
    @SerializedName("taskData") var taskData: Map<String, Any?>?,
    @SerializedName("clientLastUpdatedTimeMillis") var clientLastUpdatedTimeMillis: Long?,
    @SerializedName("lastUpdatedTimeMillis") var lastUpdatedTimeMillis: Long,
    @SerializedName("jobLegId") val jobLegId: Long,
    @SerializedName("extraFields") var extraFields: Map<String, Any?>?,
)
