/*
 * Runs per-activity startup and teardown work for a React Native host activity. It covers location
 * permission and provider checks, foreground and quick-launch service starts driven by duty
 * status, fallback location sync, impressions and device-security reports, and routing of
 * notification and deep-link intents to JavaScript. attach must run before initialize, because
 * initialize reads the lateinit activity; initialize must run before initializeActivity, because
 * it creates the CompositeDisposable the Rx subscriptions join. The activity callbacks are
 * forwarded through onNewIntent, onActivityResult and onRequestPermissionsResult, and onDestroy
 * disposes subscriptions and detaches the lifecycle observer. Deep links reach React through
 * sendDeeplink, which emits a url event or polls until a React context is active.
 */
package `in`.swiggy.deliveryapp.core.initialize

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager as CompositeAnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import `in`.swiggy.deliveryapp.core.measure.SessionMeasure
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.services.DeliveryForegroundService
import `in`.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin
import `in`.swiggy.deliveryapp.core.services.quicklaunch.QuickLaunchService
import `in`.swiggy.deliveryapp.core.utils.AppUtils
import `in`.swiggy.deliveryapp.core.utils.DeliveryAppConstants
import `in`.swiggy.deliveryapp.core.utils.DeviceSecurityChecker
import `in`.swiggy.deliveryapp.core.utils.DeviceSecurityChecker.ResultKey
import `in`.swiggy.deliveryapp.core.utils.LocationPermissionManager
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationAction
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationActionType
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationAnalytics
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Holds no activity reference at construction; the activity arrives later through attach, so one
 * instance can serve a new activity after attach and initialize are called again.
 */
