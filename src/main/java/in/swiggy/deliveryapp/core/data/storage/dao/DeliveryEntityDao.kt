/*
 * Keeps the local trip, task and job-leg tables in step with server data, and turns each write
 * into a change event for observers. Reads go straight to the three wrapped DAOs. Every write
 * except clear is submitted to the TaskRunner as a Callable that does the table work and returns a
 * SyncDelta describing what changed. Each write's ResultCallback logs any error and, when a delta
 * comes back, passes it to onUpdate. onUpdate stamps a rising sequence number, emits the event on
 * the shared PublishProcessor and reports it to analytics. insertTrips rebuilds all three tables
 * and reports OVERRIDE, clear reports WIPED, and the other writes report UPDATE.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity
import `in`.swiggy.deliveryapp.core.data.storage.ResultCallback
import `in`.swiggy.deliveryapp.core.data.storage.TaskRunner
import `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.SyncDelta
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.kotlin.toJobLegEntity
import `in`.swiggy.deliveryapp.core.kotlin.toTaskEntities
import `in`.swiggy.deliveryapp.core.kotlin.toTripEntity
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TaskData
import `in`.swiggy.deliveryapp.network.api.response.TripData
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

/**
 * Combines the three table DAOs behind the DeliveryDao interface. Writes run through
 * dbBackgroundThreadExecutor, and the analytics manager gets one record per published event.
 */
