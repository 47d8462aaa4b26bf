/*
 * Keeps the local delivery database in step with the backend and sends job leg, task and
 * acknowledgement changes to it. Database update events go to handleDbUpdate, which forwards each
 * event to the JS listener and then fetches the job legs, tasks or jobs the event references.
 * Notifications whose data is CONTENT_UPDATED trigger syncTrips at most once per configured buffer
 * window. Every network call goes through executeSubscription, which checks login, runs the
 * request on the io scheduler, delivers the result on the single scheduler and routes failures to
 * notifySyncError. subscriptionMap keys stop duplicate requests for the same entity, and
 * lastUpdated carries the trip sync cursor from one syncTrips call to the next.
 */
package `in`.swiggy.deliveryapp.core.services.sync

import android.content.SharedPreferences
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.network.sampler.NetworkSampler
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.feature.FeatureConfig
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.GeofenceStatus
import `in`.swiggy.deliveryapp.core.data.entities.OrderStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.data.storage.DeliverySyncData
import `in`.swiggy.deliveryapp.core.data.storage.dao.DeliveryDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.SyncDelta
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.kotlin.extensions.collectSyncIds
import `in`.swiggy.deliveryapp.core.kotlin.clientOrderId
import `in`.swiggy.deliveryapp.core.kotlin.serviceLineId
import `in`.swiggy.deliveryapp.core.kotlin.isPendingAssignment
import `in`.swiggy.deliveryapp.core.kotlin.isConfirmed
import `in`.swiggy.deliveryapp.core.measure.SegmentMeasure
import `in`.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions.AirplaneModeOnException
import `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions.DeviceVitalsException
import `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions.MobileDataOffException
import `in`.swiggy.deliveryapp.core.trackers.vitals.extensions.mobileDataEnabled
import `in`.swiggy.deliveryapp.core.trackers.vitals.extensions.isAirplaneModeOn
import `in`.swiggy.deliveryapp.core.trackers.vitals.extensions.isNetworkDisconnected
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.constants.Constants
import `in`.swiggy.deliveryapp.network.api.request.EntityStatusLocationPostableRequest
import `in`.swiggy.deliveryapp.network.api.request.GeoFenceRequestBody
import `in`.swiggy.deliveryapp.network.api.request.LocationBody
import `in`.swiggy.deliveryapp.network.api.request.LocationDetailsBody
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.GetTripsApiResponseData
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TripData
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import `in`.swiggy.deliveryapp.network.rx.NetworkDisposableSingleObserver
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * Implements JobSyncService with every dependency passed in through the constructor. The two
 * subscriptions started in init are not added to compositeDisposable, so cancelPendingSync does
 * not stop them and they run for as long as their sources emit.
 */
