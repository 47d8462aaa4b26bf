/*
 * Maps a lazy-sync work record between its Gson-named form and the core WorkEntity. toCore fills a
 * fresh WorkEntity through its setters. fromCore builds the record through its constructor and
 * supplies 0 when the entity has no workId.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity

data class LazySyncData(
    @SerializedName("id") val id: Long,
    @SerializedName("retryAttempts") val retryAttempts: Int,
    @SerializedName("workStatus") val workStatus: String,
    @SerializedName("createdAtMillis") val createdAtMillis: Long,
    @SerializedName("entityId") val entityId: Long?,
    @SerializedName("entityStatus") val entityStatus: String?,
    @SerializedName("deId") val deId: String?,
    @SerializedName("entityType") val entityType: String?,
    @SerializedName("metaData") val metaData: Map<String, Any?>?
) {
    fun toCore(): WorkEntity {
        return WorkEntity().apply {
            workId = id
            // Inside apply, the WorkEntity receiver wins name lookup. The this@LazySyncData
            // qualifier makes these lines read the record's values instead of assigning the
            // entity's properties to themselves.
            this.retryAttempts = this@LazySyncData.retryAttempts
            this.workStatus = this@LazySyncData.workStatus
            createdAtMillis = this@LazySyncData.createdAtMillis
            entityId = this@LazySyncData.entityId
            entityStatus = this@LazySyncData.entityStatus
            deId = this@LazySyncData.deId
            entityType = this@LazySyncData.entityType
            metaData = this@LazySyncData.metaData
        }
    }

    companion object mapper {
        fun fromCore(item: WorkEntity) = LazySyncData(
            id = item.workId ?: 0L,
            retryAttempts = item.retryAttempts,
            workStatus = item.workStatus,
            createdAtMillis = item.createdAtMillis,
            entityId = item.entityId,
            entityStatus = item.entityStatus,
            deId = item.deId,
            entityType = item.entityType,
            metaData = item.metaData
        )
    }
}
