/*
 * Holds one activity-recognition reading and renders it as a JSON string.
 */
package `in`.swiggy.deliveryapp.core.services.activityTransition.data

import org.json.JSONObject

data class ActivityRecognitionData(
    val type: String,
    val confidence: Number,
    val timestamp: Long
) {

    /**
     * Serialises as JSON, e.g. {"activity":..., "confidence":80, "timestamp":...}.
     */
    override fun toString(): String {
        val payload = JSONObject()
        // The type field is written under the key "activity", not "type".
        payload.put("activity", type)
        payload.put("confidence", confidence)
        payload.put("timestamp", timestamp)
        return payload.toString()
    }
}
