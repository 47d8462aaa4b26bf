/*
 * Bridges order assistance records between React Native and AssistanceStore. JS can insert one
 * record, insert a JSON array of records, fetch the records for an order, or delete them by order
 * id. Fetched records are turned into JSON with Gson and then into React maps, so JS gets the same
 * field names as Gson's output. Fetch errors are logged and sent back as a promise rejection.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import `in`.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.services.sync.AssistanceStore
import org.json.JSONObject
import timber.log.Timber

class SwiggyRNAssistanceModule(reactContext: ReactApplicationContext, private val assistanceSyncService: AssistanceStore, private val gson: Gson) : ReactContextBaseJavaModule(reactContext) {


    @ReactMethod
    fun addAssistnbance(assistance: OrderStatusMessage) {
        assistanceSyncService.insertAssistance(assistance)
    }

    @ReactMethod
    fun getAssistance(orderId: String, promise: Promise) {
        try {
            val assistances = assistanceSyncService.fetchAssistances(orderId)
            val workableArray = Arguments.createArray()
            // Each entry goes to JS as a map built from its JSON form
            for (item in assistances) {
                workableArray.pushMap(ReactJsonConverter.toWritableMap(JSONObject(gson.toJson(item))))
            }
            promise.resolve(workableArray)
        } catch (exce: Exception) {
            Timber.tag(name).e(exce)
            // The rejection has an empty error code and carries the caught exception; the log line
            // before it is tagged with the module name from getName.
            promise.reject("", exce)
        }
    }

    override fun getName(): String {
        // JS finds this module under its simple class name, "SwiggyRNAssistanceModule", so
        // renaming the class also changes the name JS must use.
        return SwiggyRNAssistanceModule::class.java.simpleName
    }

    @ReactMethod
    fun remove(orderId: String) {
        assistanceSyncService.deleteAssistances(orderId)
    }

    @ReactMethod
    fun saveAssistance(jsonString: String) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // OrderStatusMessage objects rather than untyped maps.
        val token = object : TypeToken<ArrayList<OrderStatusMessage>>() {}
        val apiResponseList = gson.fromJson<List<OrderStatusMessage>>(jsonString, token.type)
        assistanceSyncService.insertAssistances(apiResponseList)
    }


}
