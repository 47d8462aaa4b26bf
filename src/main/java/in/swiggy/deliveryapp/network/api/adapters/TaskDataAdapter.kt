/*
 * Turns one task JSON object into TaskData. Known keys go into locals with defaults, and other
 * keys are kept by name in a map. Unlike the job-leg reader, nothing here catches errors, so a
 * malformed value throws to the caller and leaves the reader inside the object. Writing embeds
 * JsonUtils.gson output as raw JSON.
 */
package `in`.swiggy.deliveryapp.network.api.adapters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.readJsonObject
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.readJsonString
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.readJsonValue
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.network.api.response.TaskData

class TaskDataAdapter(val gson: Gson) : TypeAdapter<TaskData>() {
    /**
     * Serialises with JsonUtils.gson, not the gson field, so this adapter is not applied to its
     * own output.
     */
    override fun write(writer: JsonWriter?, data: TaskData?) {
        writer?.jsonValue(JsonUtils.gson.toJson(data))
    }

    override fun read(reader: JsonReader?): TaskData? {
        if (reader == null) return null
        // A JSON null yields a null task without opening an object.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var data: TaskData? = null
        // Absent numeric keys stay -1, while the job-leg fields below stay null when missing, so
        // callers can tell an absent job-leg id (-1) from an absent job-leg status (null).
        var id = -1L
        var type = ""
        var status = ""
        var scheduledAt = -1L
        var jobLegId = -1L
        var jobType: String? = null
        var jobLegStatus: String? = null
        var jobUpdateAt: Long? = null
        var address: Map<String, Any>? = null
        var metadata: Map<String, Any>? = null
        var unknownParams: MutableMap<String, Any> = HashMap()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // Key and property names differ in places: "updatedAt" fills scheduledAt and
            // "jobLegUpdateAt" fills jobUpdateAt. A repeated key overwrites the earlier value, and
            // unknown keys whose readJsonValue result is null are dropped.
            when (name) {
                "id" -> id = reader.nextLong()
                "type" -> type = reader.nextString()
                "status" -> status = reader.nextString()
                "metaData" -> metadata = reader.readJsonObject()
                "address" -> address = reader.readJsonObject()
                "updatedAt" -> scheduledAt = reader.nextLong()
                "jobLegId" -> jobLegId = reader.nextLong()
                "jobLegStatus" -> jobLegStatus = reader.readJsonString()
                "jobLegUpdateAt" -> jobUpdateAt = reader.nextLong()
                "jobType" -> jobType = reader.readJsonString()
                else -> {
                    // Fields without a dedicated property are kept by name
                    reader.readJsonValue()?.let { jsonValue ->
                        unknownParams[name] = jsonValue
                    }
                }
            }
        }
        reader.endObject()
        // Positional arguments: metadata precedes address, and scheduledAt follows them, so
        // reordering here or in TaskData swaps values silently.
        data = TaskData(id, type, status, metadata, address,
                scheduledAt, unknownParams, jobLegId, jobLegStatus, jobUpdateAt, jobType)
        return data
    }
}
