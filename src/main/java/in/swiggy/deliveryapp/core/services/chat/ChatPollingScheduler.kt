/*
 * Runs ChatSyncService.syncChats on a repeating timer whose period and on/off switch come from
 * remote config. init first subscribes to config updates and then schedules polling right away
 * from the current values. Every config update calls schedulePeriodicPolling again, which disposes
 * the old timer and starts a new one only while isDeCxEnabled is true. Ticks are made on the
 * main-thread scheduler and delivered on io, so each sync runs off the main thread. dispose tears
 * down both the timer and the config subscription.
 */
package `in`.swiggy.deliveryapp.core.services.chat

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.subscribers.DisposableSubscriber
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import timber.log.Timber
import java.util.concurrent.TimeUnit

open class ChatPollingScheduler(private val chatPollingSyncService: ChatSyncService,
                                private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
                                private val rxSchedulers: SchedulerProvider) : ChatPollingLifecycle {

    /**
     * Holds the current interval subscription; schedulePeriodicPolling replaces it each time it
     * runs.
     */
    private var pollingSubscriber: DisposableSubscriber<Long>? = null

    /**
     * Lives across reschedules, so a later config change can turn polling back on or change its
     * period.
     */
    private var configDisposable: Disposable? = null

    /**
     * Also drops the config subscription, so no later config update can restart the timer; init
     * must be called again to resume.
     */
    override fun dispose() {
        pollingSubscriber?.let {
            if (!it.isDisposed) {
                it.dispose()
                pollingSubscriber = null
            }
        }

        configDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                configDisposable = null
            }
        }

    }


     fun schedulePeriodicPolling() {
        Timber.d("schedulePeriodicInterval started")
        // The old timer is disposed before the enabled check, so turning the feature off in config
        // stops polling.
        pollingSubscriber?.let { if (!it.isDisposed) it.dispose() }

        if(!firebaseRemoteConfig.isDeCxEnabled()){
            return
        }
        Timber.d("schedulePeriodicInterval decx enabled, ${firebaseRemoteConfig.deCxPollingTimerDurationSeconds}")
         // Flowable.interval waits one full period before the first tick; with a duration of 30,
         // syncs run at 30s, 60s, 90s and so on after scheduling.
         pollingSubscriber =  Flowable.interval(firebaseRemoteConfig.deCxPollingTimerDurationSeconds,
                 TimeUnit.SECONDS,
                 rxSchedulers.mainThread())
                .subscribeOn(rxSchedulers.mainThread())
                .observeOn(rxSchedulers.io())
                 .subscribeWith(object : DisposableSubscriber<Long>(){
                     override fun onComplete() {

                     }

                     override fun onNext(t: Long) {
                         Timber.d("schedulePeriodicInterval onNext called")
                         triggerPolling()
                     }

                     override fun onError(e: Throwable?) {
                         Timber.d("schedulePeriodicInterval OnError called")
                         // One sync still runs on error, but the interval emits nothing after
                         // onError until the next reschedule.
                         triggerPolling()
                     }
                 })
    }

    private fun subscribeToConfigUpdates() {
        // Keeps a single live config subscription when init is called repeatedly.
        if (configDisposable?.isDisposed == false) {
            return
        }
        configDisposable = firebaseRemoteConfig.updates
                .subscribeOn(rxSchedulers.computation())
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.computation())
                .subscribeWith(object : LoggingSubscriber<Long>() {
                    public override fun onNext(value: Long) {
                        Timber.d("firebase configs updated : ${firebaseRemoteConfig.isDeCxEnabled()}")
                        // Rebuilding the timer on every update picks up a new period or a change
                        // to the enabled flag.
                        schedulePeriodicPolling()
                    }
                })
    }

    fun triggerPolling() {
        Timber.d("$TAG called polling service")
        // No callback is passed, so the default null SyncErrorCallback applies.
        chatPollingSyncService.syncChats()
    }

    override fun init() {
        subscribeToConfigUpdates()
        schedulePeriodicPolling()
    }

    companion object {
        private val TAG = ChatPollingScheduler::class.java.simpleName
    }
}
