/*
 * Reads values from a Gson JsonReader stream into plain Kotlin types: maps, lists, strings,
 * numbers and booleans. Each function consumes one value, skipping it and returning null when its
 * token does not match, so the reader moves on to the next value.
 */
package `in`.swiggy.deliveryapp.commons.kotlin.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

fun JsonReader.readJsonValue(): Any? {
    return when (peek()) {
        JsonToken.BEGIN_OBJECT -> readJsonObject()
        JsonToken.BEGIN_ARRAY -> readJsonArray()
        JsonToken.STRING -> nextString()
        JsonToken.NUMBER -> {
            // Numbers are read as text and parsed as Double; whole values such as 3.0 become Long
            // 3, while 2.5 stays a Double.
            val numVal = nextString().toDouble()
            if ((numVal % 1).equals(0.0)) {
                numVal.toLong()
            } else {
                numVal
            }
        }
        JsonToken.BOOLEAN -> nextBoolean()
        else -> {
            // NULL and every other unmatched token are skipped and yield null.
            skipValue()
            null
        }
    }
}

fun JsonReader.readJsonArray(): List<Any?>? {
    return if (peek() == JsonToken.BEGIN_ARRAY) {
        Gson().fromJson<List<Any?>>(this, object : TypeToken<List<Any?>>(){}.type)
    } else {
        skipValue()
        null
    }
}

fun JsonReader.readJsonObject(): Map<String, Any>? {
    return if (peek() == JsonToken.BEGIN_OBJECT) {
        Gson().fromJson<MutableMap<String, Any>>(this, object : TypeToken<HashMap<String, Any>>(){}.type)
    } else {
        skipValue()
        null
    }
}

fun JsonReader.readJsonString(): String? {
    return when (peek()) {
        JsonToken.STRING -> nextString()
        else -> {
            skipValue()
            null
        }
    }
}
