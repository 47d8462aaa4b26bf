/*
 * Sends session start and end impression events that follow the activity lifecycle. init must run
 * first because it stores the lateinit analytics manager and observer, then subscribes to
 * lifecycle events. ON_CREATE creates a new random UUID session id and reports session_start.
 * ON_DESTROY reports session_end with the current id.
 */
package `in`.swiggy.deliveryapp.core.measure

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import java.util.UUID
import timber.log.Timber

object SessionMeasure {

    private lateinit var analyticsManager: AnalyticsManager
    private lateinit var activityLifeCycleObserver: ActivityLifeCycleObserver
    private var sessionId: String? = null
    private val TAG = SessionMeasure::class.java.simpleName

    fun init(analyticsManager: AnalyticsManager, activityLifeCycleObserver: ActivityLifeCycleObserver) {
        this.analyticsManager = analyticsManager
        this.activityLifeCycleObserver = activityLifeCycleObserver

        observeLifecycle()
    }

    /**
     * The subscription result is discarded, and stream errors are only logged.
     */
    @SuppressLint("CheckResult")
    fun observeLifecycle() {
        activityLifeCycleObserver
            .eventStream
            .subscribe(
                    { lifecycleEvent ->
                        onLifecycleChanged(lifecycleEvent)
                    },
                    { throwable ->
                        Timber.tag(TAG).e(throwable)
                    })
    }

    private fun onLifecycleChanged(lifecycleEvent: Lifecycle.Event?) {
        Timber.tag(TAG).d("Lifecycle changed: $lifecycleEvent")
        when (lifecycleEvent) {
            Lifecycle.Event.ON_CREATE -> {
                startSession()
            }
            Lifecycle.Event.ON_DESTROY -> {
                sendSessionEnd()
            }
            else -> Unit
        }
    }

    /**
     * Nothing is sent before the first startSession. The id is never cleared, so repeated calls
     * resend the same id.
     */
    fun sendSessionEnd() {
        sessionId?.let {
            val customEventProperties = hashMapOf<String, String>()
            customEventProperties["on"] = "session_end"
            customEventProperties["ov"] = it
            analyticsManager.trackEvent("impression", null, customEventProperties)
        }
    }

    /**
     * Each call replaces the id, so a second ON_CREATE starts a new session without ending the
     * previous one.
     */
    fun startSession() {
        val _sessionId = UUID.randomUUID().toString()
        sessionId = _sessionId

        val customEventProperties = hashMapOf<String, String>()
        customEventProperties["on"] = "session_start"
        customEventProperties["ov"] = _sessionId
        analyticsManager.trackEvent("impression", null, customEventProperties)
    }
}
