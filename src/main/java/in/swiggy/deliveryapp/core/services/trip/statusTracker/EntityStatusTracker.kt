package `in`.swiggy.deliveryapp.core.services.trip.statusTracker

import android.annotation.SuppressLint
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.OrderStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.SyncDelta
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.kotlin.clientOrderId
import `in`.swiggy.deliveryapp.core.kotlin.isAssignedWithMetaData
import `in`.swiggy.deliveryapp.core.kotlin.isCompleted
import `in`.swiggy.deliveryapp.core.kotlin.isConfirmed
import `in`.swiggy.deliveryapp.core.kotlin.isReport
import `in`.swiggy.deliveryapp.core.kotlin.isReturnToHub
import `in`.swiggy.deliveryapp.core.kotlin.isUnassigned
import `in`.swiggy.deliveryapp.core.kotlin.mapJobLegsById
import `in`.swiggy.deliveryapp.core.kotlin.mapTripsById
import `in`.swiggy.deliveryapp.core.kotlin.indexTasksById
import `in`.swiggy.deliveryapp.core.kotlin.isArrived
import `in`.swiggy.deliveryapp.core.kotlin.isCreated
import `in`.swiggy.deliveryapp.core.kotlin.isInProgress
import `in`.swiggy.deliveryapp.core.kotlin.isNotCompleted
import `in`.swiggy.deliveryapp.core.kotlin.isTaskCompleted
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

/**
 * EntityStatusTracker tracks the DE working status by keeping tab on the trip and task
 * entity updates. It emits a status of free when there is no active order, and a status of
 * busy if there is an active order assigned to him. It also publishes updates related to
 * trip and job leg.
 */
