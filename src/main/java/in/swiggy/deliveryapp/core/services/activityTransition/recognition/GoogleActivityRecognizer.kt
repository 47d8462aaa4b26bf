/*
 * Bridges Google Play Services activity recognition to an RxJava stream. Callers set an interval
 * through onIntervalChanged, which builds or reuses a GoogleApiClient; once that client is
 * connected, requestUpdates registers a PendingIntent aimed at DetectedActivitiesService with that
 * interval. Activities handed back through onActivityDetected are republished on the processor
 * that getActivities returns. intervalSecs, updatesActive and apiClient are shared by these paths,
 * and stop, which connection failure and suspension also call, removes the updates and
 * disconnects.
 */
package `in`.swiggy.deliveryapp.core.services.activityTransition.recognition

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData
import `in`.swiggy.deliveryapp.core.services.activityTransition.service.DetectedActivitiesService
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import timber.log.Timber

class GoogleActivityRecognizer(private val mContext: Context) : ActivityRecognitionSource(),
    ConnectionCallbacks,
    OnConnectionFailedListener {

    /**
     * A PublishProcessor keeps no history, so a subscriber only gets activities that arrive after
     * it subscribes.
     */
    private val activitySubject: PublishProcessor<ActivityRecognitionData> = PublishProcessor.create()
    private var activityClient: ActivityRecognitionClient? = ActivityRecognition.getClient(mContext)

    /**
     * Zero means no interval has been set; requestUpdates does nothing while it is zero or less.
     */
    private var intervalSecs = 0L
    private var apiClient: GoogleApiClient? = null
    /**
     * Set to true only when a request succeeds and cleared by stop, so it records whether updates
     * are actually registered.
     */
    private var updatesActive = false

    override fun getActivities(): Flowable<ActivityRecognitionData> {
        return activitySubject
    }

    override fun onActivityDetected(activity: ActivityRecognitionData) {
        activitySubject.onNext(activity)
    }

    override fun onIntervalChanged(intervalSecs: Long) {
        // With 10 stored and updates active, a call with 10 does nothing, a call with 30 stores 30
        // and requests again, and a call with 10 while inactive reconnects without changing the
        // value.
        when {
            this.intervalSecs != intervalSecs -> {
                this.intervalSecs = intervalSecs
                connectClient()
            }

            !updatesActive -> connectClient()
        }
    }

    @SuppressLint("MissingPermission")
    override fun stop() {
        // A null apiClient means nothing was ever connected, so only the flag is cleared.
        apiClient?.let {
            if (!it.isConnected && !it.isConnecting) {
                updatesActive = false
                return
            }

            // The intent is rebuilt with the same service, request code 0 and flags as the one
            // passed to requestActivityUpdates, so it matches that registration for removal.
            val intent = createPendingIntent()
            if (intent != null) {
                activityClient?.removeActivityUpdates(intent)
            }
            it.disconnect()
        }

        updatesActive = false
    }

    override fun onConnected(bundle: Bundle?) {
        requestUpdates()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Resetting to 0 makes the next onIntervalChanged count as a change even with the old
        // value, and keeps requestUpdates idle until then.
        intervalSecs = 0
        stop()
    }

    /**
     * The interval is kept here, so a later onIntervalChanged with the same value reconnects
     * through the not-active branch.
     */
    override fun onConnectionSuspended(cause: Int) {
        stop()
    }

    fun createPendingIntent(): PendingIntent? {
        val intent = Intent(mContext,
            DetectedActivitiesService::class.java)
        // The mutable flag lets the system add the recognition result to the intent it delivers,
        // and FLAG_UPDATE_CURRENT reuses any matching PendingIntent with the new extras.
        return PendingIntent.getService(
            mContext,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun connectClient() {
        // The client is built once, registers this object for its callbacks and is reused by later
        // calls.
        if (apiClient == null) {
            apiClient = GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(ActivityRecognition.API)
                .build()
        }

        apiClient!!.let {
            // A disconnected client is told to connect, and the request then happens in
            // onConnected; a connected or connecting client gets the request straight away.
            when {
                !it.isConnected && !it.isConnecting -> it.connect()
                else -> requestUpdates()
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun requestUpdates() {
        // The interval is converted to milliseconds, so 30 seconds becomes 30000 ms.
        if (intervalSecs > 0) {
            val intent = createPendingIntent()
            if (intent != null) {
                activityClient?.requestActivityUpdates(intervalSecs * 1000, intent)
                    ?.addOnSuccessListener {
                        updatesActive = true
                        withBlock(RequestLoggingAction)
                    }
                    ?.addOnFailureListener { throwable -> logError(throwable) }
            }
        }
    }

    /**
     * Writes a debug log tagged TransitionRecognition once a request succeeds.
     */
    private object RequestLoggingAction : () -> Unit {
        override fun invoke() {
            Timber.tag("TransitionRecognition").d("Activity recognition Requested")
        }
    }

    companion object
}
