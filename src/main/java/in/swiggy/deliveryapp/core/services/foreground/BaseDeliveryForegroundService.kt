package `in`.swiggy.deliveryapp.core.services.foreground

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.lifecycle.LifecycleObserverAnalytics
import `in`.swiggy.deliveryapp.core.services.DeliveryForegroundService
import `in`.swiggy.deliveryapp.core.services.deviceVitals.DeviceVitalsService
import `in`.swiggy.deliveryapp.core.services.location.LocationServiceContract
import `in`.swiggy.deliveryapp.core.services.trip.TripPollingLifecycle
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

abstract class BaseDeliveryForegroundService : Service(), LifecycleOwner {

    @Inject lateinit var locationService: LocationServiceContract
    @Inject lateinit var tripPollingService: TripPollingLifecycle
    @Inject lateinit var deProfileManager: ProfileConfig
    @Inject lateinit var entityStatusTracker: TripStatusTracker
    @Inject lateinit var foregroundNotificationManager: ForegroundNotificationManager
    @Inject lateinit var nativeAnalyticsTracker: AnalyticsManager
    @Inject lateinit var remoteConfig: FirebaseRemoteConfigApi
    @Inject lateinit var deviceVitalsCommunicationService: DeviceVitalsService

    private lateinit var lifecycleRegistry: LifecycleRegistry
    /**
     * lifecycleRegistry is set only in setupLifecycle, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    private val disposables = CompositeDisposable()

    companion object {
        // Lives in the companion, so it is shared by every subclass. It is true from onCreate
        // until after super.onDestroy.
        private var running: Boolean = false
        fun isRunning(): Boolean = running
    }

    /**
     * Setting up LifecycleRegistry
     */
    private fun setupLifecycle() {
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.addObserver(
            LifecycleObserverAnalytics(
                "foregroundService", nativeAnalyticsTracker, true
            )
        )
        lifecycleRegistry.addObserver(locationService)
        lifecycleRegistry.addObserver(tripPollingService)
        lifecycleRegistry.addObserver(foregroundNotificationManager)
        // Moving to CREATED dispatches ON_CREATE to the observers above, in the order they were
        // added. This starts the notification manager's subscriptions.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
    }

    /**
     * Inject required dependencies
     */
    private fun injectDependencies() {
        (application as ApplicationDependencyInitializer)
            .daggerComponent
            .inject(this)
    }

    /**
     * Observing any changes to [ProfileStatus]
     * 1. Getting current trip state
     * 2. Checking whether full stop criteria is met
     * 3. If met, then shutting down service
     */
    private fun observeDeState() {
        // Repeated identical statuses are skipped. Each change is paired with the trip tracker's
        // current status.
        disposables.add(deProfileManager.observeStatus()
            .distinctUntilChanged()
            .subscribeWith(object : LoggingSubscriber<ProfileStatus>() {
                override fun onNext(deState: ProfileStatus) {
                    stopIfNeeded(deState, entityStatusTracker.status)
                }
            }))
    }

    /**
     * Observing any changes to [TripState]
     */
    private fun observeTripState() {
        // Each distinct trip state is paired with the profile manager's current status.
        disposables.add(entityStatusTracker.observeStatus().distinctUntilChanged()
            .subscribeWith(object : LoggingSubscriber<String>() {
                override fun onNext(tripState: String) {
                    stopIfNeeded(deProfileManager.getStatus(), tripState)
                }
            }))
    }

    /**
     * Stopping [BaseDeliveryForegroundService]
     * 1. Evaluating whether stop condition is met
     * 2. If met then calling stopSelf
     *
     * @param profileStatus Current [ProfileStatus]
     * @param tripState Current [String]
     */
    private fun stopIfNeeded(profileStatus: ProfileStatus?, tripState: String) {
        // Compared with true so that a null result, from a null profile status, never stops the
        // service.
        if (evaluateStopCondition(profileStatus, tripState) == true) {
            stopSelf()
        }
    }

    /**
     * Evaluating whether [BaseDeliveryForegroundService] stop condition is met
     * 1. If [ProfileStatus] is [ProfileStatus.LOGGED_OUT]
     *    or [ProfileStatus] is [ProfileStatus.OFF_DUTY] && [TripState] is [TripState.FREE]
     *    then return true
     * 2. Else return false
     *
     * @param profileStatus Current [ProfileStatus]
     *
     * @return True if stop condition is met
     *         Null if [ProfileStatus] is null
     */
    private fun evaluateStopCondition(profileStatus: ProfileStatus?, tripState: String) : Boolean? {
        // Stop rule: LOGGED_OUT always stops. OFF_DUTY stops only when the trip state is "free" in
        // any letter case, e.g. "FREE". Every other status keeps the service running.
        return profileStatus?.let {
            when (profileStatus) {
                ProfileStatus.LOGGED_OUT -> true
                ProfileStatus.OFF_DUTY -> {
                    val status = tripState.lowercase()
                    status == "free"
                }
                else -> false
            }
        }
    }

    /**
     * Launch [DeliveryForegroundService] using [Context]
     */
    private fun launchService() {
        val intent = Intent(this, DeliveryForegroundService::class.java)
        ContextCompat.startForegroundService(this, intent)
    }