class EntityStatusTracker constructor(
  private val entitySyncService: JobSyncService,
  private val deProfileManager: ProfileConfig,
  private val nativeAnalyticsTracker: AnalyticsManager,
  private val rxSchedulers: SchedulerProvider
) : TripStatusTracker {

  /**
   * Stored maps are replaced whole by applySnapshot and never changed in place; processDbUpdate
   * edits copies and reads these as the previous state.
   */
  private var trips: Map<Long, TripEntity> = HashMap()
  private var jobLegs: Map<Long, TaskEntity> = HashMap()
  private var jobs: Map<Long, JobEntity> = HashMap()
  /**
   * Ids of legs already reported as IN_PROGRESS, so that event fires once per leg. An id is
   * dropped when the leg leaves in-progress or is removed, so it can fire again later.
   */
  private var inProgressLegIds: MutableSet<Long> = HashSet()

  private val statuses =
    BehaviorProcessor.create<String>() // simple subject for emitting the status
  private val jobLegUpdates =
    BehaviorProcessor.create<List<TaskEntity>>() // simple subject for emitting updates to task entity
  private val jobLegStatusEvents = PublishProcessor
    .create<EventMessage<JobLegStatusUpdatedEventData>>()
  private val tripStatusEvents = PublishProcessor
    .create<EventMessage<TaskStatusUpdatedEventData>>()

  /**
   * The snapshot subscription is set up before the update stream. Updates are applied on top of
   * whatever maps are stored at that moment.
   */
  init {
  // listen for changes in db and apply updates
    subscribeToDbSnapshots()
    entitySyncService.observeUpdates()
      .subscribeOn(rxSchedulers.computation())
      .observeOn(rxSchedulers.single())
      .subscribeWith(object : LoggingSubscriber<SequencedEvent<Any>>() {
        override fun onNext(dbUpdateEvent: SequencedEvent<Any>) {
          processDbUpdate(dbUpdateEvent)
        }
      })
  }

  /**
   * @param id - trip id to get corresponding Job (trip entity from db with legacy nomenclature)
   * @return - JobEntity with given trip id
   */
  override fun getTripById(id: Long): JobEntity? {
    return jobs[id]
  }

  /**
   * @return observable for trip status updates
   */
  override fun observeTrips(): Flowable<EventMessage<TaskStatusUpdatedEventData>> {
    return tripStatusEvents
  }

  /**
   * @return current status of DE partner
   */
  override val status: String
    // Falls back to "uknown" when no status has been emitted yet.
    get() = statuses.value ?: "uknown"

  /**
   * @return observable for job status updates
   */
  override fun observeEvents(): Flowable<EventMessage<JobLegStatusUpdatedEventData>> {
    return jobLegStatusEvents
  }

  /**
   * @return List of jobs in db with trip, job and task metadata fetched successfully
   */
  override fun getTrips(): List<JobEntity> {
    return jobs.entries
      .filter { it.value.isAssignedWithMetaData }
      .map { it.value }
  }

  /**
   * @param id - task id to look up
   * @return - task entity with the given id
   */
  override fun getOrderById(id: Long): TaskEntity? {
    return jobLegs[id]
  }

  /**
   * @return observable for DE partner status updates
   */
  override fun observeStatus(): Flowable<String> {
    return statuses
  }

  /**
   * publishes job status updates
   */
  private fun emitJobStatus(status: String, jobLegId: Long, jobLegEntity: JobEntity) {
    // Logged-out users get neither the event nor the analytics duration from trackStatusChange.
    if (!isUserLoggedIn()) {
      return
    }
    jobLegStatusEvents.onNext(
      EventMessage(status, JobLegStatusUpdatedEventData(jobLegId, jobLegEntity))
    )
    trackStatusChange(jobLegId, status)
  }

  /**
   * publishes trip/task status updates
   */
  private fun emitTripStatus(status: String, taskId: Long, tripEntity: TaskEntity?) {
    if (!isUserLoggedIn()) {
      return
    }
    tripStatusEvents.onNext(
      EventMessage(status, TaskStatusUpdatedEventData(taskId, tripEntity))
    )
  }

  private fun emitJobLegs(jobLegMap: Map<Long, TaskEntity>?) {
    if (jobLegMap == null) {
      return
    }
    val jobLegs = ArrayList(jobLegMap.values)
    jobLegUpdates.onNext(jobLegs)
  }

  /**
   * call statuses observer to emit latest status
   */
  private fun emitStatus(status: String) {
    // The comparison ignores case and skips repeats, so "busy" after "BUSY" is not emitted again.
    if (!status.equals(statuses.value, true)) {
      statuses.onNext(status)
    }
  }

  private fun trackStatusChange(jobId: Long, status: String) {
    nativeAnalyticsTracker.trackOrderStatusChanged(
      status,
      jobId,
      getTripById(jobId)?.clientOrderId
    )
  }

  private fun shouldEmitStatus(
    status: String,
    jobId: Long,
    jobEntity: JobEntity,
    allJobs: Map<Long, JobEntity>
  ): Boolean {
    // Only UNASSIGNED is filtered. Every other status is always emitted.
    return if (status == "UNASSIGNED") {
      hasNoOtherActiveJob(jobEntity, allJobs)
    } else {
      true
    }
  }

  /**
   * True for a null or non-report job. For a report job, true only when every job in allJobs is
   * completed, including the job itself. An empty map gives true.
   */
  private fun hasNoOtherActiveJob(
    jobEntity: JobEntity?,
    allJobs: Map<Long, JobEntity>
  ): Boolean {
    return jobEntity?.let {
      if (!jobEntity.isReport) {
        true
      } else {
        allJobs.values.none { currentJob ->
          !currentJob.isCompleted
        }
      }
    } ?: true
  }

  /**
   * Replaces the tracked trips, job legs and jobs with the given values and emits the
   * resulting DE status and job legs.
   */
  private fun applySnapshot(
    trips: Map<Long, TripEntity>?,
    jobLegs: Map<Long, TaskEntity>?,
    jobs: Map<Long, JobEntity>?
  ) {
    // Null inputs become empty maps, so the getters return null or an empty list instead of
    // failing.
    this.trips = trips ?: HashMap()
    this.jobLegs = jobLegs ?: HashMap()
    this.jobs = jobs ?: HashMap()

    // "busy" when any stored leg is not completed. For example, two legs with one completed still
    // gives "busy".
    val status = if (hasActiveJobLeg()) "busy" else "free"
    reportActiveJobIds()
    emitStatus(status)
    emitJobLegs(jobLegs)
  }

  /**
   * @param existingJobs set of existing jobs read from db, updated in place
   * @param addedJobs newly added jobs
   * @param updatedJobs jobs updated in this update
   * @param removedJobIds ids of jobs removed in this update
   */
  private fun applyJobChanges(
    existingJobs: MutableMap<Long, JobEntity>,
    addedJobs: List<JobEntity>?,
    updatedJobs: List<JobEntity>?,
    removedJobIds: List<Long>?
  ) {
    addedJobs?.forEach { existingJobs[it.jobId] = it }
    updatedJobs?.forEach { existingJobs[it.jobId] = it }
    removedJobIds?.forEach { existingJobs.remove(it) }
  }

  /**
   * @param existingTaskLegs set of existing job legs read from db, updated in place
   * @param addedTaskLegs newly added job legs
   * @param updatedTaskLegs job legs updated in this update
   * @param removedTaskIds ids of job legs removed in this update
   */
  private fun applyJobLegChanges(
    existingTaskLegs: MutableMap<Long, TaskEntity>,
    addedTaskLegs: List<TaskEntity>?,
    updatedTaskLegs: List<TaskEntity>?,
    removedTaskIds: List<Long>?
  ) {
    addedTaskLegs?.forEach { existingTaskLegs[it.taskId] = it }
    updatedTaskLegs?.forEach { existingTaskLegs[it.taskId] = it }
    removedTaskIds?.forEach { existingTaskLegs.remove(it) }
  }

  /**
   * @param jobEntityMap set of existing trips read from db, updated in place
   * @param addedTrips newly added trips
   * @param updatedTrips trips updated in this update
   * @param removedTrips ids of trips removed in this update
   */
  private fun applyTripChanges(
    jobEntityMap: MutableMap<Long, TripEntity>,
    addedTrips: List<TripEntity>?,
    updatedTrips: List<TripEntity>?,
    removedTrips: List<Long>?
  ) {
    addedTrips?.forEach { jobEntityMap[it.tripId] = it }
    updatedTrips?.forEach { jobEntityMap[it.tripId] = it }
    removedTrips?.forEach { jobEntityMap.remove(it) }
  }

  /**
   * report ids of the tracked trips to analytics
   */
  private fun reportActiveJobIds() {
    try {
      // An analytics failure is logged so the status and leg emissions below still run.
      nativeAnalyticsTracker.recordIdList(trips.keys.toList())
    } catch (throwable: Throwable) {
      logError(throwable)
    }
  }

  private fun isUserLoggedIn(): Boolean {
    return deProfileManager.isLoggedIn()
  }

  /**
   * Emit updates based on changes in existing jobs versus jobs in the update. Jobs present
   * in the update are compared with their previous state; jobs missing from the update are
   * marked unassigned and reported as unassigned or completed.
   */
  private fun reconcileJobs(
    existingJobs: Map<Long, JobEntity>,
    updatedJobs: Map<Long, JobEntity>
  ) {
    // Runs before applySnapshot, so existingJobs is still the stored map from the previous state.
    if (!isUserLoggedIn()) {
      return
    }
    try {
      updatedJobs.forEach {
        val jobEntity = it.value
        val oldJob = existingJobs[jobEntity.jobId]
        jobStatusFor(oldJob, jobEntity)?.let { status ->
          if (shouldEmitStatus(status, jobEntity.jobId, jobEntity, updatedJobs)) {
            emitJobStatus(status, jobEntity.jobId, jobEntity)
          }
        }
      }
      // Jobs absent from the update count as removed. After OVERRIDE or WIPED without a delta,
      // that is every job.
      val deletedEntries = existingJobs.filter {
        !updatedJobs.containsKey(it.key)
      }
      deletedEntries.forEach {
        val jobId = it.key
        val jobEntity = it.value
        jobStatusFor(existingJobs[jobId], null)?.let { status ->
          // Set only after jobStatusFor has read the stored state. The emitted job carries
          // UNASSIGNED even when the status reported is COMPLETED.
          jobEntity.status = OrderStatus.UNASSIGNED.statusValue
          if (shouldEmitStatus(status, jobId, jobEntity, updatedJobs)) {
            emitJobStatus(status, jobId, jobEntity)
          }
        }
      }
    } catch (throwable: Throwable) {
      logError(throwable)
    }
  }

  /**
   * Emit updates based on changes in existing task set versus task set in the update. Tasks
   * present in the update are compared with their previous state; tasks missing from the
   * update are reported as removed unless already completed.
   */
  private fun reconcileJobLegs(
    existingJobLegs: Map<Long, TaskEntity>,
    updatedJobLegs: Map<Long, TaskEntity>
  ) {
    if (!isUserLoggedIn()) {
      return
    }
    try {
      /* handle update/add */
      updatedJobLegs.values.forEach {
        jobLegStatusFor(existingJobLegs[it.taskId], it)?.let { status ->
          /* emit status */
          emitTripStatus(status, it.taskId, it)
        }
        /* case to handle in case IN_PROGRESS event gets missed */
        if (it.isInProgress && !inProgressLegIds.contains(it.taskId)) {
          this.letSafely { _ ->
            entitySyncService.getJobLegById(it.jobLegId)
              ?.takeIf { parentJobEntity ->
                parentJobEntity.isConfirmed
              }
              ?.let { _ ->
                inProgressLegIds.add(it.taskId)
                // The leg's jobLegId is used as the id of its parent job.
                emitTripStatus("IN_PROGRESS", it.taskId, it)
              }
          }
        } else if (!it.isInProgress) {
          inProgressLegIds.remove(it.taskId)
        }
      }
      /* handle delete */
      val existingJobLegsMap = existingJobLegs.asSequence()
      val deletedEntries = existingJobLegsMap.filter {
        !updatedJobLegs.containsKey(it.key)
      }
      deletedEntries.forEach {
        jobLegStatusFor(it.value, null)?.let { status ->
          emitTripStatus(status, it.key, null)
        }
        inProgressLegIds.remove(it.key)
      }
    } catch (throwable: Throwable) {
      logError(throwable)
    }
  }

  /**
   * With a jobId, only legs whose jobLegId matches count. Example: leg A (jobLegId 7, completed)
   * and leg B (jobLegId 8, open) give false for 7 and true with no argument. It reads the stored
   * legs, which still hold the pre-update state during reconcileJobs.
   */
  private fun hasActiveJobLeg(jobId: Long? = null) = jobLegs.entries.any {
    jobId?.let { _ ->
      it.value.jobLegId == jobId && it.value.isNotCompleted
    } ?: it.value.isNotCompleted
  }

  /**
   * Branches are checked in order and the first match wins. Each status is returned only on the
   * transition into that state; otherwise the result is null.
   */
  private fun jobStatusFor(oldJob: JobEntity?, newJob: JobEntity?): String? {
    return when {
      // case for new assignment, conditional check to avoid odd case of setting any
      // running job as assigned if not already so
      newJob?.isAssignedWithMetaData == true -> {
        if (oldJob?.isAssignedWithMetaData != true) {
          "ASSIGNED"
        } else {
          null
        }
      }
      // emits for confirmed
      newJob?.isConfirmed == true -> {
        if (oldJob?.isConfirmed != true) {
          "CONFIRMED"
        } else {
          null
        }
      }
      newJob?.isCompleted == true -> {
        if (oldJob?.isCompleted != true) {
          "COMPLETED"
        } else {
          null
        }
      }
      else -> {
        // an old job that is both return-to-hub and unassigned is not reported as unassigned
        val isUnassignedEvent =
          (oldJob?.isReturnToHub == true && oldJob.isUnassigned)
        // job removed in the update
        if (newJob == null && oldJob != null) {
          // A removed job is UNASSIGNED only if it was not completed, still had an open leg before
          // the update, and was not a return-to-hub job already unassigned. Otherwise it is
          // reported as COMPLETED.
          if (!oldJob.isCompleted && hasActiveJobLeg(oldJob.jobId)
              && !isUnassignedEvent
          ) {
            "UNASSIGNED"
          } else {
            "COMPLETED"
          }
        } else {
          null
        }
      }
    }
  }

  /**
   * Same order-first rule as jobStatusFor. A removed leg is REMOVED unless it was already
   * task-completed.
   */
  private fun jobLegStatusFor(oldJobLeg: TaskEntity?, newJobLeg: TaskEntity?): String? {
    return when {
      newJobLeg?.isCreated == true -> {
        if (oldJobLeg?.isCreated != true) {
          "CREATED"
        } else {
          null
        }
      }
      newJobLeg?.isArrived == true -> {
        if (oldJobLeg?.isArrived != true) {
          "ARRIVED"
        } else {
          null
        }
      }
      newJobLeg?.isTaskCompleted == true -> {
        if (oldJobLeg?.isTaskCompleted != true) {
          "COMPLETED"
        } else {
          null
        }
      }
      else -> {
        if (newJobLeg == null && oldJobLeg != null && !oldJobLeg.isTaskCompleted) {
          "REMOVED"
        } else {
          null
        }
      }
    }
  }

  /**
   * listen to db snapshot once and feed set of entities read from db into state variables db update events
   * processing would take the base collection set to apply db update event operations
   */
  @SuppressLint("CheckResult")
  private fun subscribeToDbSnapshots() {
    // On failure the error is only logged, and the maps stay empty until the first update event.
    entitySyncService.fetchJobSnapshot()
      .subscribe({ snapshot ->
        applySnapshot(
          snapshot.trips.mapTripsById(),
          snapshot.tasks.indexTasksById(),
          snapshot.jobLegs.mapJobLegsById()
        )
      }, SnapshotErrorLogger)
  }

  private fun processDbUpdate(event: SequencedEvent<Any>) {
    // Recorded for every event, including ones whose data is not a SyncDelta.
    nativeAnalyticsTracker.trackDbUpdateReceived(
      event.eventType.name, event.sequenceId, TAG
    )
    /* copy set of data accessible to set that would be used for applying updates
     * this is to avoid concurrent access of live data variables and adding back updated
     * set to live data
     */
    val existingTrips: MutableMap<Long, TripEntity> =
      if (event.eventType == UpdateType.OVERRIDE || event.eventType == UpdateType.WIPED) {
        HashMap()
      } else {
        trips.toMutableMap()
      }
    val existingTaskLegs: MutableMap<Long, TaskEntity> =
      if (event.eventType == UpdateType.OVERRIDE || event.eventType == UpdateType.WIPED) {
        HashMap()
      } else {
        jobLegs.toMutableMap()
      }
    val existingJobs: MutableMap<Long, JobEntity> =
      if (event.eventType == UpdateType.OVERRIDE || event.eventType == UpdateType.WIPED) {
        HashMap()
      } else {
        jobs.toMutableMap()
      }
    (event.data as? SyncDelta)?.let {
      applyTripChanges(
        existingTrips, it.addedTrips, it.updatedTrips, it.removedTripIds
      )
      applyJobLegChanges(
        existingTaskLegs, it.addedTasks, it.updatedTasks, it.removedTaskIds
      )
      applyJobChanges(
        existingJobs, it.addedJobLegs, it.updatedJobLegs, it.removedJobLegIds
      )
    }
    /* emit updates after copies of job and job leg are ready */
    reconcileJobs(jobs, existingJobs)
    reconcileJobLegs(jobLegs, existingTaskLegs)
    // Status and legs are emitted after every event, even with no changes. A status that did not
    // change is dropped by emitStatus.
    applySnapshot(
      existingTrips, existingTaskLegs, existingJobs
    ) // to handle missing state
  }

  companion object {
    const val TAG = "EntityStatusTracker"
  }
}
