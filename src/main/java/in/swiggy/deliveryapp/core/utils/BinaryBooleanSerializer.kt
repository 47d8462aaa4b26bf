/*
 * A Gson deserializer that accepts booleans, numbers and strings.
 */
package `in`.swiggy.deliveryapp.core.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Reads a boolean that the server sends either as true/false or as the numbers 1/0.
 */
class BinaryBooleanSerializer : JsonDeserializer<Boolean> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Boolean {
        // Gson throws IllegalStateException here for null, objects and arrays.
        val value = json.asJsonPrimitive
        return when {
            value.isBoolean -> value.asBoolean
            // asInt truncates, so 0.5 reads as 0 and gives false, while 2 and -1 give true.
            value.isNumber -> value.asInt != 0
            // "1", "true" and "TRUE" give true. "0", "yes" and "2" give false.
            value.isString -> value.asString == "1" || value.asString.equals("true", ignoreCase = true)
            else -> throw JsonParseException("not a boolean: $json")
        }
    }
}