class EntitySyncService(
    private val deliveryApiService: IDeliveryService,
    private val sharedPreferences: SharedPreferences,
    private val entityDao: DeliveryDao,
    private val dbUpdatesRNEventEmitter: DbUpdateListener,
    private val contextServices: ContextUtils,
    private val deProfileManager: ProfileConfig,
    private val locationDataSource: LocationDataSource,
    private val notificationSyncService: NotificationSyncService,
    private val distanceAggregator: LocationAggregator,
    private val featureConfigManager: FeatureConfig,
    private val lazySyncService: LazySyncQueue,
    private val networkMonitor: NetworkSampler,
    private val locationSettingMonitor: LocationSettingMonitor,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val orderConfigManager: OrderConfig,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val rxSchedulers: SchedulerProvider,
    private val deviceVitalsTracker: VitalsTracker
) : JobSyncService {

    companion object {
        private const val TAG = "EntitySyncService"
    }

    /**
     * Maps a request key to its disposable, using jobLegKey, taskKey, jobLegStatusKey or a fixed
     * literal. Entries are overwritten but never removed, so isInFlight depends on the stored
     * disposable's disposed state rather than on whether the key is present.
     */
    private val subscriptionMap = HashMap<String, Disposable>()
    /**
     * Holds every request started by executeSubscription. cancelPendingSync clears it, which
     * disposes all of those requests at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Emits the trip cursor after each trips response has been handled, including responses that
     * carry no data.
     */
    private val lastUpdatedSubject = io.reactivex.processors.PublishProcessor.create<Long>()
    /**
     * Emits lastTripStatusMessage from a trips response, but only when the response has data and
     * the message is non-null.
     */
    private val entityStatusSubject = io.reactivex.processors.PublishProcessor.create<String>()
    /**
     * Request-map key for the caller's geofence breach flag. updateJobLegDetails reads this key to
     * decide whether a breach blocks the update.
     */
    private val geoFenceBreachKey = "isGeoFenceBreached"
    /**
     * Trip sync cursor. It is sent with getTrips, replaced by each response's
     * lastUpdatedTimeMillis and set back to 0 by resetLastUpdated.
     */
    private var lastUpdated = 0L

    init {
        // DAO events are handled on the single scheduler, the same scheduler that API callbacks
        // observe on, so handleDbUpdate never runs at the same time as those callbacks.
        entityDao.observeUpdates()
            .subscribeOn(rxSchedulers.computation())
            .observeOn(rxSchedulers.single())
            .subscribeWith(object : LoggingSubscriber<SequencedEvent<Any>>() {
                override fun onNext(event: SequencedEvent<Any>) {
                    timber.log.Timber.d("\$#\$#\$# event${event.data}")
                    handleDbUpdate(event)
                }
            })

        // ContentUpdatedFilter runs first, then throttleFirst keeps the first event and drops the
        // rest for the buffer time. For example, with 5000 ms, pushes at 0, 2 and 4 seconds start
        // one trip sync, and a push at 6 seconds starts another. The buffer value is read once,
        // when this chain is built.
        notificationSyncService.observeEvents()
            .filter { ContentUpdatedFilter(it) }
            .throttleFirst(
                firebaseRemoteConfig.contentUpdatedPnBufferTimeMillis,
                TimeUnit.MILLISECONDS
            )
            .observeOn(rxSchedulers.single())
            .subscribeWith(
                object : LoggingSubscriber<EventMessage<Any>>() {
                    override fun onNext(event: EventMessage<Any>) {
                        // If a trip sync is already in flight, this call only reports error 602
                        // and starts nothing.
                        syncTrips()
                    }
                }
            )
    }

    /**
     * A key counts as busy only while it has a stored disposable that is not yet disposed. An
     * unknown key gives null, which is not equal to false, so the key counts as free.
     */
    private fun isInFlight(key: String): Boolean = subscriptionMap[key]?.isDisposed == false

    private val tripsCallback: (ApiResponse<GetTripsApiResponseData>) -> Unit = { handleTripsResponse(it) }

    /**
     * Reads lastUpdated each time the supplier is invoked, not when the lambda is created, so
     * every trip sync sends the latest cursor.
     */
    private val tripsRequestSupplier: () -> Single<Response<ApiResponse<GetTripsApiResponseData>>> = { deliveryApiService.getTrips(lastUpdated) }

    /**
     * The next syncTrips then sends 0. Both handleTripsResponse and cancelPendingSync call this
     * right after clearing the local tables.
     */
    fun resetLastUpdated() {
        lastUpdated = 0
    }

    /**
     * Single gateway for API calls. A logged-out profile reports error 609 and returns null
     * without invoking requestSupplier, so callers must accept null; each caller stores the
     * disposable in subscriptionMap only when it is non-null. Otherwise the request subscribes on
     * io, the result is observed on single, and the response is handled by ApiResponseObserver.
     */
    private fun <T> executeSubscription(
        requestSupplier: () -> Single<Response<ApiResponse<T>>>,
        callback: (ApiResponse<T>) -> Unit,
        errorCallback: SyncErrorCallback? = null,
        analytics: Map<String, Any?>? = null
    ): Disposable? {
        if (!deProfileManager.isLoggedIn()) {
            notifySyncError(SyncException("609"), errorCallback, analytics)
            return null
        }
        // The supplier is invoked only after the login check, so any DAO read placed inside a
        // supplier (as in syncJob) runs only for a logged-in user.
        val observable = requestSupplier.invoke()
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.single())
            .subscribeWith(
                ApiResponseObserver(
                    callback, this, errorCallback, analytics
                )
            )
        compositeDisposable.add(observable)
        return observable
    }

    /**
     * Forwards entity table updates and syncs the entities affected by the update
     */
    private fun handleDbUpdate(event: SequencedEvent<Any>) {
        /* A complete override that brings an assigned job leg starts the
         * native-to-JS order confirm segment
         */
        if (event.eventType == UpdateType.OVERRIDE && event.data is SyncDelta) {
            if (hasAssignedJobLeg(event.data as SyncDelta)) {
                SegmentMeasure.startSegment("internal_orderConfirmNativeToJS")
            }
        }

        // The JS listener receives every event before any follow-up sync starts, including events
        // whose data is not a SyncDelta.
        dbUpdatesRNEventEmitter.onDbUpdate(event)
        // Only OVERRIDE events start task and job leg syncs. Every event type still reaches the
        // pending-assignment checks below if its data is a SyncDelta.
        when(event.eventType) {
            UpdateType.OVERRIDE ->  {
                event.data?.let {
                    if(it is SyncDelta) {
                        // Proactively sync the referenced tasks and job legs
                        it.collectSyncIds()?.let { (jobLegIds, taskIds) ->
                            syncTasks(taskIds.toLongArray())
                            // Tasks are requested before job legs. Both methods skip ids that are
                            // already in flight, so repeated overrides for the same ids do not
                            // start duplicate requests.
                            syncJobLegs(jobLegIds.toLongArray())
                        }
                    }
                }
            }
            else -> {}
        }

        // Processing stops here when the data is not a SyncDelta. Otherwise, each updated or added
        // job leg that is pending assignment calls syncJob with that entity's jobId.
        val payload = event.data as? SyncDelta ?: return

        payload.updatedJobLegs?.forEach { entity ->
            if (entity.isPendingAssignment) {
                syncJob(entity.jobId)
            }
        }

        payload.addedJobLegs?.forEach { entity ->
            if (entity.isPendingAssignment) {
                syncJob(entity.jobId)
            }
        }
    }

    /**
     * Fetches one job leg and stores it. A remote-config flag chooses between two endpoints:
     * getJobLegs with a one-element list, handled by processJobLegs, or getJobLeg, which sends the
     * stored leg's lastUpdatedTimeMillis (null if the leg is not stored) and is handled by
     * processJobLeg. A request already in flight under the same jobLegKey reports 602 and returns.
     */
    override fun syncJob(jobLegId: Long, errorCallback: SyncErrorCallback?) {
        val context = "syncJobLeg $jobLegId"
        val analytics = buildAnalyticsMap(context)
        val key = jobLegKey(jobLegId)
        // Headers come from the stored leg before the request is made. An id with no stored leg
        // gives an empty header map.
        val params = jobLegAnalyticsParams(jobLegId)

        if (isInFlight(key)) {
            notifySyncError(SyncException("602"), errorCallback, analytics)
            return
        }

        val subscription =
            if (firebaseRemoteConfig.isDeprecateJobLegDetails()) {
                executeSubscription(
                    { deliveryApiService.getJobLegs(params,listOf(jobLegId)) }, { processJobLegs(it,errorCallback, analytics) }, errorCallback, analytics)
            } else {
                executeSubscription(
                    { val jobLeg = entityDao.getJobLegById(jobLegId)
                        deliveryApiService.getJobLeg(params,jobLegId,jobLeg?.lastUpdatedTimeMillis) }, { processJobLeg(it,errorCallback, analytics) }, errorCallback, analytics)
            }

        // The request event is logged even when executeSubscription returned null because the user
        // is logged out.
        logJobLegSync(jobLegId.toString())
        // Stored under jobLegKey, the same key that syncJobLegs checks, so a single-leg sync and a
        // batch sync of the same id cannot run at once.
        subscription?.let { subscriptionMap[jobLegKey(jobLegId)] = it }
    }



    /**
     * A success status inserts the whole returned list; any other status reports 603 with the
     * server's message. Analytics are logged for the returned data whatever the status was.
     */
    private fun processJobLegs(response: ApiResponse<List<JobLegData>>,errorCallback: SyncErrorCallback? = null, analytics: Map<String, Any?>? = null) {
        when (response.statusCode) {
            Constants.DEFAULT_API_STATUS_SUCCESS -> entityDao.insertJobLegs(response.data)
            else -> notifySyncError(SyncException("603", response.statusMessage), errorCallback, analytics)
        }
        logJobLegSyncResponse(lastUpdated, response.data)
    }

    /**
     * A success status with null data inserts nothing. Status 5 ends quietly without an error, and
     * every other status reports 603.
     */
    private fun processJobLeg(response: ApiResponse<JobLegData>, errorCallback: SyncErrorCallback? = null,analytics: Map<String, Any?>? = null) {
        when (response.statusCode) {
            Constants.DEFAULT_API_STATUS_SUCCESS -> {
                val jobLegData = response.data
                jobLegData?.let {
                    val jobLegList = arrayListOf<JobLegData>()
                    jobLegList.add(jobLegData)
                    entityDao.insertJobLegs(jobLegList)
                }
            }

            // reassignment case
            5 -> {}

            else -> notifySyncError(SyncException("603", response.statusMessage),errorCallback, analytics)
        }

        // Turns the nullable single leg into a list of zero or one items, so this endpoint can
        // share the list-based response logger.
        val nullJobLegList = arrayListOf<JobLegData>()
        response.data?.let {
            nullJobLegList.add(it)
        }
        logJobLegSyncResponse(lastUpdated, nullJobLegList)
    }

