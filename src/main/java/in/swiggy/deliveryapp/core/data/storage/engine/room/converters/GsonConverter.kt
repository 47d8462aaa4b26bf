/*
 * Room converters that store a Long list or a string-keyed map as JSON text and parse it back.
 * Null maps to null in both directions.
 */
package `in`.swiggy.deliveryapp.core.data.storage.engine.room.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import `in`.swiggy.deliveryapp.core.utils.JsonUtils

/**
 * @property gson Gson used for converting to/from String to supported type
 */
class GsonConverter constructor(val gson: Gson = JsonUtils.helper.gson) {

    @TypeConverter
    fun toJson(list: List<Long>?): String? {
        return list?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun toJsonMap(map: Map<String, Any?>?): String? {
        return map?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun fromJsonLongList(json: String?): List<Long>? {
        // The anonymous TypeToken keeps the generic element type that erasure would otherwise
        // lose.
        return gson.fromJson(json, object : TypeToken<List<Long>>() {}.type)
    }

    @TypeConverter
    fun fromJsonMap(json: String?): Map<String, Any?>? {
        // With default Gson settings, numbers in the map come back as Double, so 5 becomes 5.0.
        return gson.fromJson(json, object : TypeToken<Map<String, Any?>>() {}.type)
    }
}
