/*
 * Runs one timed snooze whose length comes from remote config and broadcasts start and end events
 * on a processor shared by all instances. startSnooze replaces any running timer, records
 * analytics, sets the flag and publishes SNOOZE_STARTED. When the timer completes, onSnoozeEnded
 * clears the flag and publishes SNOOZE_ENDED. cancelSnooze stops the timer and clears the flag
 * without publishing any event. The methods lock on the instance, so timer swaps and flag changes
 * don't interleave across threads.
 */
package `in`.swiggy.deliveryapp.core.services.chat

import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.storage.updates.EventEnvelope
import `in`.swiggy.deliveryapp.core.data.storage.updates.SnoozeEventType
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SnoozeManager(private val swiggyRNFirebaseConfig: FirebaseRemoteConfigApi,
                    private val nativeAnalyticsTracker: AnalyticsManager,
                    private val rxSchedulers: SchedulerProvider) : SnoozeController {

    /**
     * Returns the shared processor; because its type is PublishProcessor, callers can also push
     * events into it.
     */
    override val snoozeUpdates: io.reactivex.processors.PublishProcessor<EventEnvelope<Any?>>
        get() = snoozeUpdatesProcessor

    /**
     * Backs isSnoozing; startSnooze sets it, and cancelSnooze, onSnoozeEnded and init clear it.
     */
    private var snoozing: Boolean = false

    private var snoozeTimer: DisposableSubscriber<Long>? = null

    @Synchronized
    override fun cancelSnooze() {
        snoozing = false
        snoozeTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
                snoozeTimer = null
            }
        }
    }


    @Synchronized
    override fun startSnooze() {

        // Disposing the old timer makes a restart run a fresh full period; restarting 20s into a
        // 60s snooze ends it 60s after the restart.
        snoozeTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        val time = swiggyRNFirebaseConfig.deCxSnoozeTimerDurationSeconds
        Timber.d("snooze tier $time")

        nativeAnalyticsTracker.trackChatSnoozeStarted()

        Timber.d("snooze started")

        snoozing = true

        // This is published before the timer is created, so observers get SNOOZE_STARTED before
        // this run's SNOOZE_ENDED.
        snoozeUpdates.onNext(EventEnvelope(SnoozeEventType.SNOOZE_STARTED, null))
        // Flowable.timer emits once after the delay and then completes, so the end of the snooze
        // is driven by onComplete.
        snoozeTimer = Flowable.timer(time, TimeUnit.SECONDS, rxSchedulers.mainThread())
                .subscribeOn(rxSchedulers.mainThread())
                .observeOn(rxSchedulers.io())
                .subscribeWith(object : DisposableSubscriber<Long>() {

                    override fun onComplete() {
                        // The lock is needed because this callback arrives on the io scheduler,
                        // while startSnooze and cancelSnooze may run on other threads.
                        synchronized(this@SnoozeManager) {
                            // A timer replaced by a later start no longer ends the snooze.
                            if (snoozeTimer === this) onSnoozeEnded()
                        }
                    }

                    override fun onNext(t: Long) {

                    }

                    override fun onError(e: Throwable?) {

                    }
                })
    }

    @Synchronized
    fun onSnoozeEnded() {
        snoozeTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        Timber.d("snooze ended")
        snoozing = false
        snoozeUpdates.onNext(EventEnvelope(SnoozeEventType.SNOOZE_ENDED, null))
    }

    override val isSnoozing: Boolean
        get() = snoozing

    override fun init() {
        snoozing = false
    }

    /**
     * Because the processor lives in the companion, every subscriber receives events from every
     * SnoozeManager. PublishProcessor replays nothing, so a late subscriber misses earlier events.
     */
    companion object {
        private val TAG = SnoozeManager::class.java.simpleName

        // Shared by all instances
        private val snoozeUpdatesProcessor: io.reactivex.processors.PublishProcessor<EventEnvelope<Any?>> = io.reactivex.processors.PublishProcessor.create()
    }
}