class ActivityLifecycleHelper(
    private val compositeAnalyticsManager: CompositeAnalyticsManager,
    private val analyticsManager: AnalyticsManager,
    private val fraudDetectionUtils: DeviceSecurityChecker,
    private val deProfileManager: ProfileConfig,
    private val locationFallbackSyncImpl: FallbackLocationSync,
    private val activityLifeCycleObserver: ActivityLifeCycleObserver,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val rxSchedulers: SchedulerProvider,
    private val locationCapturePostLogin: LocationSyncPostLogin,
    private val notificationUtilsImpl: NotificationService,
    private val reactInstanceWrapper: ReactInstanceWrapper
) : InitStep {
    /**
     * Container for the duty-status subscriptions. It is created in initialize and disposed and
     * nulled in onDestroy or at the next initialize. While it is null, the add calls do nothing,
     * so those subscriptions are never disposed.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * The single pending deep-link poll. sendDeeplink disposes any earlier poll before starting a
     * new one, so only the latest deep link waiting for React is retried.
     */
    private var deeplinkDisposable: Disposable? = null
    /**
     * Set by attach to the same object as activity; reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var activity: AbstractRNBaseActivity
    /**
     * Application context. Several methods cast it to ApplicationDependencyInitializer, which
     * throws ClassCastException if the application is of another type.
     */
    private val appContext: Context
        get() = context.applicationContext

    companion object {
        private val TAG = ActivityLifecycleHelper::class.java.simpleName
    }

    /**
     * Prompts for location permission only when the remote flag is on and the user is logged in.
     * Either failing check returns early, so a logged-out user is never prompted here.
     */
    @SuppressLint("CheckResult")
    private fun requestLocationIfLoggedIn() {
        if (!firebaseRemoteConfig.isLocationPermissionCheckOnAppLaunchEnabled()) {
            return
        }
        if (deProfileManager.isLoggedIn()) {
            LocationPermissionManager.requestLocationPermission(activity, true)
        }
    }

    /**
     * Only a live container is disposed and nulled; an already disposed one stays referenced until
     * initialize replaces it.
     */
    private fun disposeDisposables() {
        if (disposables != null && disposables?.isDisposed == false) {
            disposables?.dispose()
            disposables = null
        }
    }

    /**
     * Reads the parcelable stored as notificationData inside the notificationBundle extra. An
     * exception while unparceling is reported to Crashlytics, and null is returned, as it is for a
     * null intent or a missing extra.
     */
    private fun getNotificationDataFromIntent(intent: Intent?): Parcelable? {
        var data: Parcelable? = null
        if (intent != null) {
            try {
                data = intent.extras?.getBundle("notificationBundle")?.getParcelable<Parcelable>("notificationData")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return data
    }

    /**
     * Records analytics for a notification action. A ChatEntity payload goes to chat tracking;
     * otherwise the bundle is read again as NotificationData. An empty bundle therefore records
     * nothing. The action's data is cast to Bundle, so it must be a Bundle or null.
     */
    private fun handleNotificationClick(notificationAction: NotificationAction<*>) {
        val appInitializer = appContext as ApplicationDependencyInitializer
        letSafely {
            val bundle = notificationAction.data as Bundle?
            val data = bundle?.getParcelable<Parcelable>("notificationData")

            // Any type other than CLICKED, such as DISMISSED, is tracked as not clicked.
            val isClicked = notificationAction.type == NotificationActionType.CLICKED

            if (data is ChatEntity) {
                NotificationAnalytics.trackChatClick(analyticsManager, data, isClicked, appInitializer.getLifecycleState().name)
            } else {
                bundle?.let {
                    it.getParcelable<NotificationData>("notificationData")?.let { notification ->
                        NotificationAnalytics.trackNotificationClick(analyticsManager, notification, isClicked, appInitializer.getLifecycleState().name)
                    }
                }
            }
        }
    }

    /**
     * Order of setup: the on-duty foreground-service trigger, then fallback sync driven by duty
     * status, then the post-login location permission request.
     */
    @SuppressLint("CheckResult")
    private fun startBackgroundServices() {
        startForegroundServiceOnStateChange()
        listenToDeStateChanges()
        startLocationSync()
    }

    /**
     * Asks the permission manager for the location settings state. Only an ENABLED status goes on
     * to the permission request; any other status stops here.
     */
    @SuppressLint("CheckResult")
    private fun requestLocationProviderStatus() {
        if (!firebaseRemoteConfig.isLocationProviderCheckOnAppLaunchEnabled()) {
            return
        }
        LocationPermissionManager.checkLocationSettings(activity = activity) { status ->
            Timber.tag(TAG).d("Location provider status: $status")
            if (status == LocationPermissionManager.LocationStatus.ENABLED) {
                requestLocationIfLoggedIn()
            }
        }
    }

    /**
     * Routes an incoming intent. A VIEW deep link arriving while React is available goes straight
     * to React. On API 30 and below, the intent is read for a notification payload or a VIEW path.
     * Above API 30, it is parsed as a notification action from its action string and its
     * notificationId extra.
     */
    private fun handleIntent(intent: Intent?) {

        if (handleDeepLinkIntent(intent)) return

        // Build.VERSION_CODES.R is API 30, so this branch covers API 30 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            handleViewIntent(intent)
            return
        }
        Timber.tag(TAG).d("$$$$ onrecieve with action ${intent?.action}")

        // -1 marks a missing id. Such intents fall through without publishing an action, recording
        // analytics or opening a deep link.
        val notificationId = intent?.getIntExtra("notificationId", -1) ?: -1
        val bundle = intent?.getBundleExtra("notificationBundle")

        // A null or unknown action counts as CLICKED, so any intent carrying a notificationId is
        // treated as a click unless it has the dismissed action.
        val action: NotificationActionType = when (intent?.action) {
            "in.swiggy.deliveryapp.notificationClicked" -> {
                Timber.d("$$$$ notification action click happening")
                NotificationActionType.CLICKED
            }
            "in.swiggy.deliveryapp.notificationDismissed" -> {
                NotificationActionType.DISMISSED
            }
            else -> {
                Timber.d("$$$$ I m coming here")
                NotificationActionType.CLICKED
            }
        }

        if (notificationId != -1) {
            // A missing bundle is replaced by an empty one. Consumers then get a non-null Bundle,
            // and handleNotificationClick finds no payload to track.
            val notificationAction = NotificationAction<Any>(notificationId, action, bundle ?: Bundle())
            // Publishes the action to the notification service's action stream before the
            // analytics and the deep link run.
            notificationUtilsImpl.getActions().onNext(notificationAction)
            handleNotificationClick(notificationAction)
            val notificationData = getNotificationDataFromIntent(intent)
            // On this path only NotificationData payloads open a deep link, and only when the
            // action is not a dismissal. ChatEntity payloads are tracked but not routed.
            if (notificationData != null && notificationData is NotificationData && action != NotificationActionType.DISMISSED) {
                sendDeeplink(notificationData.deepLink)
            }
        }
    }

    /**
     * Returns true only when a React context is available and the intent is ACTION_VIEW with a
     * data URI. In that case the URI is handed to React and handleIntent stops. Otherwise it
     * returns false, and a view intent that arrives before React is ready goes through the later
     * branches.
     */
    private fun handleDeepLinkIntent(intent: Intent?): Boolean {
        if (reactInstanceWrapper.isReactContextAvailable()) {
            val action: String? = intent?.action
            val data = intent?.data
            if (Intent.ACTION_VIEW == action && data != null) {
                reactInstanceWrapper.emitNewIntent(data)
                return true
            }
        }
        return false
    }

    /**
     * A notification payload and a VIEW URI can each produce a deep link, and both are sent. If
     * React is not ready, each call replaces the pending poll, so only the URI link survives.
     */
    private fun handleViewIntent(intent: Intent?) {
        val notificationData = getNotificationDataFromIntent(intent)
        if (notificationData != null && notificationData is ChatEntity) {
            sendDeeplink(notificationData.deeplink)
        } else if (notificationData != null && notificationData is NotificationData) {
            sendDeeplink(notificationData.deepLink)
        }

        // Scheme, host and query are dropped. Only the encoded path is appended to a fixed https
        // prefix; for example, the path /orders/12 becomes the prefix followed by /orders/12.
        if (Intent.ACTION_VIEW == intent?.action) {
            if (intent.data?.encodedPath != null) {
                sendDeeplink("https://ride.example${intent.data?.encodedPath}")
            }
        }
    }

    /**
     * Above API 30 only, starts DeliveryForegroundService while the profile is ON_DUTY. The check
     * is repeated whenever the duty status or the normalized activity state changes.
     */
    private fun startForegroundServiceOnStateChange() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return
        }
        Timber.tag(TAG).d("listenToActivityStateAndDeStateChangesToStartForegroundService()")
        val deState = deProfileManager.observeStatus()
        // Repeated normalized states are dropped, so only real activity transitions can re-trigger
        // the check.
        val mappedActivityState =
            activityLifeCycleObserver.eventStream
                .map { activityLifeCycleObserver.normalizeEvent(it) }
                .distinctUntilChanged()

        // combineLatest waits until both streams have emitted, then emits on every change of
        // either. The pair is deduplicated before being mapped to the duty status. For example,
        // (ON_DUTY, background) followed by (ON_DUTY, foreground) passes twice and retries the
        // start on return to the foreground.
        val subscription = Flowable.combineLatest(
            deState,
            mappedActivityState
        ) { de, activityState -> de to activityState }
            .distinctUntilChanged()
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.mainThread())
            .map { it.first }
            .filter { it == ProfileStatus.ON_DUTY }
            .subscribe({ deState ->
                Timber.tag(TAG)
                    .d(
                        "subscribe: deState:$deState, fs active: ${BaseDeliveryForegroundService.isRunning()}, " + "activityStateInForeground: ${activityLifeCycleObserver.isForeground}"
                    )
                // Each emission ends in one reported outcome: already running, skipped because the
                // activity is in the background, started, or failed.
                if (BaseDeliveryForegroundService.isRunning()) {
                    analyticsManager.recordLocationServiceStatus(
                        status = "alreadyRunning", source = "activity",
                        activityState = activityLifeCycleObserver.getCurrentStateName()
                    )
                } else if (activityLifeCycleObserver.isForeground == false) {
                    analyticsManager.recordLocationServiceStatus(
                        status = "yetToStart", source = "activity",
                        activityState = activityLifeCycleObserver.getCurrentStateName(),
                        exception = "Service is required to start but app is in background"
                    )
                } else {
                    // startForegroundService can throw IllegalStateException when the system
                    // refuses the start. It is caught and recorded as failed, so the subscription
                    // stays alive for the next state change.
                    try {
                        val intent =
                            Intent(activity.applicationContext, DeliveryForegroundService::class.java)
                        ContextCompat.startForegroundService(activity.applicationContext, intent)
                        analyticsManager.recordLocationServiceStatus(
                            status = "started",
                            source = "activity",
                            activityState = activityLifeCycleObserver.getCurrentStateName()
                        )
                    } catch (ex: IllegalStateException) {
                        Timber.tag(TAG)
                            .e(ex, "Error starting foreground service")
                        val exceptionMessage = ex.message
                        analyticsManager.recordLocationServiceStatus(
                            status = "failed", source = "activity",
                            activityState = activityLifeCycleObserver.getCurrentStateName(),
                            exception = exceptionMessage ?: "unknown failure"
                        )
                    }
                }
            }, { error ->
                Timber.tag(TAG).e(error, "error running flowable")
                // An error ends the subscription. It is recorded once as failed and not
                // resubscribed, so no later state change starts the service from here.
                val errorMessage = error.message
                analyticsManager.recordLocationServiceStatus(
                    status = "failed", source = "activity",
                    activityState = activityLifeCycleObserver.getCurrentStateName(),
                    exception = "Failed to capture de state / activity lifecycle state, error = " +
                            "${errorMessage ?: "unknown failure"}"
                )
            })
        // Skipped silently when initialize has not yet created the container.
        disposables?.add(subscription)
    }

    /**
     * Passes results to the permission manager for two flows. The first is the location-settings
     * resolution, which resumes the permission request once the provider is enabled. The second is
     * a return from the app settings screen.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.tag(TAG).d("onActivityResult called!!")
        LocationPermissionManager.onActivityResult(
            activity, requestCode, resultCode
        ) {
            Timber.tag(TAG).d("Location provider is enabled now")
            requestLocationIfLoggedIn()
        }

        LocationPermissionManager.onAppSettingsReturned(
            activity,
            requestCode
        )
    }

    /**
     * Order matters: subscriptions stop first, so no emission starts a service during teardown.
     * Then close tracking runs, then the caller's block, then the observer is detached and
     * fallback sync stops.
     */
    fun onDestroy(block: () -> Unit) {
        Timber.tag(TAG).d("onDestroy")
        disposeDisposables()

        if (firebaseRemoteConfig.isEnableClevertap()) {
            analyticsManager.trackAppClose()
        }
        block.invoke()

        activity.lifecycle.removeObserver(activityLifeCycleObserver)
        Timber.tag(TAG).d("removeObserver(activityLifeCycleObserver)")
        locationFallbackSyncImpl.onDestroy()
    }

    /**
     * New intents follow the same routing as the launch intent in initializeActivity.
     */
    fun onNewIntent(intent: Intent?) {
        handleIntent(intent)
    }

    /**
     * Runs the launch work after initialize. The duty-status subscriptions and impressions are set
     * up before the launch intent is routed, and the device-security checks run last.
     */
    fun initializeActivity() {
        requestLocationProviderStatus()
        startBackgroundServices()
        recordImpressions()
        startQuickLaunchService()
        handleIntent(activity.intent)

        // The three check methods return maps keyed by ResultKey values: DATA holds the detail,
        // and IS_CORRECT holds the verdict compared below.
        fraudDetectionUtils.reportIfRooted(appContext)
        if (fraudDetectionUtils.isDevelopmentSettingsEnabled(appContext)) {
            analyticsManager.trackDevModeEnabled()
        }

        val packageName: String = context.applicationContext.packageName
        analyticsManager.trackAppPackageName(packageName)
        fraudDetectionUtils.reportIfRootIndicators()
        fraudDetectionUtils.scanMockLocationAppsAsync(appContext)

        val mapPackageCheckResults: java.util.HashMap<String, String> =
            fraudDetectionUtils.checkPackageName(appContext)
        val packageField = mapPackageCheckResults[ResultKey.DATA.value]

        val mapCloneCheckResults: java.util.HashMap<String, String> =
            fraudDetectionUtils.checkWorkProfileClone(appContext)
        val cloneField = mapCloneCheckResults[ResultKey.DATA.value]

        val mapCloneMetadataCheckResults: java.util.HashMap<String, String> =
            fraudDetectionUtils.checkDataPath(appContext)
        // A detailed event is due when the package check is INCORRECT, the clone check is TRUE, or
        // the data-path check is INCORRECT. A missing key compares as not equal.
        val cloneMetadataField = mapCloneMetadataCheckResults[ResultKey.DATA.value]

        //Security - record detailed security event
        if ((mapPackageCheckResults[ResultKey.IS_CORRECT.value].equals(ResultKey.INCORRECT.value)) ||

            (mapCloneCheckResults[ResultKey.IS_CORRECT.value].equals(ResultKey.TRUE.value)) ||
            (mapCloneMetadataCheckResults[ResultKey.IS_CORRECT.value].equals(ResultKey.INCORRECT.value))

        ) {
            // Even when a check flags, the pair is recorded only if all three maps carry a DATA
            // value.
            if (cloneMetadataField != null && packageField != null && cloneField != null) {
                analyticsManager.recordPair(packageField, cloneMetadataField, cloneField)
            }
        }
    }

    /**
     * Only the request code and grant results are passed on to the permission manager.
     */
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        Timber.tag(TAG).d("onRequestPermissionsResult called!!")
        LocationPermissionManager.onRequestPermissionsResult(
            activity, requestCode, grantResults
        )
    }

    /**
     * Sends one impression event keyed by sn, with the installer package name under f1.
     */
    private fun recordInstallerSourceImpression() {
        val source = AppUtils.getInstallerPackageName(appContext)
        val impression = mapOf("sn" to "app_installer_source", "f1" to source)
        analyticsManager.recordEvent("impression", impression)
    }

    /**
     * Sends one impression per package from the list that is installed on the device, and none if
     * no package is found.
     */
    private fun recordOtherDriverAppImpressions() {
        for (packageName in DeliveryAppConstants.getDeliveryAppPackages()) {
            if (AppUtils.isPackageInstalled(appContext, packageName)) {
                val impression = HashMap<String, String>()
                impression["sn"] = "other_driver_app_stats"
                impression["f1"] = packageName
                analyticsManager.recordEvent("impression", impression)
            }
        }
    }

    /**
     * Other-app impressions are recorded before the installer-source impression.
     */
    private fun recordImpressions() {
        recordOtherDriverAppImpressions()
        recordInstallerSourceImpression()
    }

    /**
     * Emits the deep link to JavaScript as a url event carrying a map with a deeplink key. With no
     * React context, it polls every 5 s until one exists with an active instance and then emits
     * after 1 s. With an active context, it emits once after 1 s. With an inactive context, it
     * polls that context and emits 200 ms after it becomes active. Null or empty input does
     * nothing.
     */
    private fun sendDeeplink(deeplink: String?) {
        if (deeplink == null || deeplink.isEmpty()) return
        val map = Arguments.createMap()
        map.putString("deeplink", deeplink)
        try {
            val appInitializer = appContext as ApplicationDependencyInitializer
            val reactNativeHost = appInitializer.getReactNativeHost()
            val reactContext = reactNativeHost.reactInstanceManager.currentReactContext

            if (reactContext == null) { // React context not created yet: poll until it is active
                // Only one poll lives at a time, so a newer deep link cancels a pending one, which
                // is then never delivered.
                if (deeplinkDisposable != null && !deeplinkDisposable!!.isDisposed) {
                    deeplinkDisposable!!.dispose()
                }
                deeplinkDisposable = Flowable.interval(5, TimeUnit.SECONDS)
                    .subscribeOn(rxSchedulers.io())
                    .observeOn(rxSchedulers.mainThread())
                    .subscribeWith(object : LoggingSubscriber<Long>() {
                        // The interval's first tick comes 5 s after subscription. For example, a
                        // context that becomes active at 7 s is seen at the 10 s tick and the
                        // event is emitted at 11 s.
                        override fun onNext(t: Long) {
                            val currentContext = reactNativeHost.reactInstanceManager.currentReactContext
                            if (currentContext != null && currentContext.hasActiveReactInstance()) {
                                // Handler() binds to the looper of the thread running onNext,
                                // which is the mainThread scheduler's thread because of observeOn.
                                Handler().postDelayed({
                                    currentContext.getJSModule<RCTDeviceEventEmitter>(RCTDeviceEventEmitter::class.java)
                                        ?.emit("url", map)
                                }, 1000)
                                // Disposing from inside onNext stops further ticks, so the event
                                // is emitted once.
                                if (deeplinkDisposable != null && !deeplinkDisposable!!.isDisposed) {
                                    deeplinkDisposable!!.dispose()
                                }
                            }
                        }
                    })
            } else if (reactContext.hasActiveReactInstance()) {
                // The context is already active, so a single delayed emit is made with no polling.
                Handler().postDelayed({
                    reactContext.getJSModule<RCTDeviceEventEmitter>(RCTDeviceEventEmitter::class.java)
                        ?.emit("url", map)
                }, 1000)
            } else {
                // Polls the same inactive context object captured above; a context created later
                // is not picked up by this poll.
                if (deeplinkDisposable != null && !deeplinkDisposable!!.isDisposed) {
                    deeplinkDisposable!!.dispose()
                }
                deeplinkDisposable = Flowable.interval(5, TimeUnit.SECONDS)
                    .subscribeOn(rxSchedulers.io())
                    .observeOn(rxSchedulers.mainThread())
                    .subscribeWith(object : LoggingSubscriber<Long>() {
                        override fun onNext(t: Long) {
                            if (reactContext.hasActiveReactInstance()) {
                                Handler().postDelayed({
                                    reactContext.getJSModule<RCTDeviceEventEmitter>(
                                        RCTDeviceEventEmitter::class.java
                                    )
                                        ?.emit("url", map)
                                }, 200)
                                if (deeplinkDisposable != null && !deeplinkDisposable!!.isDisposed) {
                                    deeplinkDisposable!!.dispose()
                                }
                            }
                        }
                    })
            }
        } catch (error: Exception) {
            // Any failure, including the ClassCastException from the cast, is only logged, and the
            // deep link is dropped.
            Timber.e(error)
        }
    }

    /**
     * Must run before initialize and every callback. The activity serves as both activity and
     * context.
     */
    fun attach(activity: AbstractRNBaseActivity) {
        this.activity = activity
        this.context = activity
    }

    /**
     * Disposes any previous container before creating a new one, so calling it again for a new
     * activity does not keep old subscriptions. It then registers the lifecycle observer on this
     * activity.
     */
    override fun initialize(onDependencyInjected: (() -> Unit)?) {
        disposeDisposables()
        disposables = CompositeDisposable()
        Timber.tag(TAG).d("onCreate")
        SessionMeasure.init(compositeAnalyticsManager, activityLifeCycleObserver)
        activity.lifecycle.addObserver(activityLifeCycleObserver)
        Timber.tag(TAG).d("addObserver(activityLifeCycleObserver)")
        val appInitializer = appContext as ApplicationDependencyInitializer
        // App start time is recorded only once per process
        if (!appInitializer.isAppStartTimeRecorded()) {
            // Launch duration in milliseconds since the stored start time. For example, a start
            // time of 1000 and a current time of 3500 give 2500 ms, which is logged as 2.5
            // seconds.
            val appStartTime = System.currentTimeMillis() - appInitializer.getAppStartTime()
            analyticsManager.trackAppLaunch(appStartTime)
            appInitializer.setAppStartTimeRecorded(true)
            Timber.d("#### app start time %s", appStartTime / 1000.0)
        }
    }

    /**
     * Candidates skip this step. When the permission result arrives, capture after login starts
     * only if the config is enabled and permission was granted; otherwise the config and the grant
     * flag are reported instead.
     */
    private fun startLocationSync() {
        if (deProfileManager.isCandidate()) {
            return
        }

        val locationCaptureConfig = firebaseRemoteConfig.locationCapturePostLoginConfig
        LocationPermissionManager.requestLocationPermission(activity = activity) { isGranted ->
            if (locationCaptureConfig.isEnabled && isGranted) {
                locationCapturePostLogin.onCreate()
            } else {
                analyticsManager.trackLocationCapturePostLoginEnabled(locationCaptureConfig, isGranted)
            }
        }
    }

    /**
     * Gated by a remote flag. Fallback sync is started once and then follows the duty status:
     * ON_DUTY creates it, OFF_DUTY and LOGGED_OUT stop it, and other or null statuses leave it as
     * it is.
     */
    private fun listenToDeStateChanges() {
        if (!firebaseRemoteConfig.isDeCxEnabled()) {
            return
        }
        locationFallbackSyncImpl.onStart()

        val deState = deProfileManager.observeStatus().distinctUntilChanged()
        val subscription = deState.subscribe({ state: ProfileStatus? ->
            if (state == null) {
                return@subscribe
            }
            when (state) {
                ProfileStatus.ON_DUTY -> {
                    locationFallbackSyncImpl.onCreate()
                }
                ProfileStatus.OFF_DUTY, ProfileStatus.LOGGED_OUT -> locationFallbackSyncImpl.onStop()
                else -> {
                    // do nothing
                }
            }
        }, { error: Throwable ->
            Timber.e(error)
        })
        disposables?.add(subscription)
    }

    /**
     * Uses the same ON_DUTY trigger as the delivery foreground service, but without the API level
     * check. Each emission passes four gates in order: remote flag, overlay permission, not
     * already running, and activity in the foreground.
     */
    private fun startQuickLaunchService() {
        val deState = deProfileManager.observeStatus()
        val mappedActivityState = activityLifeCycleObserver.eventStream
            .map { activityLifeCycleObserver.normalizeEvent(it) }
            .distinctUntilChanged()

        val startFs = Flowable.combineLatest(
            deState,
            mappedActivityState
        ) { de, act -> de to act }
            .distinctUntilChanged()
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.mainThread())
            .map { it.first }
            .filter { it == ProfileStatus.ON_DUTY }

        val subscription = startFs.subscribe({ deState ->
            if (!firebaseRemoteConfig.isSettingQuickLaunchEnabled()) return@subscribe
            if (!AppUtils.hasOverlayPermission(context)) return@subscribe
            if (QuickLaunchService.isRunning()) return@subscribe
            if (activityLifeCycleObserver.isForeground == false) return@subscribe

            try {
                // A refused start throws IllegalStateException, which is only logged; the next
                // state change tries again.
                ContextCompat.startForegroundService(activity.applicationContext, AppUtils.getQuickLaunchIntent(context))
            } catch (ex: IllegalStateException) {
                Timber.tag(TAG).e(ex, "Error starting quick launch foreground service")
            }
        }, { error ->
            logError(error)
        })

        disposables?.add(subscription)
    }
}
