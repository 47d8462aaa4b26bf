package `in`.swiggy.deliveryapp.core.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import org.apache.commons.lang3.StringUtils
import org.json.JSONObject
import java.io.StringReader

class JsonUtils {
    /**
     * A helper class to handle the serialization and deserialization of JSON.
     */
    companion object JsonHelper {
        /** Singleton reference to the Gson object.  */
        @get:JvmName("gsonInstance")
        val gson = Gson()

        /** Callers reach the helper through this name as well as through the class. */
        val helper: JsonHelper
            get() = this

        /**
         * Returns the Gson object used for Json serialization and deserialization.
         *
         * @return The Gson object.
         */
        fun getGson(): Gson {
            return gson
        }

        /**
         * Checks the validity of a Json string.
         *
         * @param jsonString the string to check.
         * @return true if the string is a valid Json string, otherwise false.
         */
        fun isValidJson(jsonString: String?): Boolean {
            // Null and empty strings count as invalid without being parsed.
            if(StringUtils.isEmpty(jsonString)) {
                return false
            }
            try {
                // Parsing to Any accepts any JSON value, including bare primitives. A thrown
                // exception or trailing content marks the string invalid.
                val reader = JsonReader(StringReader(jsonString!!))
                getGson().getAdapter(Any::class.java).read(reader)
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    return false
                }
            } catch (jex: Exception) {
                return false
            }
            return true
        }

        fun readJsonObject(sharedPreferences: SharedPreferences, key: String): JSONObject? {
            // A missing key and a stored empty string both give null. Malformed stored content
            // throws JSONException.
            val string = sharedPreferences.getString(key, "")
            if (StringUtils.isEmpty(string)) {
                return null
            } else {
                return JSONObject(string)
            }
        }
    }
}
