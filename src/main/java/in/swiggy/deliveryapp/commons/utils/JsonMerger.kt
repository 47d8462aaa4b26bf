/*
 * Shallow-merges one JSONObject into another in place.
 */
package `in`.swiggy.deliveryapp.commons.utils

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object JsonMerger {

    private val gson = Gson()

    fun merge(targetJSONObject: JSONObject, source: JSONObject?): JSONObject {

        if(source == null){
            return targetJSONObject
        }

        // Source values overwrite target values under the same key. Nested objects are replaced,
        // not merged, and the mutated target is returned.
        for (key in source.keys()) {

            try {
                targetJSONObject.put(key, source[key])
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

        return targetJSONObject
    }
}