// ************************** ANALYTICS UTILITY FUNCTIONS ************************

    private fun getBatteryForAnalytics(): Any = if (firebaseRemoteConfig.isEnableBatteryInstrumentationOnSync()) {
        // The battery is read only when the remote-config flag is on; otherwise the value is the
        // string NA. Analytics values for battery can therefore be either type.
        contextServices.getBatteryLevel()
    } else { "NA" }

    /**
     * Copies the given map, or starts an empty one, and sets context to method, replacing any
     * context already present. The caller's map is left unchanged.
     */
    private fun buildAnalyticsMap(method: String, analytics: Map<String, Any?>? = null): Map<String, Any?> {
        val mutableMap = analytics?.toMutableMap() ?: HashMap()
        mutableMap["context"] = method
        return mutableMap
    }
    /**
     * Every error path ends here. The callback, if one was given, receives an error code through
     * ErrorNotifier, and the throwable is then recorded with the analytics map and logged. This
     * method does not stop the caller's flow; callers return right after calling it.
     */
    private fun notifySyncError(
        throwable: Throwable,
        errorCallback: SyncErrorCallback? = null,
        analytics: Map<String, Any?>? = null
    ) {
        if (errorCallback != null) {
            errorCallback.letSafely(ErrorNotifier(throwable, errorCallback))
        }
        nativeAnalyticsTracker.recordException(throwable, analytics)
        logError(throwable)
    }

    /**
     * Returns the DAO stream without the scheduler setup used in init, so each subscriber chooses
     * its own threads.
     */
    override fun observeUpdates(): Flowable<SequencedEvent<Any>> {
        return entityDao.observeUpdates()
    }

    /**
     * Applies the status locally first, removes the trips last-synced time preference, and queues
     * the change in lazySyncService under the task type instead of calling the API here. Location,
     * jobType and serviceLineId are added only when the caller passed a params map; with null
     * params the queue receives null.
     */
    override fun updateJobLeg(
            jobLegId: Long,
            status: String,
            params: Map<String, Any?>?,
            errorCallback: SyncErrorCallback?
    ) {
        entityDao.updateStatus(jobLegId, status)
        // commit() writes synchronously, so the preference is already removed when the update is
        // queued.
        sharedPreferences
            .edit()
            .remove("tripsLastSyncedTime")
            .commit()
        val extraParams = params?.toMutableMap()
        // These lookups run after updateStatus above. Location and jobType are added only when
        // this first lookup is non-null.
        val jobType = entityDao.getStatusById(jobLegId)
        val serviceLineId = entityDao.getNameById(jobLegId)
        jobType?.let {
            // buildLocationRequest prefers the data source's current location; these coordinates
            // are used only when the data source has no location.
            val location: LatLng= LatLng(0.0, 0.0)
            location.let {
                val locationRequest = buildLocationRequest(location)
                if (locationRequest != null && extraParams != null) {
                    extraParams["location"] = locationRequest
                }
            }
            extraParams?.put("jobType", jobType)
        }
        serviceLineId?.let { extraParams?.put("serviceLineId", it) }
        lazySyncService.enqueueEntity(
                "task",
                jobLegId,
                status,
                extraParams
        )
    }


    /**
     * Posts a task status change in this order: device and location checks (the location source is
     * ignored), the geofence check unless the GEOFENCE_BYPASS header is true, and blocking rules
     * that apply when the caller sent an explicit false breach flag. The request map is then built
     * and sent. The local status changes only after a success response.
     */
    override fun updateJobLegDetails(
        jobLegId: Long,
        status: String,
        headerMap: Map<String, Any?>,
        extraParams: Map<String, Any?>?,
        successCallback: SyncSuccessCallback?,
        errorCallback: SyncErrorCallback?
    ) {
        val analytics = buildAnalyticsMap("updateTaskStatus of taskId: $jobLegId to status: $status")

        // Network and mobile data checks stay on here, unlike in updateJobLegStatus, which ignores
        // both.
        val exception = checkPreconditions(
                ignoreLocSettings = false,
                ignoreLocPermission = false,
                ignoreLocSource = true)
        if(exception != null) {
            notifySyncError(exception, errorCallback, analytics)
            return
        }

        val location: LatLng = LatLng(0.0, 0.0)

        // Headers are the caller's non-null entries plus values from the job leg found through the
        // task's trip id.
        val extendedParams = taskParams(jobLegId, headerMap)
        val requestMap = extraParams?.toMutableMap() ?: HashMap()

        // Only an explicit false makes a breach block the update. A true or missing flag lets the
        // update through, with the breach recorded in the request.
        val breachedFlag = requestMap[geoFenceBreachKey] as? Boolean
        // checkGeoFence waits for the geofence API with blockingGet, so the calling thread is held
        // until that call returns or fails.
        val geoFence = if (extendedParams["GEOFENCE_BYPASS"] == true) {
            GeofenceStatus.NONE.value
        } else {
            checkGeoFence(status, jobLegId)
        }
        // For example, if the caller sends false and the check returns the frictional value, error
        // 612 is reported and no request is sent. Any other result, including NONE or null,
        // continues.
        breachedFlag?.takeIf { it == false }?.let {
            if (geoFence == GeofenceStatus.NETWORK_FAILURE.value){
                notifySyncError(SyncException("603", "Geofence check network failure"), errorCallback, buildAnalyticsMap("geoFenceCheck of taskId: $jobLegId to status: $status"))
                return
            }

            if (geoFence == GeofenceStatus.FRICTIONAL_GEOFENCE.value) {
                notifySyncError(SyncException("612"), errorCallback, analytics)
                return
            }
            if (geoFence == GeofenceStatus.FORCED_GEOFENCE.value) {
                notifySyncError(SyncException("613"), errorCallback, analytics)
                return
            }
        }

        // Sets the flag to true for any result other than NONE, including null and the network
        // failure value. The extraParams merge below puts back the caller's own value whenever the
        // caller sent this key.
        requestMap[geoFenceBreachKey] = geoFence != GeofenceStatus.NONE.value
        requestMap.remove("geoFenceBreachedDeviation")

        requestMap["id"] = jobLegId
        requestMap["status"] = status
        requestMap["battery"] = contextServices.getBatteryLevel()
        requestMap["distanceTravelled"] = distanceAggregator.distance
        // Data usage is sent only when the monitor has a value, and toLong truncates it to whole
        // megabytes.
        networkMonitor.getDataUsageMb()?.toLong()?.let {
            requestMap["dataUsage"] = it
        }
        location.let {
            val locationRequest = buildLocationRequest(it)
            if (locationRequest != null) {
                requestMap["location"] = locationRequest
            }
        }
        // The caller's entries are copied in last, so any key the caller supplied, including id,
        // status or the geofence keys, ends up with the caller's value.
        extraParams?.let { requestMap.putAll(it) }

        val request: () -> Single<Response<ApiResponse<Void>>> =
                { deliveryApiService.updateTaskStatus(extendedParams, requestMap.toMap()) }
        val callback: (ApiResponse<Void>) -> Unit = {
            when (it.statusCode) {
                Constants.DEFAULT_API_STATUS_SUCCESS -> {
                    entityDao.updateStatus(jobLegId, status)
                    successCallback?.onSuccess()
                }
                else -> notifySyncError(
                        SyncException("603", it.statusMessage),
                        errorCallback,
                        analytics
                )
            }
        }
        // This is logged before executeSubscription, so it is recorded even when a logged-out user
        // means no request is sent.
        logTaskStatusUpdate(jobLegId, status)
        executeSubscription(request, callback, errorCallback, analytics)
    }

    /**
     * Sends CONFIRMED through updateJobLegStatus. On success the local status is set to CONFIRMED
     * before the success callback and the confirm analytics run. If the in-flight guard or a
     * precondition fails inside updateJobLegStatus, the error is reported there and
     * logJobLegConfirm is not called.
     */
    override fun confirmJobLeg(
        jobLegId: Long,
        headerMap: Map<String, Any?>,
        extraParams: Map<String, Any?>?,
        successCallback: SyncSuccessCallback?,
        errorCallback: SyncErrorCallback?
    ) {
        val analytics = buildAnalyticsMap("confirmJobLeg : $jobLegId")
        updateJobLegStatus(jobLegId, OrderStatus.CONFIRMED, extraParams, headerMap, { response ->
            when (response.statusCode) {
                Constants.DEFAULT_API_STATUS_SUCCESS -> {
                    entityDao.updateStatus(jobLegId, OrderStatus.CONFIRMED.statusValue)
                    successCallback?.onSuccess()
                    logJobLegConfirm(jobLegId, true)

                }
                else -> {
                    notifySyncError(SyncException("603", response.statusMessage), errorCallback, analytics)
                    logJobLegConfirm(jobLegId, false)
                }
            }
        }, errorCallback)
    }

    /**
     * Takes the same path as confirmJobLeg but with REJECTED. On success it calls deleteByIds for
     * the leg instead of updating its status, then runs the success callback and the reject
     * analytics.
     */
    override fun rejectJobLeg(
        jobLegId: Long,
        headerMap: Map<String, Any?>,
        extraParams: Map<String, Any?>?,
        successCallback: SyncSuccessCallback?,
        errorCallback: SyncErrorCallback?
    ) {
        val analytics = buildAnalyticsMap("rejectJobLeg : $jobLegId")

        updateJobLegStatus(jobLegId, OrderStatus.REJECTED, extraParams, headerMap, { response ->
            when (response.statusCode) {
                Constants.DEFAULT_API_STATUS_SUCCESS -> {
                    entityDao.deleteByIds(jobLegId)
                    successCallback?.onSuccess()
                    logJobLegReject(jobLegId, true)
                }

                else -> {
                    notifySyncError(SyncException("603", response.statusMessage), errorCallback, analytics)
                    logJobLegReject(jobLegId, false)
                }
            }
        }, errorCallback)
    }

    /**
     * Posts an acknowledgement carrying the user id, leg id, battery and location; a success
     * response calls deleteById for the leg. It uses its own key, separate from jobLegKey and
     * jobLegStatusKey, so it can run alongside a sync or a status update of the same leg.
     */
    override fun acknowledgeJobLeg(jobLegId: Long, errorCallback: SyncErrorCallback?) {
        val analytics = buildAnalyticsMap("acknowledgeJobLeg : $jobLegId")
        val key = "$jobLegId.acknowledgeJobLeg"
        if (isInFlight(key)) {
            notifySyncError(SyncException("602"), errorCallback, analytics)
            return
        }

        // An empty header map means the headers come only from the stored leg.
        val params = jobLegParams(jobLegId, emptyMap())
        val requestMap = HashMap<String, Any>()
        // The user id is converted through its string form. A value that does not parse as a Long
        // throws NumberFormatException here, before any request is made.
        val deliveryExecutive = deProfileManager.getUserId().toString().trim().toLong()
        requestMap["deId"] = deliveryExecutive
        requestMap["id"] = jobLegId
        val batteryLevel = contextServices.getBatteryLevel()
        requestMap["battery"] = batteryLevel
        val location: LatLng = LatLng(0.0, 0.0)
        location.let {
            val locationRequest = buildLocationRequest(it)
            if (locationRequest != null) {
                requestMap["location"] = locationRequest
            }
        }
        val subscription = executeSubscription({ deliveryApiService.acknowledgeJob(params, requestMap) }, {
            when (it.statusCode) {
                Constants.DEFAULT_API_STATUS_SUCCESS -> {
                    entityDao.deleteById(jobLegId)
                }
                else -> notifySyncError(SyncException("603", it.statusMessage), errorCallback, analytics)
            }
        }, errorCallback, analytics)
        subscription?.let { subscriptionMap[key] = it }
    }

    /**
     * checkPreconditions uses this for error 606 unless the location source check is ignored.
     */
    fun isLocationAvailable(): Boolean {
        return locationDataSource.getCurrentLocation() != null
    }

    /**
     * Disposes every tracked request, cancels queued lazy updates, clears the local tables and
     * resets the cursor. subscriptionMap keeps its entries, but their disposables are now
     * disposed, so isInFlight treats those keys as free.
     */
    override fun cancelPendingSync() {
        compositeDisposable.clear()
        lazySyncService.cancelAll()
        entityDao.clear()
        resetLastUpdated()
    }

    /**
     * Only one trip sync runs at a time under the fixed key. The cursor logged after the call is
     * the value the supplier has already read, since executeSubscription invokes the supplier
     * straight away.
     */
    override fun syncTrips(errorCallback: SyncErrorCallback?) {
        val analytics = buildAnalyticsMap("syncTrips")
        if (isInFlight("syncTripsSubscription")) {
            notifySyncError(SyncException("602"), errorCallback, analytics)
            return
        }
        val subscription =
            executeSubscription(tripsRequestSupplier, tripsCallback, errorCallback, analytics)
        logTripSyncRequest(lastUpdated)
        subscription?.let { subscriptionMap["syncTripsSubscription"] = it }
    }

    /**
     * Checks the geofence for the given status on the backend and returns its geofence type,
     * or the network failure status when the call does not succeed.
     */
    private fun checkGeoFence(state: String, id: Long): String? {
        return try {
            // A null location still sends a request, with null coordinates, accuracy and time.
            val location: Location? = locationDataSource.getCurrentLocation()

            var geoFenceStatus: String? = null

            //  Preparing the body
            val locationBody = LocationBody(location?.latitude, location?.longitude)
            // If the user id cannot be converted, the exception is caught below and the result is
            // the network failure value.
            val locationDetails = LocationDetailsBody(deProfileManager.getUserId().toString().trim().toLong(), locationBody, location?.accuracy, location?.time)
            val body = GeoFenceRequestBody(id, state, locationDetails)

            // Calling the API and handling the response
            val response = deliveryApiService.geoFenceCheck(body).blockingGet()
            if ( response.isSuccessful) {
                // A successful response with no body or data gives null. updateJobLegDetails lets
                // null pass its blocking checks but records it as a breach.
                geoFenceStatus = response.body()?.data?.geofenceType
                logGeoFenceCall(id, state, geoFenceStatus, location)
            } else {
                geoFenceStatus = GeofenceStatus.NETWORK_FAILURE.value
            }
            geoFenceStatus
        } catch (ex: Exception) {
            timber.log.Timber.e(ex)
            GeofenceStatus.NETWORK_FAILURE.value
        }
    }

    /**
     * Records one impression for each geofence call with a successful HTTP response. f4 to f7 are
     * filled only when a location was available.
     */
    private fun logGeoFenceCall(geofenceId: Long, geofenceState: String, geofence: String?, location: Location?) {
        val tripId = entityDao.getTripIdByTaskId(geofenceId)
        val events = HashMap<String, Any?>()
        events["sn"] = "geofence_breach_variant"
        events["on"] = "geofence_api_call"
        events["ov"] = geofence
        events["f1"] = contextServices.isGpsEnabled().toString()
        events["f2"] = geofenceId.toString()
        events["f3"] = geofenceState
        // f8 comes from the job leg looked up by the task's trip id, the same pairing that
        // taskParams uses.
        location?.let {
            events["f4"] = location.time.toString()
            events["f5"] = location.latitude.toString()
            events["f6"] = location.longitude.toString()
            events["f7"] = location.accuracy.toString()
        }
        tripId?.let {
            entityDao.getJobLegById(it)?.clientOrderId?.let { clientOrderId ->
                events["f8"] = clientOrderId
            }
        }
        nativeAnalyticsTracker.recordEvent("impression", events)
    }

    /**
     * Clears the local tables only. Unlike cancelPendingSync, it leaves requests, queued updates
     * and the cursor as they are, so the next syncTrips sends the old cursor.
     */
    override fun resetSyncState() {
        entityDao.clear()
    }

    override fun syncJobLegs(jobLegIds: LongArray, errorCallback: SyncErrorCallback?) {
        // When no id is left that is not in flight, it returns before any request; headers come
        // from the first pending id only, and the request covers every pending id.
        val pendingJobLegIds = jobLegIds.filter { !isInFlight(jobLegKey(it)) }
        if (pendingJobLegIds.isEmpty()) {
            return
        }
        val analytics = buildAnalyticsMap("syncJobLegs $jobLegIds")
        val params = jobLegAnalyticsParams(pendingJobLegIds.first())
        val subscription = executeSubscription({ deliveryApiService.getJobLegs(params,pendingJobLegIds) }, { processJobLegs(it,errorCallback,analytics)}, errorCallback, analytics)
        logJobLegSync(pendingJobLegIds.joinToString(","))
        // Every pending id maps to the same disposable, so when that request is disposed, all of
        // these ids become free together.
        subscription?.let { disposable -> pendingJobLegIds.forEach { subscriptionMap[jobLegKey(it)] = disposable } }
    }

    override fun syncTasks(taskIds: LongArray, errorCallback: SyncErrorCallback?) {
        val analytics = buildAnalyticsMap("syncTasks: $taskIds")
        val pendingTaskIds = taskIds.filter { !isInFlight(taskKey(it)) }
        // Same rules as syncJobLegs: no pending id returns early, headers use the first pending
        // task id, and every pending id shares one disposable.
        if (pendingTaskIds.isEmpty()) {
            return
        }
        val params = taskSyncParams(pendingTaskIds.first())
        val subscription =
            executeSubscription({ deliveryApiService.getTasks(params, pendingTaskIds) }, {
            when (it.statusCode) {
                Constants.DEFAULT_API_STATUS_SUCCESS -> entityDao.insertTasks(it.data)
                else -> notifySyncError(SyncException("603", it.statusMessage), errorCallback, analytics)
            }

        }, errorCallback, analytics)
        subscription?.let { disposable -> pendingTaskIds.forEach { subscriptionMap[taskKey(it)] = disposable } }
    }

    /**
     * Status 3 clears the tables and resets the cursor; status 5 changes nothing; any other status
     * inserts the returned trips when data is present. After that, data from any status replaces
     * the cursor. For example, with cursor 100 and status 3 with data carrying 250, the tables are
     * cleared, the cursor goes to 0 and then to 250.
     */
    private fun handleTripsResponse(response: ApiResponse<GetTripsApiResponseData>) {
        when (response.statusCode) {
            3 -> {
                entityDao.clear()
                resetLastUpdated()
            }
            5 -> Unit
            else -> {
                response.data?.let {
                    entityDao.insertTrips(it.trips)
                }
            }
        }

        response.data?.let {
            lastUpdated = it.lastUpdatedTimeMillis
            it.lastTripStatusMessage?.let { message ->
                entityStatusSubject.onNext(message)
            }
        }
        logTripSyncResponse(response, lastUpdated)
        lastUpdatedSubject.onNext(lastUpdated)
    }

    /**
     * Reads all trips, tasks and job legs on io and delivers the result on the main thread. If a
     * read fails, createDbSnapshot logs the cause and returns null, and the caller then receives a
     * NullPointerException.
     */
    override fun fetchJobSnapshot(): Single<DeliverySyncData> {
        return Single.create<DeliverySyncData> {
            it.run {
                createDbSnapshot()?.run {
                    onSuccess(this)
                } ?: run {
                    onError(NullPointerException("Unable to get db snapshot"))
                }
            }
        }
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.mainThread())
    }

    override fun getJobLegById(jobLegId: Long): JobEntity? {
        return entityDao.getJobLegById(jobLegId)
    }

    /**
     * Any Throwable from any of the three reads makes the whole result null.
     */
    private fun createDbSnapshot(): DeliverySyncData? {
        return try {
            DeliverySyncData(entityDao.getAllTrips(), entityDao.getAllTasks(), entityDao.getAllJobLegs())
        } catch (exp: Throwable) {
            timber.log.Timber.e(exp)
            null
        }
    }

