/*
 * Describes one unit of work tied to an entity. The class has a no-arg constructor, so Gson keeps
 * the declared defaults for any keys missing from the JSON.
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import com.google.gson.annotations.SerializedName

class WorkEntity {

    @SerializedName("id")
    var workId: Long? = null

    @SerializedName("retryAttempts")
    var retryAttempts: Int = 0

    @SerializedName("entityId")
    var entityId: Long? = null

    @SerializedName("entityStatus")
    var entityStatus: String? = null

    @SerializedName("deId")
    var deId: String? = null

    @SerializedName("entityType")
    var entityType: String? = null

    @SerializedName("metaData")
    var metaData: Map<String, Any?>? = null

    /**
     * New work starts as "pending" with zero retry attempts unless JSON or an assignment says
     * otherwise.
     */
    @SerializedName("workStatus")
    var workStatus: String = "pending"

    /**
     * Set to the wall-clock time when the object is built, and replaced only by a JSON value or an
     * explicit assignment.
     */
    @SerializedName("createdAtMillis")
    var createdAtMillis: Long = System.currentTimeMillis()
}
