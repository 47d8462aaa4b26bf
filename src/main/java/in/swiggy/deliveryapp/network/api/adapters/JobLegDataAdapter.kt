/*
 * Turns one job-leg JSON object into JobLegData. Known keys are read into locals that start with
 * defaults, and every other key is collected by name into a map. The task list is handed to the
 * Gson passed in, so whichever adapter that Gson has for TaskData reads each element. Writing
 * ignores that Gson and embeds JsonUtils.gson output as raw JSON. Any read failure is logged, the
 * rest of an opened object is skipped, and null is returned.
 */
package `in`.swiggy.deliveryapp.network.api.adapters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.readJsonObject
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.readJsonString
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.readJsonValue
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TaskData
import timber.log.Timber

/**
 * Reads a job leg field by field; writing embeds what a plain Gson produces for the leg.
 */
class JobLegDataAdapter(val gson: Gson) : TypeAdapter<JobLegData>() {
    /**
     * jsonValue inserts the string unparsed, so the shape of the output is decided wholly by
     * JsonUtils.gson; a null writer writes nothing.
     */
    override fun write(writer: JsonWriter?, data: JobLegData?) {
        writer?.jsonValue(JsonUtils.gson.toJson(data))
    }

    override fun read(reader: JsonReader?): JobLegData? {
        if (reader == null) return null
        // Set only after beginObject succeeds, so the catch block drains and closes the object
        // only when the reader is actually inside it.
        var objectOpened = false
        try {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            // Keys absent from the JSON keep these values: a leg with no "id" or "confirmedTime"
            // gets -1, and one with no "status" gets an empty status.
            var id = -1L
            var type: String? = ""
            var status = ""
            var confirmedTime = -1L
            var updatedAt = -1L
            var createdAt = -1L
            var metadata: Map<String, Any>? = null
            var task: List<TaskData> = ArrayList()
            var unknownParams: MutableMap<String, Any> = HashMap()

            reader.beginObject()
            objectOpened = true
            while (reader.hasNext()) {
                var name = reader.nextName()
                // A repeated key overwrites the earlier value; an unknown key whose readJsonValue
                // result is null is dropped.
                when (name) {
                    "id" -> id = reader.nextLong()
                    "type" -> type = reader.readJsonString()
                    "status" -> status = reader.nextString()
                    "metaData" -> metadata = reader.readJsonObject()
                    "confirmedTime" -> confirmedTime = reader.nextLong()
                    "updatedAt" -> updatedAt = reader.nextLong()
                    "createdAt" -> createdAt = reader.nextLong()
                    "tasks" -> task = gson.getAdapter(object : TypeToken<List<TaskData>>() {}).read(reader)
                    else -> {
                        // Fields without a dedicated property are kept by name
                        reader.readJsonValue()?.let { jsonValue ->
                            unknownParams[name] = jsonValue
                        }
                    }
                }
            }
            reader.endObject()
            objectOpened = false
            // Arguments are positional and updatedAt comes before confirmedTime here, so both
            // orders must stay in step with the JobLegData constructor.
            return JobLegData(id, type, status, updatedAt, confirmedTime, createdAt, task, metadata, unknownParams)
        } catch (error: Throwable) {
            Timber.e(error)
            if (objectOpened) {
                runCatching {
                    // Skips the remaining members so the reader ends up past this object;
                    // runCatching swallows any failure while draining.
                    while (reader.hasNext()) reader.skipValue()
                    reader.endObject()
                }
            }
        }
        // Reached only after a caught error, e.g. "id":"abc" makes nextLong throw, so the caller
        // gets null rather than an exception.
        return null
    }
}
