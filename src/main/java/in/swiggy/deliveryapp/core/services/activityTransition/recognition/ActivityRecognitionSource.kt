package `in`.swiggy.deliveryapp.core.services.activityTransition.recognition

import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData
import io.reactivex.Flowable

/**
 * An abstract class that declares the APIs an Activity Recognition adapter must implement
 */
abstract class ActivityRecognitionSource {

    /**
     * Receives a newly detected activity
     */
    open fun onActivityDetected(activity: ActivityRecognitionData) {}

    /**
     * Updates the frequency of Activity Recognition updates
     */
    open fun onIntervalChanged(intervalSecs: Long) {}

    /**
     * Stops and cleans up Activity Recognition updates
     */
    open fun stop() {}

    /**
     * Exposes the stream of detected activities
     */
    abstract fun getActivities(): Flowable<ActivityRecognitionData>
}