    /**
     * Defining interaction with the [BaseDeliveryForegroundService]
     *
     * @param intent [Intent] object used to bind to [Service] (optional)
     */
    override fun onBind(intent: Intent?): IBinder? {
        // Start-only service; binding is not supported.
        return null
    }

    /**
     * Callback when the service is first created
     * 1. Making [running] variable true to denote the live state of [BaseDeliveryForegroundService]
     * 2. Injecting dependencies
     * 3. Starting [BaseDeliveryForegroundService] in foreground with a default [Notification]
     * 4. Setting up [LifecycleRegistry] which has observers for lifecycle callbacks,
     *    which handle services which needs to run alongside the lifecycle of [BaseDeliveryForegroundService]
     * 5. Observing any state change on [ProfileStatus] via [observeDeState]
     * 6. Observing any state change on [TripState] via [observeTripState]
     * 7. Initiation updating of devices vitals and data caching via [DeviceVitalsService.init]
     */
    override fun onCreate() {
        super.onCreate()
        running = true
        // Must come before any use of the lateinit fields, which only injection sets.
        injectDependencies()
        // The notification is built and shown before setupLifecycle, so the notification manager
        // has not yet had onCreated. Id 289 must match the one it dismisses on destroy.
        // startForeground must run promptly because the service is launched with
        // startForegroundService.
        val notification = foregroundNotificationManager.createNotification(289)
        startForeground(289, notification)
        setupLifecycle()
        observeDeState()
        observeTripState()
        deviceVitalsCommunicationService.init()
    }

    /**
     * Callback when the service is destroyed
     * 1. Marking the [LifecycleRegistry] state as [Lifecycle.State.DESTROYED]
     * 2. Clearing device vitals subscription
     * 3. Clearing subscription for any active services
     * 4. Setting [running] as false
     * 5. Calling [evaluateStopCondition], to check whether a re start is needed for service,
     *    if stop condition is not met
     */
    override fun onDestroy() {
        Timber.tag("foregroundService").v("onDestroy")
        // Dispatches ON_DESTROY first, so the notification manager disposes its own subscriptions
        // and dismisses notification 289.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        deviceVitalsCommunicationService.clear()
        disposables.clear()
        super.onDestroy()
        running = false
        // Null means no profile status is known. Only false restarts the service: the service was
        // destroyed while the stop rule said it should keep running.
        val shouldContinue = evaluateStopCondition(
            deProfileManager.getStatus(),
            entityStatusTracker.status
        )
        if (shouldContinue == false) {
            Timber.tag("foregroundService").v("Service being restarted")
            restartService()
        }
    }

    /**
     * Callback when telling the system that the service should keep running until it is explicitly stopped
     *
     * @param intent Intent: The original [Intent], which may be null if the Service is being restarted
     * @param flags Int: Additional data about the [Intent] request
     * @param startId Int: A unique integer representing the specific request to start
     *
     * @return Int: An integer, indicating how the system should handle the request if it kills the process
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.tag("foregroundService").v("onStartCommand")
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        // START_STICKY has the system recreate the service after killing it, with a null intent.
        // Every start command dispatches ON_START.
        return START_STICKY
    }

    /**
     * Callback when the task that this service is a part of is removed
     *
     * @param rootIntent Intent: The original [Intent] that was used to launch the Task that this Service is a part of
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        Timber.tag("foregroundService").v("onTaskRemoved")
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Restarting service
     * 1. Checking if the device sdk version is less than or equal to 30
     *    1. Launching foreground service and sending a success event of restart to analytics
     * 2. Else,
     *    1. Checking the power manager
     *    2. If the app is not optimising, then launching foreground service and sending a success event of restart to analytics
     *    3. Else sending a failure event of restart to analytics
     *
     * @see launchService
     * @see AnalyticsManager.recordLocationServiceStatus
     */
    private fun restartService() {
        // VERSION_CODES.R is API 30. Above it, a restart is tried only when the app ignores
        // battery optimisations. An IllegalStateException from the start is recorded rather than
        // thrown out of onDestroy.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            launchService()
            nativeAnalyticsTracker.recordLocationServiceStatus("restarted", "foregroundService")
        } else {
            val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
            // A missing PowerManager counts as optimisation enabled, so no restart is tried.
            val isIgnoringBatteryOptimizationsEnabled = powerManager?.isIgnoringBatteryOptimizations(packageName) ?: run { false }
            if (isIgnoringBatteryOptimizationsEnabled) {
                try {
                    launchService()
                } catch (e: IllegalStateException) {
                    nativeAnalyticsTracker.recordLocationServiceStatus("restartFailed", "foregroundService", exception = e.message ?: "unknown failure")
                }
                nativeAnalyticsTracker.recordLocationServiceStatus("restartedWithNoBatteryOptimisationEnabled", "foregroundService")
            } else {
                nativeAnalyticsTracker.recordLocationServiceStatus("restartFailed", "foregroundService", exception = "Battery optimisation enabled or app is in background")
            }
        }
    }
}