// ************************* HELPER FOR REQUESTS ***********************

    private fun updateJobLegStatus(
            jobLegId: Long,
            jobLegStatus: OrderStatus,
            extraParams: Map<String, Any?>?,
            headerMap: Map<String, Any?>,
            callback: (ApiResponse<Void>) -> Unit,
            errorCallback: SyncErrorCallback?
    ) {
        // Shared by confirm and reject, and guarded by jobLegStatusKey. AUTO_REJECTED skips every
        // device check; other statuses check location settings and permission but ignore network,
        // mobile data and location source. Unlike updateJobLegDetails, the fields set here
        // overwrite caller extras with the same key.
        val context = "updateJobLegStatus $jobLegId to $jobLegStatus"
        val analytics = buildAnalyticsMap(context)
        if (isInFlight(jobLegStatusKey(jobLegId))) {
            notifySyncError(SyncException("602"), errorCallback, analytics)
            return
        }

        val location: LatLng = LatLng(0.0, 0.0)
        if (jobLegStatus != OrderStatus.AUTO_REJECTED) {
            checkPreconditions(
                    ignoreLocSettings = false,
                    ignoreLocPermission = false,
                    ignoreLocSource = true,
                    ignoreNetwork = true,
                    ignoreMobileData = true
            )?.let {
                notifySyncError(it, errorCallback, analytics)
                return
            }
        }
        // Caller headers go first, then Job-Type, Client-Order-Id and Service-Line-Id from the
        // stored leg, which replace caller headers with the same name.
        val extendedParams = jobLegParams(jobLegId, headerMap)
        val requestMap = (extraParams?.toMutableMap() ?: HashMap())
        requestMap["id"] = jobLegId
        requestMap["status"] = jobLegStatus.statusValue
        requestMap["battery"] = contextServices.getBatteryLevel()
        location.let {
            val locationRequest = buildLocationRequest(it)
            if (locationRequest != null) {
                requestMap["location"] = locationRequest
            }
        }
        networkMonitor.getDataUsageMb()?.toLong()?.let {
            requestMap["dataUsage"] = it
        }
        requestMap["distanceTravelled"] = distanceAggregator.distance
        val subscription = executeSubscription({ deliveryApiService.updateJobLegStatus(extendedParams, requestMap) }, callback, errorCallback, analytics)
        // Logged before the disposable is stored, and logged even when no request was sent for a
        // logged-out user.
        logJobLegStatusUpdate(jobLegId, jobLegStatus)
        subscription?.let { disposable -> subscriptionMap[jobLegStatusKey(jobLegId)] = disposable }
    }

    /**
     * Only added legs count, and the status must be exactly ASSIGNED; updated legs never start the
     * segment.
     */
    private fun hasAssignedJobLeg(delta: SyncDelta): Boolean {
        return delta.addedJobLegs?.firstOrNull { it.status == "ASSIGNED" } != null
    }

    /**
     * Returns the first failing check, or null when every check passes. The order is: airplane
     * mode, then mobile data (both only when the network is reported disconnected), then location
     * setting (607), permission (608) and current location (606). For example, with the network
     * disconnected, airplane mode on and mobile data off, the result is AirplaneModeOnException
     * because that case is tested first.
     */
    private fun checkPreconditions(
            ignoreLocSettings: Boolean = false,
            ignoreLocPermission: Boolean = false,
            ignoreLocSource: Boolean = false,
            ignoreNetwork: Boolean = false,
            ignoreMobileData: Boolean = false
    ): Exception? {
        // Null vitals skip both device checks.
        val vitals = deviceVitalsTracker.vitals
        val deviceState: DeviceVitalsException? =
            when {
                !ignoreNetwork && (vitals?.isNetworkDisconnected == true) && (vitals.isAirplaneModeOn) -> AirplaneModeOnException()
                !ignoreMobileData && (vitals?.isNetworkDisconnected == true) && (vitals.mobileDataEnabled == false) -> MobileDataOffException()
                else -> null
            }
        deviceState?.let { return deviceState }

        // Only an explicit false status fails this check.
        if (ignoreLocSettings.not() && locationSettingMonitor.currentStatus().status == false) {
            return SyncException("607")
        }
        val hasPermission = ignoreLocPermission || locationSettingMonitor.hasLocationPermission()
        if (hasPermission.not()) {
            return SyncException("608")
        }
        val hasLocation = ignoreLocSource || isLocationAvailable()
        if (hasLocation.not()) {
            return SyncException("606")
        }
        return null
    }

    /**
     * Connects the network observer to this service. HTTP and network errors go to notifySyncError
     * with the request's error callback and analytics, and a non-null body goes to callback. A
     * null body calls neither, so the caller receives no result at all.
     */
    private class ApiResponseObserver<T>(
        private val callback: (ApiResponse<T>) -> Unit,
        private val syncService: EntitySyncService,
        private val callbackTask: SyncErrorCallback?,
        private val params: Map<String, Any?>?
    ) : NetworkDisposableSingleObserver<T>() {
        override fun onHttpError(exception: NetworkFailureException) {
            syncService.notifySyncError(exception, callbackTask, params)
        }

        override fun onNetworkError(exception: Throwable) {
            syncService.notifySyncError(exception, callbackTask, params)
        }

        override fun onNetworkSuccess(response: ApiResponse<T>?) {
            response?.let {
                callback.invoke(it)
            }
        }

    }

    /**
     * The value named timestamp is the battery reading or NA. Any exception is replaced by an
     * entity_analytics_failed event.
     */
    private fun logTripSyncRequest(since: Long) {
        try {
            val timestamp = getBatteryForAnalytics()
            val events = mutableMapOf("sn" to "trip_sync_service_request",
                "f1" to since,
                "f3" to timestamp
            )
            nativeAnalyticsTracker.recordEvent("impression", events)
        } catch (ex: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    private fun logTripSyncResponse(response: ApiResponse<GetTripsApiResponseData>, lastUpdated: Long) {
        try {
            // Collects one " <id>  to <status>" piece for each task that has a status. For
            // example, tasks 11 and 12 give " 11  to A 12  to B".
            val jobLegStatuses = StringBuilder()
            response.data?.trips?.let { trips ->
                trips.forEach {
                    val tasks = it?.tasks
                    it?.let {
                        tasks?.forEach { task ->
                            val taskId = task.jobLegId
                            val status = task.jobLegStatus
                            status?.let {
                                jobLegStatuses.append(" " + taskId + "  to " + status)
                            }
                        }
                    }
                }
            }

            val events = mutableMapOf<String, Any?>()
            events["sn"] = "trip_sync_service_response"
            events["f1"] = response.statusCode
            events["f2"] = response.statusMessage
            events["f3"] = lastUpdated
            events["f4"] = getBatteryForAnalytics()
            events["f5"] = jobLegStatuses.toString()
            // f4 first holds the battery value and is replaced by the comma-joined trip ids when
            // data is present. If data is present but trips is null, the exception is caught and
            // only the failure event is recorded.
            response.data?.let { events["f4"] = it.trips!!.joinToString(", ", transform = TripIdFormatter) }
            nativeAnalyticsTracker.recordEvent("impression", events)
        } catch (ex: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * Sends one event per returned leg. Confirm state and client order id come from the stored
     * leg, read after the insert above. An exception ends the loop, so later legs are not logged.
     */
    private fun logJobLegSyncResponse(lastUpdated: Long, jobLegData: List<JobLegData>?) {
        try {
            jobLegData?.forEach {
                val jobLeg = entityDao.getJobLegById(it.id)
                val jobLegId = it.id
                val jobLegStatus = it.status
                val orderConfirm = jobLeg?.isConfirmed
                val jobType = it.jobType ?: ""
                val clientOrderId = jobLeg?.clientOrderId ?: ""
                val analytics = mutableMapOf(
                    "sn" to "job_leg_sync_service_response",
                    "f1" to lastUpdated,
                    "f2" to jobLegId,
                    "f3" to jobLegStatus,
                    "f4" to jobType,
                    "f5" to orderConfirm.toString(),
                    "f6" to getBatteryForAnalytics(),
                    "f8" to clientOrderId
                )
                nativeAnalyticsTracker.recordEvent("impression",analytics)
            }
        } catch (ex: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * f2 holds the OrderStatus value itself, not its statusValue. The stored leg is read before
     * the request is sent.
     */
    private fun logJobLegStatusUpdate(jobLegId: Long, orderStatus: OrderStatus) {
        try {
            val jobLeg = entityDao.getJobLegById(jobLegId)
            val isConfirm = jobLeg?.isConfirmed
            val clientOrderId = jobLeg?.clientOrderId ?: ""
            val analytics = mutableMapOf(
                "sn" to "job_leg_status_update_request",
                "f1" to jobLegId,
                "f2" to orderStatus,
                "f3" to contextServices.getBatteryLevel(),
                "f5" to isConfirm.toString(),
                "f8" to clientOrderId
            )
            nativeAnalyticsTracker.recordEvent("impression",analytics)
        } catch (ex: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * The stored leg is read after the response has been handled, so on success it reflects the
     * state left by deleteByIds.
     */
    private fun logJobLegReject(jobLegId: Long, isSuccess: Boolean) {
        try {
            val jobLeg = entityDao.getJobLegById(jobLegId)
            val isConfirm = jobLeg?.isConfirmed
            val isSuccess = if (isSuccess) "success" else "failure"
            val analytics = mutableMapOf(
                "sn" to "job_leg_reject_response",
                "on" to isSuccess,
                "f1" to jobLegId,
                "f3" to contextServices.getBatteryLevel(),
                "f5" to isConfirm.toString()
            )
            nativeAnalyticsTracker.recordEvent("impression",analytics)
        } catch (ex: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * The stored leg is read after the response has been handled, so on success it reflects the
     * CONFIRMED update.
     */
    private fun logJobLegConfirm(jobLegId: Long, isSuccess: Boolean) {
        try {
            val jobLeg = entityDao.getJobLegById(jobLegId)
            val clientOrderId = jobLeg?.clientOrderId ?: ""
            val isConfirm = jobLeg?.isConfirmed
            val isSuccess = if (isSuccess) "success" else "failure"
           val events = mutableMapOf(
                "sn" to "job_leg_confirm_response",
                "on" to isSuccess,
                "f1" to jobLegId,
                "f3" to contextServices.getBatteryLevel(),
                "f5" to isConfirm.toString(),
                "f8" to clientOrderId
           )
            nativeAnalyticsTracker.recordEvent("impression",events)
        } catch (exception: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * The client order id comes from the job leg looked up by the task's trip id; f4 is the task
     * code, or empty when there is none.
     */
    private fun logTaskStatusUpdate(taskId: Long, status: String) {
        try {
            val trips = entityDao.getTripIdByTaskId(taskId)
            val jobLeg = trips?.let { entityDao.getJobLegById(it) }
            val jobType = entityDao.getCodeById(taskId)
            val newJobType = jobType ?: ""
            val clientOrderId = jobLeg?.clientOrderId ?: ""
            val analytics = mutableMapOf("sn" to "task_status_update_request",
                    "f1" to taskId,
                    "f2" to status,
                    "f3" to contextServices.getBatteryLevel(),
                    "f4" to newJobType,
                    "f8" to clientOrderId)
           nativeAnalyticsTracker.recordEvent("impression",analytics)
        }
        catch (exception: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * Suffixes keep the three kinds of request for the same id apart, for example 42.jobLegStatus,
     * 42.jobLeg and 42.task.
     */
    private fun jobLegStatusKey(jobLegId: Long): String {
        return "${jobLegId}.jobLegStatus"
    }

    private fun jobLegKey(jobLegId: Long): String {
        return "${jobLegId}.jobLeg"
    }

    private fun taskKey(taskId: Long): String {
        return "${taskId}.task"
    }

    /**
     * f1 is either a single id or a comma-separated list, such as 7,9.
     */
    private fun logJobLegSync(data: String) {
        try {
            val events = mutableMapOf(
                "sn" to "job_leg_sync_service_request",
                "f1" to data,
                "f3" to getBatteryForAnalytics()
            )
            nativeAnalyticsTracker.recordEvent("impression",events)
        } catch (exception: Exception) {
            logAnalyticsFailure("sn")
        }
    }

    /**
     * Records the given string under on; every caller passes the literal sn.
     */
    private fun logAnalyticsFailure(exceptionType: String) {
        val events =  mutableMapOf("sn" to "entity_analytics_failed",
                "on" to exceptionType)
        nativeAnalyticsTracker.recordEvent("impression", events)
    }

    /**
     * Headers for job leg fetches: Job-Type and Client-Order-Id from the stored leg, each added
     * only when non-null. An unknown leg gives an empty map, and insertion order is kept.
     */
    private fun jobLegAnalyticsParams(jobLegId: Long): Map<String, Any> {
        val extendedParams = LinkedHashMap<String, Any>()
        entityDao.getJobLegById(jobLegId)?.let {
            it.type?.let { extendedParams["Job-Type"] = it }
            it.clientOrderId?.let { extendedParams["Client-Order-Id"] = it }
        }
        return extendedParams.toMap()
    }

    /**
     * add extra params based on header received
     */
    private fun jobLegParams(jobLegId: Long, headerMap: Map<String, Any?>): Map<String, Any> {
        // Headers cannot carry null values, so null entries are dropped.
        val extendedParams: MutableMap<String, Any> = LinkedHashMap()
        headerMap.forEach { (key, value) -> value?.let { extendedParams[key] = it } }
        // Values from the stored leg are set after the caller's headers, so they replace caller
        // entries with the same name.
        entityDao.getJobLegById(jobLegId)?.let {
            it.type?.let{ extendedParams["Job-Type"] = it }
            it.clientOrderId?.let { extendedParams["Client-Order-Id"] = it }
            it.serviceLineId?.let { extendedParams["Service-Line-Id"] = it }
        }
        return extendedParams.toMap()
    }

    /**
     * The task's trip id is used to look up a job leg, which supplies Job-Type and Client-Order-Id
     * when found. Task-Type is added separately and still appears when no leg is found.
     */
    private fun taskSyncParams(taskId: Long): Map<String, Any> {
        val extendedParams = LinkedHashMap<String, Any>()
        entityDao.getTripIdByTaskId(taskId)?.let { tripId ->
            entityDao.getJobLegById(tripId)?.let { jobLeg ->
                jobLeg.type?.let { extendedParams["Job-Type"] = it }
                jobLeg.clientOrderId?.let { extendedParams["Client-Order-Id"] = it }
            }
        }
        entityDao.getCodeById(taskId)?.let { extendedParams["Task-Type"] = it }
        return extendedParams.toMap()
    }

    /**
     * Extra header params for task requests
     */
    private fun taskParams(taskId: Long, headerMap: Map<String, Any?>): Map<String, Any> {
        val extendedParams: MutableMap<String, Any> = LinkedHashMap()
        headerMap.forEach { (key, value) -> value?.let { extendedParams[key] = it } }
        // Uses the same lookup as taskSyncParams and adds Service-Line-Id. These values replace
        // caller headers with the same name, and Task-Type is set last.
        entityDao.getTripIdByTaskId(taskId)?.let { tripId ->
            entityDao.getJobLegById(tripId)?.let { jobLeg ->
                jobLeg.type?.let { extendedParams["Job-Type"] = it }
                jobLeg.clientOrderId?.let { extendedParams["Client-Order-Id"] = it }
                jobLeg.serviceLineId?.let { extendedParams["Service-Line-Id"] = it }
            }
        }
        entityDao.getCodeById(taskId)?.let { extendedParams["Task-Type"] = it }
        return extendedParams.toMap()
    }

    /**
     * Builds the location payload from the current location, falling back to the given coordinates
     */
    private fun buildLocationRequest(location: LatLng?): EntityStatusLocationPostableRequest? {
        val currentLocation = locationDataSource.getCurrentLocation()
        if (currentLocation != null) {
            return EntityStatusLocationPostableRequest.getInstance(currentLocation)
        }
        // The fallback sends 0 accuracy and null for the last field. With no current location and
        // a null argument the result is null, and callers then leave location out.
        return location?.let {
            EntityStatusLocationPostableRequest(it.latitude, it.longitude, 0.0f, null)
        }
    }

    /**
     * Only notifications whose data is NotificationData of type "CONTENT_UPDATED" trigger a
     * trip sync.
     */
    private object ContentUpdatedFilter : (EventMessage<Any>) -> Boolean {
        override fun invoke(notificationEvent: EventMessage<Any>): Boolean {
            val data = notificationEvent.data
            return data is NotificationData && data.deepLinkUrl == "CONTENT_UPDATED"
        }
    }

    /**
     * A null trip or a null trip id prints as the string null, because toString is called on a
     * nullable value.
     */
    private object TripIdFormatter : (TripData?) -> CharSequence {
        override fun invoke(trip: TripData?): CharSequence {
            return trip?.tripId.toString()
        }
    }

    /**
     * Reports the error code of the given throwable to the error callback
     */
    private class ErrorNotifier(
        private val error: Throwable,
        private val errorCallback: SyncErrorCallback
    ) : (SyncErrorCallback) -> Unit {
        /**
         * The code is the HTTP status for NetworkFailureException, the error code for
         * SyncException, and an empty string for any other error; it is delivered to the stored
         * callback.
         */
        override fun invoke(value: SyncErrorCallback) {
            errorCallback.onError(when (error) {
                is NetworkFailureException -> error.httpStatusCode.toString()
                is SyncException -> error.errorCode
                else -> ""
            }, error)
        }
    }

}
