/*
 * Runs a per-job countdown after which an assigned job moves to a reject attempt, and publishes
 * each job's progress as a stream of AutoRejectionData. Profile status drives it: going on or off
 * duty schedules timers for all known trips and starts listening to trip events, while logging out
 * stops that listener and cancels everything. Trip events either schedule a job (ASSIGNED) or
 * cancel its timer and end its stream. The timer map, subject map and composite disposable are
 * shared by these paths, so a timer is entered into both rejectTimers and disposables and removed
 * from both.
 */
package `in`.swiggy.deliveryapp.core.services.autoReject

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.kotlin.canReject
import `in`.swiggy.deliveryapp.core.kotlin.elapsedSeconds
import `in`.swiggy.deliveryapp.core.kotlin.rejectTimerSeconds
import `in`.swiggy.deliveryapp.core.kotlin.isTerminalEvent
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.JobLegStatusUpdatedEventData
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AutoRejectManager(
    private val entitySyncService: JobSyncService,
    private val deProfileManager: ProfileConfig,
    private val entityStatusTracker: TripStatusTracker,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val rxSchedulers: SchedulerProvider
) : AutoRejectService {
    /**
     * Nothing is scheduled until this subscribes to profile status; each later ON_DUTY or OFF_DUTY
     * emission then schedules trips.
     */
    override fun init() =
        subscribeDeStateUpdates()


    /**
     * The single trip-event subscription, shared across duty changes.
     */
    private var statusSubscription: Disposable? = null
    /**
     * Live countdown per job id; an entry here also stops scheduleOrReject from starting a second
     * timer for the same job.
     */
    private val rejectTimers: MutableMap<Long, Disposable> = HashMap()
    /**
     * One replaying stream per id, so a late subscriber still gets the latest status; entries are
     * dropped when CANCELLED or FAILED ends the stream.
     */
    private val rejectSubjects: MutableMap<Long, BehaviorProcessor<AutoRejectionData>> = HashMap()
    /**
     * Holds every timer so cancelAllTimers can dispose them in one call.
     */
    private val disposables = CompositeDisposable()

    override fun observeRejections(jobLegId: Long): Flowable<AutoRejectionData> {
        return subjectOf(jobLegId)
    }

    /**
     * Creates the stream on first request, so callers may subscribe before any timer exists.
     */
    private fun subjectOf(jobLegId: Long): BehaviorProcessor<AutoRejectionData> =
        rejectSubjects.getOrPut(jobLegId) { BehaviorProcessor.create() }

    private fun attemptAutoReject(jobId: Long) {
        val entity = entityStatusTracker.getTripById(jobId)
        // canReject is compared with true, so a null value counts as not rejectable and the stream
        // is cancelled.
        if (entity != null && entity.canReject == true) {
            val status = AutoRejectStatus.ATTEMPTING_TO_REJECT
            trackImpression(jobId, status, 0)
            emitStatus(jobId, status)
        } else {
            emitStatus(jobId, AutoRejectStatus.CANCELLED)
        }
    }

    private fun cancelAllTimers() {
        Timber.tag(TAG).d("Cancelling all timers")
        // Clearing the map only drops the handles; the timers stop when disposables.clear() runs
        // below.
        rejectTimers.clear()
        rejectSubjects.forEach {
            // Subscribers receive CANCELLED but no completion here, because the subjects are
            // dropped directly rather than through emitStatus.
            it.value.onNext(AutoRejectionData(AutoRejectStatus.CANCELLED, null))
        }
        rejectSubjects.clear()
        disposables.clear()
    }

    private fun subscribeDeStateUpdates() {
        Timber.tag(TAG).d("listening for de state updates")
        // distinctUntilChanged keeps a repeated status from re-running these branches.
        deProfileManager.observeStatus()
            .distinctUntilChanged()
            .subscribeWith(object : LoggingSubscriber<ProfileStatus>() {
                override fun onNext(deState: ProfileStatus) {
                    when (deState) {
                        ProfileStatus.ON_DUTY, ProfileStatus.OFF_DUTY -> {
                            scheduleExistingRejections()
                            subscribeSyncUpdates()
                        }
                        ProfileStatus.LOGGED_OUT -> {
                            cancelSyncSubscription()
                            cancelAllTimers()
                        }
                        else -> Unit
                    }
                }
            })
    }

    private fun subscribeSyncUpdates() {
        // Returns early while a live listener exists, so repeated duty changes do not stack
        // subscriptions; a disposed one is replaced.
        if (statusSubscription != null && statusSubscription!!.isDisposed == false) {
            return
        }
        Timber.tag(TAG).d("listening for sync updates")
        statusSubscription = entityStatusTracker.observeEvents()
            .observeOn(rxSchedulers.computation())
            .subscribeOn(rxSchedulers.computation())
            .subscribeWith(object : LoggingSubscriber<EventMessage<JobLegStatusUpdatedEventData>>() {
                override fun onNext(event: EventMessage<JobLegStatusUpdatedEventData>) =
                    onSyncEvent(event)
            })
    }

    private fun onSyncEvent(event: EventMessage<JobLegStatusUpdatedEventData>) {
        // Only events that isTerminalEvent accepts matter; others leave timers untouched.
        if (!event.isTerminalEvent()) {
            return
        }

        val eventType = event.eventType
        Timber.tag(TAG).d("received event : ${event.eventType}")
        val jobLegId = event.data?.jobLegId
        val jobLeg = event.data?.jobLeg
        jobLegId?.let {
            when (eventType) {
                "ASSIGNED" -> {
                    jobLeg?.let{scheduleOrReject(jobLeg)}
                }
                else -> {
                    // Any other terminal event stops the countdown and ends the job's stream.
                    cancelRejectTimer(it)
                    emitStatus(jobLegId, AutoRejectStatus.CANCELLED)
                }
            }
        }
    }

    private fun emitStatus(jobId: Long, status: AutoRejectStatus, remainingTime: Int? = null) {
        // Only SCHEDULED and ATTEMPTING_TO_REJECT may create a stream; other statuses go to an
        // existing one or are dropped when none exists.
        val subject = when (status) {
            AutoRejectStatus.SCHEDULED, AutoRejectStatus.ATTEMPTING_TO_REJECT -> subjectOf(jobId)
            else -> rejectSubjects[jobId]
        }
        if (subject != null) {
            withBlock { Timber.tag(TAG).d("publishing autoRejectionData $jobId $status $remainingTime") }
            subject.onNext(AutoRejectionData(status, remainingTime))
            when (status) {
                // These statuses finish the stream and forget it, so a later observeRejections
                // call gets a fresh one.
                AutoRejectStatus.CANCELLED, AutoRejectStatus.FAILED -> {
                    subject.onComplete()
                    rejectSubjects.remove(jobId)
                }
                else -> Unit
            }
        }
    }

    /**
     * Records one impression event with the tag, status name, job id and remaining seconds; reject
     * attempts log 0 seconds.
     */
    private fun trackImpression(jobId: Long, status: AutoRejectStatus, remainingTime: Int) {
        val map = HashMap<String, String>()
        map["sn"] = TAG
        map["on"] = "view"
        map["ov"] = status.name
        map["f1"] = jobId.toString()
        map["f2"] = remainingTime.toString()
        nativeAnalyticsTracker.recordEvent("impression", map)
    }

    private fun scheduleExistingRejections() {
        val jobs = entityStatusTracker.getTrips()
        jobs.forEach {
            scheduleOrReject(it)
        }
    }

    private fun scheduleOrReject(job: JobEntity) {
        // An existing timer for this job wins, which makes rescheduling the same trip a no-op.
        if (rejectTimers.containsKey(job.jobId)) {
            return
        }

        val jobId = job.jobId
        // Example: rejectTimerSeconds 30 and elapsedSeconds 12 give an 18-second timer; 30 and 30
        // give 0, so the reject is attempted at once.
        val remainingTime = job.rejectTimerSeconds - job.elapsedSeconds
        if (remainingTime > 0) {
            scheduleRejectTimer(jobId, remainingTime)
        }else{
            attemptAutoReject(jobId)
        }
    }

    private fun scheduleRejectTimer(jobId: Long, remainingTime: Int) {
        val status = AutoRejectStatus.SCHEDULED
        trackImpression(jobId, status, remainingTime)
        emitStatus(jobId, status, remainingTime)
        // Each tick reports the remaining time reduced by the seconds elapsed so far
        val tickCallback: LoggingSubscriber<Long> = object : LoggingSubscriber<Long>() {
            // Example: remainingTime 3 gives ticks 0, 1, 2 after 1, 2 and 3 seconds, reporting 2,
            // 1, 0; the 0 triggers the reject attempt.
            override fun onNext(t: Long) = onRemainingTimeChanged(jobId, remainingTime - t.toInt() - 1)
        }
        val rejectTimerDisposable = Flowable.interval(1L, TimeUnit.SECONDS, rxSchedulers.computation())
            .subscribeOn(rxSchedulers.computation())
            .subscribeWith(tickCallback)
        rejectTimers[jobId] = rejectTimerDisposable
        disposables.add(rejectTimerDisposable)
    }

    private fun cancelSyncSubscription() {
        statusSubscription?.apply {
            // The field is left set; subscribeSyncUpdates checks isDisposed before resubscribing.
            if (!isDisposed) dispose()
        }
    }

    private fun cancelRejectTimer(jobId: Long) {
        rejectTimers[jobId]?.apply {
            if (!isDisposed) {
                Timber.tag(TAG).d("unregistering reject timer for jobLeg : $jobId")
                dispose()
            }
            // Removed from the composite even when already disposed, so the composite keeps no
            // stale entries.
            disposables.remove(this)
        }
        rejectTimers.remove(jobId)
    }

    private fun onRemainingTimeChanged(jobId: Long, remainingTime: Int) {
        // The timer is stopped before the attempt so no further ticks fire for this job.
        if (remainingTime <= 0) {
            cancelRejectTimer(jobId)
            attemptAutoReject(jobId)
        } else {
            emitStatus(jobId, AutoRejectStatus.SCHEDULED, remainingTime)
        }
    }

    companion object {
        val TAG = "AutoRejectTimer"
    }
}
