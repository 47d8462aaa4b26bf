/*
 * Hands Gson the custom readers: a requested type assignable to TaskData gets a TaskDataAdapter
 * and one assignable to JobLegData gets a JobLegDataAdapter, both built with the requesting Gson.
 * Returning null for every other type leaves those types to Gson's other adapters.
 */
package `in`.swiggy.deliveryapp.network.api.adapters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TaskData

class ResponseTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T>? {
        if (type?.rawType != null && TaskData::class.java.isAssignableFrom(type?.rawType)) {
            return TaskDataAdapter(gson) as TypeAdapter<T>
        }
        if (type?.rawType != null && JobLegData::class.java.isAssignableFrom(type?.rawType)) {
            return JobLegDataAdapter(gson) as TypeAdapter<T>
        }
        return null
    }
}
