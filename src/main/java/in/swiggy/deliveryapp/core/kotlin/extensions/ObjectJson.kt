/*
 * Converts DeliverySyncData to a JSONObject by serialising it with the shared Gson instance and
 * parsing that text; null input or any failure gives null.
 */
package `in`.swiggy.deliveryapp.core.kotlin.extensions

import `in`.swiggy.deliveryapp.core.data.storage.DeliverySyncData
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import org.json.JSONObject
import timber.log.Timber

fun DeliverySyncData?.toJsonObject(): JSONObject? {
    var statusObject: JSONObject? = null
    this?.let {
        try {
            statusObject = JSONObject(JsonUtils.helper.gson.toJson(this))
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }
    return statusObject
}
