/*
 * Gson body sending a task id together with its list of bill image URLs.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class TaskMetaDataUpdateRequest(@SerializedName("taskId") val taskId: Long,
                                     @SerializedName("billImageUrls") val billImageUrls: List<String>)
