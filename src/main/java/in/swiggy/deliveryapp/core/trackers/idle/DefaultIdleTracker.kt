/*
 * Groups stretches when polling fails or the device is offline into one idle session, whose
 * per-cause windows are sent to analytics. Causes come from device vitals streamed after start(),
 * each poll result given to onPollResult(), and a persisted last-poll time checked on start. A
 * poll with a successful response, or stop(), closes the session. Reports are sent only once the
 * session has lasted the remote-configured idle time.
 */
package `in`.swiggy.deliveryapp.core.trackers.idle

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.Either
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.persistent.PersistentConfig
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import `in`.swiggy.deliveryapp.core.trackers.vitals.extensions.isAirplaneModeOn
import `in`.swiggy.deliveryapp.core.trackers.vitals.extensions.isNetworkDisconnected
import `in`.swiggy.deliveryapp.core.utils.plusAssign
import `in`.swiggy.deliveryapp.core.utils.clock.Clock
import io.reactivex.disposables.CompositeDisposable
import okhttp3.Response
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

internal class DefaultIdleTracker(
    private val persistentDataManager: PersistentConfig,
    private val deviceVitalsTracker: VitalsTracker,
    private val orderConfigManager: OrderConfig,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val rxSchedulers: SchedulerProvider,
    private val clockProvider: Clock
) : IdleTracker {

    /**
     * Non-null while an idle period is open; transitionIdleCause creates it and only
     * closeIdleWindow clears it.
     */
    private var idleSession: IdleSession? = null
    /**
     * The previous poll, used to spot a long gap before the next one; updatePollingState mirrors
     * it in persistent storage.
     */
    private var pollingState: PollingAPIState? = null
    /**
     * Gates onPollResult only; vitals stop arriving because stop() clears the subscription.
     */
    private var active = false
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun start() {
        active = true
        disposables += deviceVitalsTracker
            .observeVitals()
            .subscribeOn(rxSchedulers.single())
            .observeOn(rxSchedulers.single())
            .subscribeWith(
                object : LoggingSubscriber<DeviceVitals>() {
                    override fun onNext(deviceVitals: DeviceVitals) {
                        handleVitals(deviceVitals)
                    }
                }
            )
        // A gap found from the persisted last-poll time opens a session dated back to that poll.
        checkAppAlive()
    }

    override fun stop() {
        active = false
        updatePollingState(null)
        // Polling state is cleared first, so a later start() cannot read a stale last-poll time as
        // an app-not-alive gap.
        closeIdleWindow()
        disposables.clear()
    }

    override fun onPollResult(timeStamp: Long, result: Either<Response, Throwable>) {
        try {
            if (!active) return
            // Runs against the previous poll before it is replaced; a gap above the threshold
            // opens or switches the session to APP_MIGHT_BE_SUSPENDED from that poll's time.
            checkPollingTimeout()
            val pollResult = PollingAPIState(timeStamp, result)
            classifyPollResult(pollResult)
            updatePollingState(pollResult)
        } catch (t: Throwable) {
            logError(t)
        }
    }

    /**
     * Read as seconds, since callers compare it with second-valued durations; an order-fast value
     * of 60 gives 90 seconds.
     */
    private fun getIdleThreshold(): Long = (orderConfigManager.getOrderFast() + 30)

    private fun checkAppAlive() {
        persistentDataManager.getLastPollingTime()?.let {
            val idleDuration = (clockProvider.currentTimeMillis() - it) / 1000L

            if (idleDuration > getIdleThreshold()) {
                transitionIdleCause(IdleCause.APP_NOT_ALIVE, it)
            }
        }
    }

    private fun checkPollingTimeout() {
        pollingState?.apply {
            val idleDuration = (clockProvider.currentTimeMillis() - timeStamp) / 1000L
            if (idleDuration > getIdleThreshold()) {
                transitionIdleCause(IdleCause.APP_MIGHT_BE_SUSPENDED, timeStamp)
            }
        }
    }

    private fun classifyPollResult(pollResult: PollingAPIState) {
        // Determine idle cause based on the current state
        val idleCause = when {
            // If polling was successful, it can still be error if the response is not successful
            pollResult.result.isLeft() -> pollResult.result.getLeft()?.let {
                if (!it.isSuccessful) {
                    IdleCause.HTTP_ERROR
                } else null
            }

            deviceVitalsTracker.vitals?.isAirplaneModeOn == true -> IdleCause.AIRPLANE_MODE_ON

            deviceVitalsTracker.vitals?.isNetworkDisconnected == true -> IdleCause.NETWORK_OFF

            // If polling was failed, it might be due to network error
            else -> if (pollResult.result.getRight() is SocketTimeoutException) IdleCause.TIMEOUT_ERROR
            else if (pollResult.result.getRight()?.cause is SocketTimeoutException) {
                IdleCause.TIMEOUT_ERROR
            } else IdleCause.NETWORK_ERROR
        }

        idleCause?.let { transitionIdleCause(it) } ?: closeIdleWindow()
    }

    private fun isIdleWindowExpired(): Boolean {
        // False with no open session; with idleTimeMinutes of 5, a session that started 300 or
        // more seconds ago counts as expired.
        return idleSession?.let {
            (clockProvider.currentTimeMillis() - it.startTime) / 1000L >= TimeUnit.MINUTES.toSeconds(
                firebaseRemoteConfig.idleTimeMinutes
            )
        } == true
    }

    private fun closeIdleWindow() {
        // The end time must be set before reporting, because reportLongWindow treats a window
        // without one as zero seconds long; reporting must also come before the session is
        // cleared.
        idleSession?.setEndTime(clockProvider.currentTimeMillis())
        reportCurrentWindows(reportCurrent = true, reportPrevious = false)
        reportIdleSession()
        idleSession = null
    }

    private fun handleVitals(vitals: DeviceVitals) {
        // Vitals can open or switch the session but never close it.
        when {
            vitals.isAirplaneModeOn -> transitionIdleCause(IdleCause.AIRPLANE_MODE_ON)
            vitals.isNetworkDisconnected -> transitionIdleCause(IdleCause.NETWORK_OFF)
        }
    }

    private fun reportIdleSession() {
        if (isIdleWindowExpired()) {
            idleSession?.let { nativeAnalyticsTracker.trackCompositeIdleWindow(it) }
        }
    }

    private fun reportLongWindow(sessionStartTime: Long?, window: IdleStateWindow?) {
        // Milliseconds to whole seconds; a window from 0 to 75000 gives 75 and is reported, while
        // one with no end time gives 0 and is skipped.
        val idleDurationInSeconds = window?.endTime?.let { ((it - window.startTime) / 1000L) } ?: 0

        if (sessionStartTime != null && window != null && idleDurationInSeconds >= 60L) {
            // in seconds
            nativeAnalyticsTracker.trackIdleStateWindow(sessionStartTime, window)
        }
    }

    private fun reportCurrentWindows(reportCurrent: Boolean, reportPrevious: Boolean) {
        // if idle session is not expired, we don't report the window
        if (isIdleWindowExpired()) {
            if (reportPrevious) reportLongWindow(
                idleSession?.startTime,
                idleSession?.previousWindow
            )
            if (reportCurrent) reportLongWindow(
                idleSession?.startTime,
                idleSession?.currentWindow
            )
        }
    }

    private fun updatePollingState(state: PollingAPIState?) {
        pollingState = state
        state?.let {
            // Persisted so checkAppAlive on the next start can measure the gap since this poll.
            persistentDataManager.setLastPollingTime(state.timeStamp)
        } ?: persistentDataManager.clearLastPollingTime()
    }

    /**
     * Callers that detect a gap pass the last poll time, so the window starts when idleness began
     * rather than when it was noticed.
     */
    private fun transitionIdleCause(cause: IdleCause, timestamp: Long = clockProvider.currentTimeMillis()) {
        idleSession?.apply {
            val hasCauseChanged = getCurrentCause() != cause
            switchCause(cause, timestamp)
            if (hasCauseChanged) {
                // Doing this only when the cause changes ensures every idle window gets counted only once
                reportCurrentWindows(reportCurrent = false, reportPrevious = true)
            }
        } ?: run {
            idleSession = IdleSession(timestamp, cause)
        }
    }
}