class DeliveryEntityDao(
    private val tripsDao: TripDao,
    private val tasksDao: TaskDao,
    private val jobLegsDao: JobLegDao,
    private val dbBackgroundThreadExecutor: TaskRunner,
    private val nativeAnalyticsTracker: AnalyticsManager
) : DeliveryDao {

    /**
     * Counter shared by all writes. The first published event gets sequenceId 1, the next 2, and
     * so on, because incrementAndGet runs before the event is emitted.
     */
    private var sequence = AtomicLong(0)
    /**
     * Hot stream behind observeUpdates: subscribers see only events emitted after they subscribe,
     * and nothing is replayed.
     */
    private val updates: PublishProcessor<SequencedEvent<Any>> = PublishProcessor.create()

    /**
     * Called from the write callbacks with the result delta. The id is set on the event before
     * onNext, so subscribers always see it stamped, and the same number goes to analytics with the
     * event type name.
     */
    override fun onUpdate(dbUpdateEvent: SequencedEvent<Any>) {
        val seq = sequence.incrementAndGet()
        dbUpdateEvent.sequenceId = seq
        this.updates.onNext(dbUpdateEvent)
        nativeAnalyticsTracker.trackDbUpdatePublished(
            dbUpdateEvent.eventType.name,
            seq
        )
    }

    override fun getAllTrips() = tripsDao.getAll()

    override fun getAllTasks(): List<TaskEntity> = tasksDao.getAll()

    /**
     * Returns whatever tasksDao.getLastUpdated yields for the task id, or null when it yields
     * nothing.
     */
    override fun getTripIdByTaskId(taskId: Long): Long? = tasksDao.getLastUpdated(taskId)

    /**
     * Two-step lookup: the value from tasksDao.getLastUpdated is used as a job-leg id for
     * getJobLegType. A null first step gives null without touching the job-leg table.
     */
    fun getJobLegTypeByTaskId(taskId: Long): String? =
        tasksDao.getLastUpdated(taskId)?.let { getJobLegType(it) }

    /**
     * Same two-step lookup as above, ending in getJobLegStatus.
     */
    fun getJobLegStatusByTaskId(taskId: Long): String? =
        tasksDao.getLastUpdated(taskId)?.let { getJobLegStatus(it) }

    /**
     * Reads the task table through tasksDao.getStatusById for this id.
     */
    override fun getCodeById(id: Long): String? = tasksDao.getStatusById(id)

    /**
     * Backed by jobLegsDao.getStatusById, and reached from the getNameById override below.
     */
    fun getJobLegType(id: Long): String? = jobLegsDao.getStatusById(id)

    /** The job type of a job leg, as the sync service reads it. */
    override fun getStatusById(taskId: Long): String? = getJobLegStatus(taskId)

    /** The service line of a job leg, as the sync service reads it. */
    override fun getNameById(taskId: Long): String? = getJobLegType(taskId)

    /**
     * Backed by jobLegsDao.getNameById, and reached from the getStatusById override above.
     */
    fun getJobLegStatus(id: Long): String? = jobLegsDao.getNameById(id)

    override fun getAllJobLegs() = jobLegsDao.getAll()

    override fun getJobLegById(id: Long): JobEntity? = jobLegsDao.getById(id)

    /**
     * Sets the status on one job leg in the background. A missing id makes the Callable return
     * null, so no event is published. Otherwise the delta lists just that job leg under
     * updatedJobLegs.
     */
    override fun updateStatus(id: Long, status: String) {
        dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
            val jobLeg = jobLegsDao.getById(id)
            if (jobLeg != null) {
                val insertDelta = SyncDelta()
                jobLeg.status = status
                jobLegsDao.put(jobLeg)
                val updatedJobLegs = arrayListOf<JobEntity>()
                updatedJobLegs.add(jobLeg)
                insertDelta.updatedJobLegs = updatedJobLegs

                return@Callable insertDelta
            }
            return@Callable null
        },
            object : ResultCallback<SyncDelta?> {
                // Errors and deltas are handled separately: an error is only logged, and an event
                // goes out only when a delta was returned. The same callback shape recurs in the
                // writes below.
                override fun onResult(result: SyncDelta?, error: Throwable?) {
                    error?.let {
                        logError(it)
                    }
                    result?.let {
                        this@DeliveryEntityDao.onUpdate(
                            SequencedEvent(
                                _eventType = UpdateType.UPDATE,
                                _updateMetaData = it
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Same flow as updateStatus but on the task table: the row with this id in tasksDao gets the
     * new status, and the delta lists it under updatedTasks. An unknown id publishes nothing.
     */
    override fun updateTripStatus(id: Long, status: String) {
        dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
            val task = tasksDao.getById(id)
            if (task != null) {
                val insertDelta = SyncDelta()
                task.status = status
                tasksDao.put(task)
                val updatedTasks = arrayListOf<TaskEntity>()
                updatedTasks.add(task)
                insertDelta.updatedTasks = updatedTasks

                return@Callable insertDelta
            }
            return@Callable null
        },
            object : ResultCallback<SyncDelta?> {
                override fun onResult(result: SyncDelta?, error: Throwable?) {
                    error?.let {
                        logError(it)
                    }
                    result?.let {
                        this@DeliveryEntityDao.onUpdate(
                            SequencedEvent(
                                _eventType = UpdateType.UPDATE,
                                _updateMetaData = it
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Does not remove the row: it stamps clientAcknowledgedTimeMillis with the current time and
     * stores the job leg back. The Callable always returns null, so this call never publishes an
     * event, and only errors reach the log.
     */
    override fun deleteById(id: Long) {
        dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
            val jobLeg = jobLegsDao.getById(id)
            if (jobLeg != null) {
                jobLeg.clientAcknowledgedTimeMillis = System.currentTimeMillis()
                jobLegsDao.put(jobLeg)
            }
            return@Callable null
        },
            object : ResultCallback<SyncDelta?> {
                override fun onResult(result: SyncDelta?, error: Throwable?) {
                    error?.let {
                        logError(it)
                    }
                    result?.let {
                        this@DeliveryEntityDao.onUpdate(
                            SequencedEvent(
                                _eventType = UpdateType.UPDATE,
                                _updateMetaData = it
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * A null list submits nothing. If toTaskEntities gives null, nothing is inserted, but an event
     * is still published with updatedTasks set to null.
     */
    override fun insertTasks(tasks: List<TaskData>?) {
        tasks?.let { taskList ->
            dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
                val taskEntities = taskList.toTaskEntities()
                taskEntities?.let { tasksDao.insertAll(taskEntities) }
                val insertDelta = SyncDelta()
                insertDelta.updatedTasks = taskEntities
                return@Callable insertDelta
            },
                object : ResultCallback<SyncDelta?> {
                    override fun onResult(result: SyncDelta?, error: Throwable?) {
                        error?.let {
                            logError(it)
                        }
                        result?.let {
                            this@DeliveryEntityDao.onUpdate(
                                SequencedEvent(
                                    _eventType = UpdateType.UPDATE,
                                    _updateMetaData = it
                                )
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Removes the given job legs together with their tasks, then repairs the trips that referenced
     * those tasks. The delta is always returned, so an event goes out even when no ids match.
     */
    override fun deleteByIds(vararg jobLegIds: Long) {
        dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
            val removeTaskDelta = SyncDelta()
            jobLegIds?.let { jobLegsIds ->
                val toBeRemovedTaskIds = HashSet<Long>()
                // Gathers every task whose parent is one of the job legs; the set drops duplicate
                // task ids.
                jobLegsIds.forEach { jobLegId ->
                    tasksDao.getByParentId(jobLegId).forEach { task ->
                        toBeRemovedTaskIds.add(task.taskId)
                    }
                }

                val updatedTripEntities = mutableListOf<TripEntity>()
                val dirtyTripIds = mutableListOf<Long>()
                // Each trip ends up emptied, trimmed or left alone. Example: trips A [1, 2] and B
                // [3], with tasks {2, 3} removed, leave A trimmed to [1] and B emptied.
                tripsDao.getAll().forEach { tripEntity ->
                    var foundTaskToBeDeleted = false
                    val newTaskIds = tripEntity.tasksList?.let { tasksIds ->
                        tasksIds.filter { taskId ->
                            val tobedeleted = toBeRemovedTaskIds.contains(taskId)
                            foundTaskToBeDeleted = foundTaskToBeDeleted || tobedeleted
                            return@filter !tobedeleted
                        }
                    } ?: arrayListOf()
                    // A trip whose tasksList is null or already empty also lands here and is
                    // deleted, even if none of its tasks were removed. The flag is reset so that
                    // an emptied trip is deleted rather than rewritten.
                    if (newTaskIds.isEmpty()) {
                        dirtyTripIds.add(tripEntity.tripId)
                        foundTaskToBeDeleted = false
                    }
                    // Only trips that lost some, but not all, of their tasks are rewritten with
                    // the shorter list.
                    if (foundTaskToBeDeleted) {
                        tripEntity.tasksList = newTaskIds
                        updatedTripEntities.add(tripEntity)
                    }
                }

                // Emptied trips are deleted first, then trimmed trips are stored again, then tasks
                // and finally job legs are deleted. The ids from each step also go into the delta.
                tripsDao.deleteByIds(*dirtyTripIds.toLongArray())
                removeTaskDelta.removedTripIds = dirtyTripIds

                tripsDao.insertAll(updatedTripEntities)
                removeTaskDelta.updatedTrips = updatedTripEntities.toList()

                tasksDao.deleteByIds(*toBeRemovedTaskIds.toLongArray())
                removeTaskDelta.removedTaskIds = toBeRemovedTaskIds.toList()

                jobLegsDao.deleteByIds(*jobLegsIds)
                removeTaskDelta.removedJobLegIds = jobLegsIds.toList()
            }
            return@Callable removeTaskDelta
        },
            object : ResultCallback<SyncDelta?> {
                override fun onResult(result: SyncDelta?, error: Throwable?) {
                    error?.let {
                        logError(it)
                    }
                    result?.let {
                        this@DeliveryEntityDao.onUpdate(
                            SequencedEvent(
                                _eventType = UpdateType.UPDATE,
                                _updateMetaData = it
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Replaces the whole local store with the given trips and their tasks and job legs, keeping
     * some client-side fields from rows that already exist. A null list submits nothing. Rows
     * missing from the new data are dropped by the clears below and are not listed in the delta.
     */
    override fun insertTrips(trips: List<TripData>?) {
        trips?.let {
            dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
                val returnedTripEntities = SyncDelta()
                // Retrive the existing keys from 3 tables
                val allExistingIdsMap = tripsDao.getAll().associateBy({ it.tripId }, { it })
                // The snapshots are taken before the clears so that the new rows can be compared
                // with what was stored; each map is keyed by id.
                val allExistingTasksIds = tasksDao.getAll().associateBy({ it.taskId }, { it })
                val allExistingJobLegIds = jobLegsDao.getAll().associateBy({ it.jobId }, { it })

                val tripEntities = arrayListOf<TripEntity>()
                val taskEntities = mutableListOf<TaskEntity>()
                val jobEntities = mutableListOf<JobEntity>()
                trips.forEach { tripData ->
                    val newTripEntity = tripData.toTripEntity()!!
                    tripEntities.add(newTripEntity)
                    val tripJobs = mutableListOf<JobEntity>()
                    // Created per trip, so a job leg is kept once within a trip but can be added
                    // again by a later trip that shares it.
                    val mapOfExistingJobLegs = hashSetOf<Long>()
                    // Read by index alongside tripData.tasks, so this list must have the same
                    // length and order as the raw tasks.
                    val tasksFromData = tripData.tasks.toTaskEntities()!!
                    tripData.tasks?.forEachIndexed { index, task ->
                        val newTaskEntity = tasksFromData[index]
                        val taskId = task.taskId
                        // For a task that is already stored, the fresh server copy keeps the
                        // stored clientLastUpdatedTimeMillis, address, taskData and extraFields.
                        if (allExistingTasksIds.containsKey(taskId)) {
                            allExistingTasksIds[taskId]?.let {
                                newTaskEntity.apply {
                                    clientLastUpdatedTimeMillis = it.clientLastUpdatedTimeMillis
                                    address = it.address
                                    taskData = it.taskData
                                    extraFields = it.extraFields
                                }
                            }
                        }
                        // On the first sighting in this trip, a stored job leg is the stored
                        // object itself, updated with the server's time, status and type, so its
                        // other fields carry over. An unknown id gets a new JobEntity stamped with
                        // the current time. A repeat sighting gives null.
                        val jobLegEntity = if (!mapOfExistingJobLegs.contains(task.jobLegId)) {
                            if (allExistingJobLegIds.containsKey(task.jobLegId)) {
                                allExistingJobLegIds[task.jobLegId].apply {
                                    this?.lastUpdatedTimeMillis = task.jobLegLastUpdatedTimeMillis
                                    this?.status = task.jobLegStatus
                                    this?.type = task.jobType
                                }
                            } else {
                                JobEntity(
                                    task.jobLegId, task.jobLegStatus, task.jobType,
                                    null, null, null, null,
                                    task.jobLegLastUpdatedTimeMillis, null,
                                    System.currentTimeMillis(), null
                                )
                            }
                        } else {
                            null
                        }
                        // Records the id so that later tasks of the same job leg in this trip are
                        // skipped.
                        jobLegEntity?.let {
                            if (!mapOfExistingJobLegs.contains(it.jobId)) {
                                tripJobs.add(jobLegEntity)
                                mapOfExistingJobLegs.add(it.jobId)
                            }
                        }
                    }
                    jobEntities.addAll(tripJobs)
                    taskEntities.addAll(tasksFromData)
                }
                // Each table is cleared and refilled in turn: trips, then job legs, then tasks.
                tripsDao.clear()
                tripsDao.insertAll(tripEntities)

                jobLegsDao.clear()
                jobLegsDao.insertAll(jobEntities)

                tasksDao.clear()
                tasksDao.insertAll(taskEntities)

                // Classification uses the pre-clear snapshots. Example: stored trips {1, 2} and
                // incoming trips {2, 3} put trip 2 in updatedTrips and trip 3 in addedTrips, while
                // trip 1 is dropped with no entry.
                val changedTrips = arrayListOf<TripEntity>()
                val newTrips = arrayListOf<TripEntity>()
                tripEntities.forEach {
                    if (allExistingIdsMap.containsKey(it.tripId)) {
                        changedTrips.add(it)
                    } else {
                        newTrips.add(it)
                    }
                }

                // Each list is set only when it is non-empty, so an empty category keeps whatever
                // default SyncDelta has.
                if (!changedTrips.isNullOrEmpty()) {
                    returnedTripEntities.updatedTrips = changedTrips
                }

                if (!newTrips.isNullOrEmpty()) {
                    returnedTripEntities.addedTrips = newTrips
                }

                val changedTasks = arrayListOf<TaskEntity>()
                val newTasks = arrayListOf<TaskEntity>()
                taskEntities.forEach {
                    if (allExistingTasksIds.containsKey(it.taskId)) {
                        changedTasks.add(it)
                    } else {
                        newTasks.add(it)
                    }
                }

                if (!changedTasks.isNullOrEmpty()) {
                    returnedTripEntities.updatedTasks = changedTasks
                }

                if (!newTasks.isNullOrEmpty()) {
                    returnedTripEntities.addedTasks = newTasks
                }

                val changedJobLegs = arrayListOf<JobEntity>()
                val newJobLegs = arrayListOf<JobEntity>()
                jobEntities.forEach {
                    // A job leg shared by two trips was added to jobEntities twice, so it appears
                    // twice here as well.
                    if (allExistingJobLegIds.containsKey(it.jobId)) {
                        changedJobLegs.add(it)
                    } else {
                        newJobLegs.add(it)
                    }
                }

                if (!changedJobLegs.isNullOrEmpty()) {
                    returnedTripEntities.updatedJobLegs = changedJobLegs
                }

                if (!newJobLegs.isNullOrEmpty()) {
                    returnedTripEntities.addedJobLegs = newJobLegs
                }

                return@Callable returnedTripEntities
            },
                object : ResultCallback<SyncDelta?> {
                    override fun onResult(result: SyncDelta?, error: Throwable?) {
                        error?.let {
                            logError(it)
                        }
                        // Reported as OVERRIDE, unlike the other writes, because all three tables
                        // were rebuilt.
                        result?.let {
                            this@DeliveryEntityDao.onUpdate(
                                SequencedEvent(
                                    _eventType = UpdateType.OVERRIDE,
                                    _updateMetaData = it
                                )
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Writes job legs and their tasks through insertAll without clearing any table. For a job leg
     * that is already stored, clientCreatedTimeMillis and clientAcknowledgedTimeMillis are taken
     * from the stored row. Every written row, new or not, is reported under the updated lists.
     */
    override fun insertJobLegs(jobLegs: List<JobLegData>?) {
        jobLegs?.let { jobLegsArray ->
            dbBackgroundThreadExecutor.submit(Callable<SyncDelta?> {
                val allExistingJobLegIds = jobLegsDao.getAll().associateBy({ it.jobId }, { it })
                val jobEntries = mutableListOf<JobEntity>()
                val taskEntries = mutableListOf<TaskEntity>()
                jobLegsArray.forEach {
                    val jobEntity = it.toJobLegEntity()
                    val tasks = it.tasksList.toTaskEntities()
                    // Inside this let, it is the converted job entity, not the JobLegData. A null
                    // conversion skips the job leg, but its tasks are still added.
                    jobEntity?.let {
                        if (allExistingJobLegIds.containsKey(it.jobId)) {
                            jobEntity.clientCreatedTimeMillis =
                                allExistingJobLegIds[jobEntity.jobId]?.clientCreatedTimeMillis
                            jobEntity.clientAcknowledgedTimeMillis =
                                allExistingJobLegIds[jobEntity.jobId]?.clientAcknowledgedTimeMillis
                        }
                        jobEntries.add(jobEntity)
                    }
                    tasks?.let { taskEntries.addAll(tasks) }
                }

                jobLegsDao.insertAll(jobEntries)
                tasksDao.insertAll(taskEntries)
                val returnDelta = SyncDelta()
                returnDelta.updatedJobLegs = jobEntries
                returnDelta.updatedTasks = taskEntries
                return@Callable returnDelta
            },
                object : ResultCallback<SyncDelta?> {
                    override fun onResult(result: SyncDelta?, error: Throwable?) {
                        error?.let {
                            logError(it)
                        }
                        result?.let {
                            this@DeliveryEntityDao.onUpdate(
                                SequencedEvent(
                                    _eventType = UpdateType.UPDATE,
                                    _updateMetaData = it
                                )
                            )
                        }
                    }
                }
            )

        }
    }

    /**
     * Returns the processor itself, so all subscribers share one stream in which sequenceId rises
     * by one per event.
     */
    override fun observeUpdates(): Flowable<SequencedEvent<Any>> {
        return updates
    }

    /**
     * Uses execute with a Runnable, so there is no delta. On success a WIPED event with null
     * metadata is published; on error only the log entry is made. Tasks are cleared before trips
     * and job legs.
     */
    override fun clear() {
        dbBackgroundThreadExecutor.execute(Runnable {
            tasksDao.clear()
            tripsDao.clear()
            jobLegsDao.clear()
        },
            object : ResultCallback<Void?> {
                override fun onResult(result: Void?, error: Throwable?) {
                    error?.let {
                        logError(it)
                    }
                    if (error == null) {
                        this@DeliveryEntityDao.onUpdate(
                            SequencedEvent(
                                _eventType = UpdateType.WIPED,
                                _updateMetaData = null
                            ) as SequencedEvent<Any>
                        )
                    }
                }
            }
        )
    }


    companion object {
        private const val TAG = "EntityDao"
        private val GSON: Gson = JsonUtils.gson
    }

    /**
     * Shared by every write callback; errors are only logged through Timber and go no further.
     */
    fun logError(t: Throwable) {
        Timber.e(t)
    }
}
