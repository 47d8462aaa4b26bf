/*
 * Plays alerts one at a time through a media player and a vibrator, sounding whichever alert the
 * priority queue's stream reports as its head. Head changes arrive on a single-thread scheduler
 * and go to applyPriorityChange, which releases the previous alert and calls startAlert.
 * startAlert sets up a player-state subscription, an auto-stop timer and a retry timer, all held
 * in one CompositeDisposable that every release clears. Per-tag AlertState keeps progress across
 * restarts, and each step is published as an AlertUpdate carrying a device snapshot.
 */
package `in`.swiggy.android.commons.alerts

import `in`.swiggy.android.commons.mediaPlayer.MediaPlayerControl
import `in`.swiggy.android.commons.mediaPlayer.PlayerState
import `in`.swiggy.android.commons.vibrator.VibrationController
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.PrioritySubject
import `in`.swiggy.deliveryapp.commons.utils.ValueHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.processors.PublishProcessor
import io.reactivex.subscribers.DisposableSubscriber
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class DeviceAlertController(private val mediaPlayerService: MediaPlayerControl,
                            private val vibratorService: VibrationController) : AlertManager {

    /**
     * A PublishProcessor, so a subscriber only sees updates emitted after it subscribes.
     */
    private val alertStateSubject: PublishProcessor<AlertUpdate> = PublishProcessor.create()
    private val alertQueue = PrioritySubject<Alert>()
    /**
     * Progress per alert tag, kept across restarts. An entry is created by the first emitState for
     * that tag and removed on STOPPING.
     */
    private val alertStates: HashMap<String, AlertState> = HashMap()
    /**
     * Holds only the subscriptions and timers of the alert now sounding; releaseResources clears
     * it, so a restart never leaves stale timers behind.
     */
    private val disposables = CompositeDisposable()
    /**
     * The head most recently handed to applyPriorityChange, or null once the queue has reported no
     * head.
     */
    private var currentAlert: Alert? = null


    init {
        alertQueue
                .getStream()
                .distinctUntilChanged { old, new -> old.value?.tag == new.value?.tag }
                .observeOn(Schedulers.single())
                .subscribeWith(object : DisposableSubscriber<ValueHolder<Alert>>() {
                    override fun onNext(priority: ValueHolder<Alert>) {
                        applyPriorityChange(currentAlert, priority.value)
                    }

                    override fun onError(t: Throwable) {
                        logError(t)
                    }

                    override fun onComplete() {}
                })
    }

    override fun observeAlertUpdates(): Flowable<AlertUpdate> = alertStateSubject

    @Synchronized
    override fun queueAlert(alert: Alert) {
        // An alert whose tag is already queued is dropped silently, with no QUEUING update.
        if (alertQueue.containsMatch { it.tag == alert.tag }) {
            return
        }
        // QUEUING is emitted before offer, so the alert's state entry exists before the stream can
        // start it.
        emitState(AlertUpdateType.QUEUING, alert)
        alertQueue.offer(alert)
    }

    @Synchronized
    override fun removeAllAlerts(matcher: ((tag: String) -> Boolean)?) {
        alertQueue.removeMatching {
            // Without a matcher every queued alert is removed
            val result = matcher?.invoke(it.tag) ?: true
            if (result) {
                // STOPPING also deletes the alert's entry in alertStates.
                emitState(AlertUpdateType.STOPPING, it)
            }
           return@removeMatching result
        }
    }

    /**
     * Stops the player, the vibration and the alert's timers, and starts the alert again for the
     * rest of its duration once durationMillis have passed. A new head of the queue meanwhile
     * starts at once and drops the pending restart.
     */
    @Synchronized
    override fun pauseSoundingAlert(durationMillis: Long) {
        // With nothing sounding there is nothing to pause.
        val alert = currentAlert ?: return
        releaseResources(true, true)
        emitState(AlertUpdateType.PAUSING, alert)
        // The restart runs on the same single scheduler, and startAlert then plays only what is
        // left of the alert's duration.
        disposables.add(Single.timer(durationMillis, TimeUnit.MILLISECONDS, Schedulers.single())
                .subscribe({ startAlert(alert) }, ::logError))
    }

    @Synchronized
    fun stop(tag: String) {
        // Called by the auto-stop timer; removes every queued alert carrying this tag.
        removeAllAlerts { it == tag }
    }

    @Synchronized
    private fun retryIfNeeded(alert: Alert) {
        // Example: retryLimit 3, 2 attempts, durationInSeconds 60 and 45000 ms active gives 45 <
        // 60, so the alert restarts unless the player already reports STARTED.
        val alertState = alertStates[alert.tag]
        // Restart only while retries and active time are both still within the alert's limits
        if (alertState != null &&
                alertState.isExpectedToBeActive &&
                alertState.mediaPlayerState != PlayerState.STARTED &&
                (alertState.retryAttempts < alert.retryLimit && TimeUnit.MILLISECONDS.toSeconds(alertState.totalActiveDurationMillis) < alert.durationInSeconds)) {
            emitState(AlertUpdateType.RETRYING, alert)
            startAlert(alert)
        }
    }

    /**
     * Snapshot of the queue size and the device's audio and vibration settings, attached to every
     * emitted update.
     */
    fun buildState() = DeviceAlertState(
            queuedAlertsCount = alertQueue.size(),
            appMediaPlayerState = mediaPlayerService.state,
            deviceVolumePercentage = mediaPlayerService.volumePercent,
            isMusicActive = mediaPlayerService.isMusicActive,
            callMode = mediaPlayerService.mode,
            ringerMode = mediaPlayerService.ringerMode,
            hasVibration = vibratorService.hasVibrator(),
            isConnectedToHeadsets = mediaPlayerService.isHeadsetConnected)



    @Synchronized
    private fun handleMediaPlayerState(playerState: PlayerState, alert: Alert) {
        val alertState = alertStates[alert.tag]
        // Storing the player state lets retryIfNeeded skip a retry while playback is STARTED.
        alertState?.mediaPlayerState = playerState
        when (playerState) {
            PlayerState.STARTED -> emitState(AlertUpdateType.STARTED, alert)
            PlayerState.ERROR -> {
                emitState(AlertUpdateType.EXCEPTION, alert, Throwable("media player error"))
                // A player error tries a retry at once instead of waiting for the retry timer.
                retryIfNeeded(alert)
            }
            else -> {}
        }
    }

    @Synchronized
    private fun applyPriorityChange(old: Alert?, new: Alert?) {
        currentAlert = new
        // STOPPING_PRIORITY_CHANGED is emitted only when one alert replaces another; an emptied
        // queue just releases resources.
        if (old != null && new != null) {
            emitState(AlertUpdateType.STOPPING_PRIORITY_CHANGED, old)
        }
        releaseResources(true, true)
        if (new != null) {
            startAlert(new)
        }
    }

    @Synchronized
    private fun startAlert(alert: Alert) {
        // Read before releaseResources and emitState so the time already played is taken from the
        // stored state.
        val alertState = alertStates[alert.tag]
        releaseResources(true, true)
        emitState(AlertUpdateType.STARTING, alert)
        // Subscribed before play is called, so that states caused by play can reach
        // handleMediaPlayerState.
        disposables.add(mediaPlayerService.getStateStream()
                .observeOn(Schedulers.single())
                .subscribeWith(object : DisposableSubscriber<PlayerState>() {
                    override fun onNext(mediaPlayerState: PlayerState) {
                        handleMediaPlayerState(mediaPlayerState, alert)
                    }

                    override fun onError(t: Throwable) {
                        logError(t)
                    }

                    override fun onComplete() {}
                }))

        alert.mediaPlayer?.let { mediaPlayerService.play(it) }
        alert.vibrator?.let { vibratorService.vibrate(it) }

        val autoStopDurationSeconds = if (alertState != null) {
            // Whole seconds already played are subtracted: duration 60 with 25500 ms played gives
            // 60 - 25 = 35 seconds left.
            alert.durationInSeconds - TimeUnit.MILLISECONDS.toSeconds(alertState.totalActiveDurationMillis)
        } else {
            alert.durationInSeconds
        }

        // No auto-stop timer is set when nothing is left or the value equals Long.MAX_VALUE; that
        // case is only recorded to Crashlytics.
        if (autoStopDurationSeconds > 0 && autoStopDurationSeconds < Long.MAX_VALUE) {
            disposables.add(Single.timer(autoStopDurationSeconds, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.single())
                    .subscribeWith(object : DisposableSingleObserver<Long>() {
                        override fun onSuccess(elapsedSeconds: Long) {
                            // stop is synchronized, so it waits for any other controller step in
                            // progress.
                            stop(alert.tag)
                        }

                        override fun onError(throwable: Throwable) {
                            logError(throwable)
                        }
                    }))
        } else {
            FirebaseCrashlytics.getInstance().recordException(Throwable("autoStopDurationSeconds : $autoStopDurationSeconds"))
        }

        // Check for a retry after the alert's interval, or halfway to the auto stop if the interval is longer
        val retryDelay = if (alert.interval > autoStopDurationSeconds) {
            // Example: 35 seconds left and an interval of 50 gives a retry check after 17 seconds;
            // an interval of 10 gives a check after 10 seconds.
            autoStopDurationSeconds / 2
        } else {
            alert.interval
        }
        // A zero or negative delay sets no retry timer.
        if (retryDelay > 0) {
            disposables.add(Single.timer(retryDelay, TimeUnit.SECONDS, Schedulers.single())
                    .subscribeOn(Schedulers.single())
                    .subscribeWith(object : DisposableSingleObserver<Long>() {
                        override fun onSuccess(elapsedSeconds: Long) {
                            retryIfNeeded(alert)
                        }

                        override fun onError(throwable: Throwable) {
                            logError(throwable)
                        }
                    }))
        }

    }

    private fun releaseResources(stopPlayer: Boolean, cancelVibration: Boolean) {
        if (stopPlayer) {
            mediaPlayerService.stop()
            mediaPlayerService.reset()
        }
        if (cancelVibration) {
            vibratorService.cancel()
        }
        // Clearing disposes the player-state subscription and every pending timer, including a
        // pause restart.
        disposables.clear()
    }

    private fun emitState(updateType: AlertUpdateType, alert: Alert? = null, e: Throwable? = null) {
        val alertState = if (alert != null) {
            alertStates[alert.tag] ?: AlertState(alert)
        } else {
            null
        }
        // The update type is applied to the stored state before it is read into the published
        // AlertUpdate.
        alertState?.applyAlertUpdate(updateType)
        if (alert != null) {
            if (updateType == AlertUpdateType.STOPPING) {
                alertStates.remove(alert.tag)
            } else if (alertState != null) {
                alertStates[alert.tag] = alertState
            } else {
                alertStates.remove(alert.tag)
            }
        }
        val currentSate = buildState()
        alertStateSubject.onNext(AlertUpdate(
                type = updateType,
                alert = alert,
                deviceAlertState = currentSate,
                retryAttemptsTillNow = alertState?.retryAttempts ?: 0,
                durationPlayedMillis = alertState?.totalActiveDurationMillis ?: 0,
                exception = e))
    }
}
