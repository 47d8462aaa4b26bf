/*
 * Holds process-wide references to the remote config and Gson, and the sampling model parsed from
 * the remote config's JSON string into NewRelicEvent. Nothing is parsed until initialize runs, so
 * remoteConfigModel is null before then. If parsing throws, the exception is logged and
 * remoteConfigModel keeps whatever value it had, which is null before any successful call.
 */
package `in`.swiggy.deliveryapp.core.utils.newrelic

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.models.NewRelicEvent
import timber.log.Timber

@Instrumented
object NewRelicUtils {
    var remoteConfigModel: NewRelicEvent? = null
    var firebaseConfig: FirebaseRemoteConfigApi? = null
    var gson: Gson? = null
    fun initialize(mFirebaseRemoteConfig: FirebaseRemoteConfigApi, mGson: Gson) {
        try {
            firebaseConfig = mFirebaseRemoteConfig
            gson = mGson
            val json = firebaseConfig?.newrelicSamplingConfig
            // gson was just assigned a non-null value, so this let always runs, and its result
            // replaces any earlier model.
            remoteConfigModel = gson?.let { GsonInstrumentation.fromJson(it, json, NewRelicEvent::class.java) }
        } catch (e: Exception) {
            Timber.tag(NewRelicUtils::class.java.simpleName).d("NewRelicUtils init failed")
            Timber.e(e)
        }
    }
}
