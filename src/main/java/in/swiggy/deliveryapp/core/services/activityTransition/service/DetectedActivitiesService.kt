/*
 * Receives activity recognition results delivered as intents and turns the first reported activity
 * into an ActivityRecognitionData with a readable type name, its confidence and the current time.
 * Each such value is posted to activityLiveData and passed to transitionClient, which is injected
 * on every handled intent. Binding returns localBinder.
 */
package `in`.swiggy.deliveryapp.core.services.activityTransition.service

import android.app.IntentService
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData
import `in`.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource
import timber.log.Timber

class DetectedActivitiesService : IntentService("DetectedActivitiesIS") {

    /**
     * Set by injection; being lateinit, it must be assigned before onHandleIntent calls
     * onActivityDetected.
     */
    lateinit var transitionClient: ActivityRecognitionSource

    /**
     * Written with postValue because onHandleIntent runs on a worker thread, so observers may see
     * only the latest of several quick values.
     */
    val activityLiveData = MutableLiveData<ActivityRecognitionData>()
    val localBinder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder? {
        return localBinder
    }

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        (applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        // extractResult gives null when the intent holds no recognition result, and the let block
        // is then skipped.
        val result = ActivityRecognitionResult.extractResult(intent)
        result?.let {
            val detectedActivity = it.probableActivities as ArrayList<*>
            if (detectedActivity.isEmpty()) {
                return@let
            }

            withBlock {
                detectedActivity.forEach {
                    Timber.tag("DetectedActivitiesIS").d(it.toString())
                }
            }

            (detectedActivity[0] as DetectedActivity).apply {

                // Only the first entry is reported, which the library orders as most probable;
                // timestamp is the handling time, not the detection time.
                val activity = ActivityRecognitionData(
                    type = activityTypeName(type),
                    confidence = confidence,
                    timestamp = System.currentTimeMillis()
                )

                activityLiveData.postValue(activity)
                transitionClient.onActivityDetected(activity)
            }
        }
    }

    inner class LocalBinder : Binder() {


    }

    /**
     * Maps a DetectedActivity type constant to its name, e.g. WALKING gives "WALKING"; any other
     * value gives "UNKNOWN".
     */
    fun activityTypeName(type: Int): String {
        return when (type) {
            DetectedActivity.IN_VEHICLE      -> "IN_VEHICLE"
            DetectedActivity.ON_BICYCLE      -> "ON_BICYCLE"
            DetectedActivity.ON_FOOT         -> "ON_FOOT"
            DetectedActivity.STILL           -> "STILL"
            DetectedActivity.TILTING         -> "TILTING"
            DetectedActivity.WALKING         -> "WALKING"
            DetectedActivity.RUNNING         -> "RUNNING"
            else                             -> "UNKNOWN"
        }
    }

    companion object
}
