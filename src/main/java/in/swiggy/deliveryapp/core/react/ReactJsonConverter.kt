/*
 * Converts values between the React Native bridge types and org.json, and turns failures into the
 * error payload sent back to JavaScript. The four converters call each other, so nested maps and
 * arrays are walked to any depth: toJsonObject and toJsonArray go from bridge to JSON, and
 * toWritableMap and toWritableArray go back. The error helpers feed toErrorMap, whose three fields
 * rejectWithError serialises with Gson into the promise rejection.
 */
package `in`.swiggy.deliveryapp.core.react

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.core.services.location.exceptions.LocationSettingsException
import `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions.DeviceVitalsException
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import org.json.JSONArray
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

@Instrumented
object ReactJsonConverter {

  /**
   * Copies a bridge array into a JSONArray; the array must not be null, since the non-null
   * assertion throws otherwise.
   */
  fun toJsonArray(array: ReadableArray?): JSONArray {
    val jsonArray = JSONArray()
    for (i in 0 until array!!.size()) {
      when (array.getType(i)) {
        // Null elements are skipped rather than stored, so later elements move down: [1, null, 2]
        // becomes [1.0, 2.0].
        ReadableType.Null -> {
          // do nothing
        }
        ReadableType.Boolean -> jsonArray.put(array.getBoolean(i))
        // The bridge gives every number as a double, so an integer 5 arrives in the JSON as 5.0.
        ReadableType.Number -> jsonArray.put(array.getDouble(i))
        ReadableType.String -> jsonArray.put(array.getString(i))
        ReadableType.Map -> jsonArray.put(toJsonObject(array.getMap(i)))
        ReadableType.Array -> jsonArray.put(toJsonArray(array.getArray(i)))
      }
    }
    return jsonArray
  }

  fun toWritableArray(jsonArray: JSONArray): WritableArray {
    val writableArray: WritableArray = Arguments.createArray()
    for (i in 0 until jsonArray.length()) {
      // Longs are pushed as doubles, and any other value, including JSONObject.NULL, is pushed as
      // its toString text, so a JSON null arrives as the string "null".
      when (val value = jsonArray[i]) {
        is JSONObject -> writableArray.pushMap(toWritableMap(value))
        is JSONArray -> writableArray.pushArray(toWritableArray(value))
        is Boolean -> writableArray.pushBoolean(value)
        is Int -> writableArray.pushInt(value)
        is Long -> writableArray.pushDouble(value.toDouble())
        is Double -> writableArray.pushDouble(value)
        is String -> writableArray.pushString(value)
        else -> writableArray.pushString(value.toString())
      }
    }
    return writableArray
  }

  fun toWritableMap(jsonObject: JSONObject): WritableMap {
    val writableMap: WritableMap = Arguments.createMap()
    val iterator = jsonObject.keys()
    while (iterator.hasNext()) {
      val key = iterator.next()
      when (val value = jsonObject[key]) {
        is JSONObject -> writableMap.putMap(key, toWritableMap(value))
        is JSONArray -> writableMap.putArray(key, toWritableArray(value))
        is Boolean -> writableMap.putBoolean(key, value)
        is Int -> writableMap.putInt(key, value)
        is Long -> writableMap.putDouble(key, value.toDouble())
        is Double -> writableMap.putDouble(key, value)
        is String -> writableMap.putString(key, value)
        else -> writableMap.putString(key, value.toString())
      }
    }
    return writableMap
  }

  /**
   * Copies a bridge map into a JSONObject; the map must not be null.
   */
  fun toJsonObject(map: ReadableMap?): JSONObject {
    val jsonObject = JSONObject()
    val iterator = map!!.keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      when (map.getType(key)) {
        // Unlike toJsonArray, a null is kept as JSONObject.NULL, so the key stays present.
        ReadableType.Null -> jsonObject.put(key, JSONObject.NULL)
        ReadableType.Boolean -> jsonObject.put(key, map.getBoolean(key))
        ReadableType.Number -> jsonObject.put(key, map.getDouble(key))
        ReadableType.String -> jsonObject.put(key, map.getString(key))
        ReadableType.Map -> jsonObject.put(key, toJsonObject(map.getMap(key)))
        ReadableType.Array -> jsonObject.put(key, toJsonArray(map.getArray(key)))
      }
    }
    return jsonObject
  }

  // Maps a failure to the error code reported to the JS side.
  fun getErrorCode(e: Throwable?): String =
      if (e is DeviceVitalsException) {
        e.code.toString()
      } else if (e is NetworkFailureException) {
        // Network failures use their httpStatusCode, turned into text, as the code.
        e.httpStatusCode.toString()
      } else if (e is UnknownHostException) {
        "601"
      } else if (e is SocketTimeoutException || e is ConnectException) {
        "650"
      } else if (e is TimeoutException) {
        "611"
      } else if (e is LocationSettingsException) {
        // Checked in order: a resolvable failure gives "608" even when the status is off, and only
        // when neither applies does the mode decide.
        when {
          e.resolvable -> {
            "608"
          }
          e.settingInfo.status.not() -> {
            "607"
          }
          else -> {
            when (e.settingInfo.mode) {
              // A null mode or mode 3 falls back to the same "1000" used for unmatched throwables
              // and for a null e.
              null, 3 -> "1000"
              else -> "610"
            }
          }
        }
      } else {
        "1000"
      }

  /**
   * Only network failures carry a message; every other throwable, and null, gives an empty string.
   */
  fun getErrorMessage(e: Throwable?) = if (e is NetworkFailureException) {
    e.failureMessage
  } else {
    ""
  }

  /**
   * For a SocketTimeoutException this gives code "650" with empty statusMessage and statusCode.
   */
  fun toErrorMap(throwable: Throwable): Map<String, String> {
    val errorMap = HashMap<String, String>()
    val statusMessage = getErrorMessage(throwable)
    val code = getErrorCode(throwable)
    val statusCode = getErrorStatusCode(throwable)
    errorMap["code"] = code
    errorMap["statusMessage"] = statusMessage
    errorMap["statusCode"] = statusCode
    return errorMap
  }
  /**
   * Reads statusCode, a different field from the httpStatusCode that getErrorCode uses; other
   * throwables give an empty string.
   */
  fun getErrorStatusCode(e: Throwable?): String {
    return if(e is NetworkFailureException) e.statusCode
    else ""
  }

  fun rejectWithError(throwable: Throwable, promise: Promise) {
    val errorMap = toErrorMap(throwable)
    // The JSON text of the whole error map is passed as the rejection code, and the throwable goes
    // along as the cause.
    promise.reject(JsonUtils.getGson().toJson(errorMap), throwable)
  }
}
