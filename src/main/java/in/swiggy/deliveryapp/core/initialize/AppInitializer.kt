/*
 * Wires up the app's process-wide services at launch and keeps reacting to later events.
 * initialize does the quick setup on the calling thread: the Rx error handler, TrueTime, CleverTap
 * and notifications. It then hands runStartupSequence to RxUtils.fromCallableOnIo and sets up
 * long-lived subscriptions without waiting for it. runStartupSequence loads auth through Ozone,
 * then the configs and trackers, and finally calls the onDependencyInjected callback. The
 * subscriptions start the smart push overlay for matching notifications, clear or restore session
 * state on profile status changes, and forward remote config updates to React. Breadcrumb timings
 * in the "application" group are recorded along the way and sent later by
 * reportStartupMeasuresAsync.
 */
package `in`.swiggy.deliveryapp.core.initialize

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.react.ReactPackage
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.valderix.ozonesdk.OzoneSdk
import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.models.InterceptorConfig
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.models.PeriodicTokenRefreshConfig
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo
import `in`.swiggy.deliveryapp.analytics.encrypt
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.rx.RxUtils
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.auth.AuthModule
import `in`.swiggy.deliveryapp.core.configs.feature.FeatureConfig
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.persistent.PersistentConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.NotificationMapper
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector
import `in`.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker
import `in`.swiggy.deliveryapp.core.features.chat.ChatServiceManager
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import `in`.swiggy.deliveryapp.core.lifecycle.AppLifecycleObserver
import `in`.swiggy.deliveryapp.core.listeners.StateListener
import `in`.swiggy.deliveryapp.core.measure.BreadcrumbMeasure
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.SwiggyReactPackage
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.DeliveryForegroundService
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectService
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicator
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin
import `in`.swiggy.deliveryapp.core.services.smartpn.SmartPNUIService
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.utils.newrelic.NewRelicUtils
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService
import `in`.swiggy.l10n.library.L10nAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL
import org.json.JSONObject
import timber.log.Timber

/**
 * Startup InitStep that receives every collaborator through its constructor; initialize is the
 * entry point, and most public members are the steps it runs in order.
 */
class AppInitializer(
    val application: Application,
    val gson: Gson,
    val analyticsManager: AnalyticsManager,
    val deProfileManager: ProfileConfig,
    val orderConfigManager: OrderConfig,
    val entitySyncService: JobSyncService,
    val reactInstanceWrapper: ReactInstanceWrapper,
    val sharedPreferences: SharedPreferences,
    private val notificationUtil: NotificationService,
    private val autoRejectTimerService: AutoRejectService,
    private val orderEventsCommService: OrderCommunicator,
    val featureConfigManager: FeatureConfig,
    private val persistentDataManager: PersistentConfig,
    private val notificationSyncService: NotificationSyncService,
    private val deviceVitalsTracker: VitalsTracker,
    val swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,
    val lazySyncService: LazySyncQueue,
    private val entityStatusTracker: TripStatusTracker,
    private val cloudinaryImageUploadEventsTracker: ImageUploadTracker,
    private val deStateChangeListener: StateListener,
    val nativeAnalyticsTracker: `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager,
    private val appLifecycleObserver: AppLifecycleObserver,
    val navigationHelper: NavigationLauncher,
    val locationConfigStorageManager: LocationConfigChanges,
    val chatServiceManager: ChatServiceManager,
    val campaignAttributionManager: InstallReferrerTracker,
    private val l10nAgent: L10nAgent,
    val activityLifeCycleObserver: ActivityLifeCycleObserver,
    val rxSchedulers: SchedulerProvider,
    val authModule: AuthModule,
    val locationCapturePostLoginImpl: LocationSyncPostLogin,
    private val knowSDKHelper: KnowSdkHelper
) : InitStep {

    // Helpers that need no instance: a tag, the process lifecycle state and a length clamp for
    // analytics values.
    companion object {
        private val TAG = AppInitializer::class.java.simpleName

        fun getTag() = TAG

        /**
         * Reads the state of the whole process from ProcessLifecycleOwner, not of one activity;
         * logOnNotificationClickedEvent sends its name as f8, e.g. "RESUMED" when a click arrives
         * while the app is in the foreground.
         */
        fun getCurrentLifecycleState(): Lifecycle.State {
            val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
            return lifecycle.currentState
        }

        /**
         * Returns null for null or empty input and otherwise at most the first 128 characters: a
         * 200-character title comes back as its first 128, a 40-character one unchanged. Callers
         * add orEmpty, so null and "" both end up as "".
         */
        fun truncateForAnalytics(value: String?): String? {
            value ?: return null
            if (value.isEmpty()) {
                return null
            }
            return if (value.length <= 128) {
                value
            } else {
                value.take(128)
            }
        }
    }

    // Read only by bindCurrentUrl during the startup sequence; it is public and mutable so that
    // other code can set it.
    var currentUrl: String? = null

    @SuppressLint("CheckResult")
    override fun initialize(onDependencyInjected: (() -> Unit)?) {
        // Installed first so that Rx errors raised by any later step, including undeliverable
        // ones, reach RxErrorHandler rather than RxJava's default handling.
        setupRxErrorHandler()
        TrueTimeClient.initialize(application)

        // Clears any device user data until the profile is loaded; runStartupSequence later sets
        // the real data through buildAnalyticsUserData.
        analyticsManager.setUserData(null)

        // Runs before the rest of startup and is guarded by its own preference flag, so the
        // deletion happens at most once per install.
        deleteLegacyZoomTables()
        // CleverTap's activity lifecycle callbacks are registered on the application before
        // initCleverTap creates the default instance.
        com.clevertap.android.sdk.ActivityLifecycleCallback.register(application)

        initCleverTap()

        // The third argument is true for this step, which runs on the calling thread; the steps
        // run through fromCallableOnIo pass false. reportStartupMeasures sends the flag as
        // "<name>_blocking".
        BreadcrumbMeasure.startBreadcrumb("notificationUtil", "application", true)
        notificationUtil.init()
        BreadcrumbMeasure.endBreadcrumb("notificationUtil", "application")
        // initialize does not wait for this sequence, so the subscriptions below can start before
        // the profile and configs are loaded.
        RxUtils.fromCallableOnIo {
            runStartupSequence(onDependencyInjected)
        }

        // This flag is read on the calling thread, possibly before runStartupSequence has called
        // swiggyFirebaseRemoteConfig.initialize.
        if (swiggyFirebaseRemoteConfig.isEnableDeleteOlderNotifications()) {
            notificationSyncService.clearNotifications()
        }

        // Events are produced on the computation scheduler and handled on the main thread; each
        // notification event that passes isSmartPnEligible can start SmartPNUIService.
        notificationSyncService.observeEvents()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : LoggingSubscriber<EventMessage<Any>>() {
                override fun onNext(eventMessage: EventMessage<Any>) {
                    val notificationData = eventMessage.data as NotificationData
                    if (
                        isSmartPnEligible(
                            eventMessage,
                            notificationData
                        )
                    ) {
                        // Any exception in this block, such as a missing JSON key or a failed
                        // service start, is logged and swallowed, so one bad message does not stop
                        // later events from being handled.
                        try {
                            val messageId = (eventMessage.data as NotificationData?)?.messageId ?: ""
                            // Without overlay permission the overlay cannot be shown: an
                            // "impression" event records "permission_not_given" with the message
                            // id as f1, and the event is dropped.
                            if (!Settings.canDrawOverlays(application)) {
                                analyticsManager.trackEvent(
                                    "impression",
                                    null,
                                    mapOf(
                                        "sn" to "smart_pn_screen",
                                        "on" to "permission_not_given",
                                        "f1" to ((eventMessage.data as NotificationData?)?.messageId ?: "")
                                    )
                                )
                                Timber.d("Displaying over other apps not allowed")
                                return
                            }
                            val meta = (eventMessage.data as NotificationData).meta
                            // meta must be a JSON object string. getString throws JSONException
                            // for a missing title, subtitle or value, which the outer catch logs.
                            // Only the zone is optional and becomes "" when absent.
                            val json = JSONObject(meta)
                            val surgeTitle: String = json.getString("s_surge_title")
                            val surgeSubtitle: String = json.getString("s_surge_subtitle")
                            val surgeValue: String = json.getString("s_surge_value")
                            var surgeZone: String
                            surgeZone = try {
                                json.getString("s_surge_zone")
                            } catch (e: Exception) {
                                Timber.d("Zone name not present")
                                ""
                            }
                            // A key that is present but holds an empty string also stops here, so
                            // the overlay only starts with a non-empty title, subtitle and value.
                            if (TextUtils.isEmpty(surgeTitle) ||
                                TextUtils.isEmpty(surgeSubtitle) ||
                                TextUtils.isEmpty(surgeValue)
                            ) {
                                return
                            }
                            val smartPNUIService: Intent = SmartPNUIService.createIntent(
                                surgeTitle,
                                surgeSubtitle,
                                surgeValue,
                                messageId,
                                application.applicationContext,
                                surgeZone
                            )
                            // Any running instance is stopped before the service is started again
                            // with this notification's extras.
                            application.stopService(smartPNUIService)
                            // On Android O and later a background start must use
                            // startForegroundService, which on those versions obliges the service
                            // to call startForeground soon after it starts.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                application.startForegroundService(smartPNUIService)
                            } else {
                                application.startService(smartPNUIService)
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                }
            })

        // Each of these calls returns at once: the ad id and the Know SDK are handled off this
        // thread, and the remaining ones only set up subscriptions or observers.
        fetchAdvertisingIdAsync()

        observeDeState()

        initKnowSdkAsync()

        // Adds appLifecycleObserver to the process-wide lifecycle rather than to a single
        // activity's lifecycle.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        observeProfileAndRemoteConfig()
    }

    // Sets up the Know SDK through fromCallableOnIo with a non-blocking "knowSdk" breadcrumb,
    // using the application's base context.
    fun initKnowSdkAsync() {
        RxUtils.fromCallableOnIo {
            BreadcrumbMeasure.startBreadcrumb("knowSdk", "application", false)
            knowSDKHelper.initSdk(application.baseContext)
            BreadcrumbMeasure.endBreadcrumb("knowSdk", "application")
        }
    }

    // The ad id is read on the io scheduler and saved on the main thread with commit, which writes
    // synchronously. A null id makes Single.fromCallable signal a NullPointerException; that
    // failure and any other go to GaidErrorLogger, which only logs, so the stored
    // "googleAdvertisementId" keeps its old value.
    @SuppressLint("CheckResult", "ApplySharedPref")
    fun fetchAdvertisingIdAsync() {
        Single
            .fromCallable { fetchAdvertisingId() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { adId ->
                    val pref =
                        PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
                    pref.edit()
                        .putString("googleAdvertisementId", adId)
                        .commit()
                },
                GaidErrorLogger.instance::invoke
            )
    }

    // Ozone is set up first, then the stored profile is loaded so that isLoggedIn reflects it,
    // then authModule is initialised. The "authSource" attribute is set to "ozone" only for a
    // logged-in user and removed otherwise.
    fun initAuthAndOzone() {
        initOzone()
        deProfileManager.load()
        authModule.init()
        if (deProfileManager.isLoggedIn()) {
            analyticsManager.setAttribute("authSource", "ozone")
        } else {
            analyticsManager.removeAttribute("authSource")
        }
    }

    // Credentials are set before getDefaultInstance creates the instance that uses them. When
    // getDefaultInstance returns null, no click listener is set and clicks on CleverTap pushes are
    // not logged.
    fun initCleverTap() {
        CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_ACCOUNT_ID", "YOUR_CLEVERTAP_TOKEN");
        CleverTapAPI.setDebugLevel(Integer.parseInt("0"))
        val cleverTapAPI = CleverTapAPI.getDefaultInstance(application.applicationContext)
        cleverTapAPI?.setCTPushNotificationListener { logOnNotificationClickedEvent(it) }
    }

    // Run through fromCallableOnIo from initialize. The order matters: remote config is set up
    // first because its flags are read further down, and the profile is loaded before anything
    // that checks isLoggedIn.
    private fun runStartupSequence(onDependencyInjected: (() -> Unit)?) {

        initFirebaseMessaging()

        // The breadcrumb spans auth and all four config loads, so the report shows them as a
        // single "authAndConfigLoader" time.
        BreadcrumbMeasure.startBreadcrumb("authAndConfigLoader","application",false)
        initAuthAndOzone()

        orderConfigManager.load()
        locationConfigStorageManager.load()
        featureConfigManager.load()
        persistentDataManager.load()
        BreadcrumbMeasure.endBreadcrumb("authAndConfigLoader","application")

        BreadcrumbMeasure.startBreadcrumb("misc","application",false)
        // Uses the profile loaded by initAuthAndOzone; a logged-out user gets null device data.
        analyticsManager.setDeviceData(buildAnalyticsUserData())

        autoRejectTimerService.init()
        orderEventsCommService.init()

        deviceVitalsTracker.refresh()

        cloudinaryImageUploadEventsTracker.start()

        // Must run before setPreviousAppVersionCode overwrites the stored value. If 4500 is
        // stored, 4500 < 4661 so enableCheckSettings runs, then 4661 is stored and later launches
        // skip it.
        if (needsMigration()) {
            persistentDataManager.enableCheckSettings()
        }

        // Pending lazy syncs and navigation are only restarted for a logged-in user; for a
        // logged-out user, observeDeState does the same when the status becomes ON_DUTY or
        // OFF_DUTY.
        if (deProfileManager.isLoggedIn()) {
            lazySyncService.restartPending()

            navigationHelper.init()
        }

        persistentDataManager.setPreviousAppVersionCode(4661)

        deStateChangeListener.observeState()

        // Reports the selected locale from currentUrl through nativeAnalyticsTracker.
        bindCurrentUrl()

        campaignAttributionManager.init()

        BreadcrumbMeasure.endBreadcrumb("misc","application")
        Timber.tag(TAG).d("CleverTap ##### isLoggedIN: ${deProfileManager.isLoggedIn()}")
        Timber.tag(TAG).d("CleverTap ##### enableClevertap: ${swiggyFirebaseRemoteConfig.isEnableClevertap()}")
        // The profile is pushed only when the user is logged in and the remote flag allows
        // CleverTap; the identity is the encrypted user id, not the raw one.
        if (deProfileManager.isLoggedIn() && swiggyFirebaseRemoteConfig.isEnableClevertap()) {
            BreadcrumbMeasure.startBreadcrumb("clevertapPushProfile","application",false)
            Timber.tag(TAG).d("CleverTap ##### push profile happening with encrypt(deProfileManager.getDeId() = ${encrypt(
                deProfileManager.getUserId())}")
            val identity = encrypt(deProfileManager.getUserId())
            // Nothing is pushed when encrypt returns null.
            if (identity != null) {
                CleverTapAPI.getDefaultInstance(application.applicationContext)?.pushProfile(mapOf("Identity" to identity))
            }
            BreadcrumbMeasure.endBreadcrumb("clevertapPushProfile","application")
        }
        // The count is logged only when its remote flag is on; any exception from reading or
        // tracking it is logged so that the callback below still runs.
        try {
            if (swiggyFirebaseRemoteConfig.isEnableLoggingNotificationCount()) {

                val notificationCount = notificationSyncService.getNotificationCount()
                analyticsManager.trackEvent(
                    "impression",
                    null,
                    mapOf(
                        "sn" to "notification_center_count",
                        "ov" to notificationCount,
                        "on" to true
                    )
                )
            }
        }
        catch (e: Exception) {
            Timber.e(e)
        }

        // Called last, after every load and init above, on the thread that ran this sequence; a
        // null callback is skipped.
        onDependencyInjected?.invoke()
    }

    /**
     * Reports the startup measures of the "application" group to the native analytics tracker,
     * then clears that group.
     */
    fun reportStartupMeasuresAsync() {
        RxUtils.fromCallableOnIo {
            reportStartupMeasures()
        }
    }

    // Flattens the completed breadcrumbs into one map: "notificationUtil" taking 40 ms with
    // blocking true gives {"notificationUtil": 40, "notificationUtil_blocking": true}. The group
    // is then removed, so a second call does not send the same timings again.
    private fun reportStartupMeasures() {
        val completed = BreadcrumbMeasure.getCompletedBreadcrumbs("application")
        val payload = mutableMapOf<String, Any?>()
        completed.forEach { entry ->
            payload[entry.name] = entry.timeTakenInMillis
            payload[entry.name + "_blocking"] = entry.blocking
        }
        nativeAnalyticsTracker.trackLaunchBreadcrumbs(payload, "application")
        BreadcrumbMeasure.removeByTag("application")
    }

    fun setupRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(RxErrorHandler.instance::invoke)
    }

    // AdvertisingIdClient.getAdvertisingIdInfo blocks and throws IllegalStateException on the main
    // thread, so this is only called from fetchAdvertisingIdAsync on the io scheduler.
    private fun fetchAdvertisingId(): String? {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application.applicationContext)
        return adInfo.id
    }

    // updateValue is only logged; React receives "firebase_config_update" with an empty Bundle and
    // has to read the new values itself.
    private fun onFirebaseRemoteConfigUpdated(updateValue: Long) {
        Timber.tag(TAG).d("onFirebaseRemoteConfigUpdated: $updateValue")
        val extras = Bundle()
        reactInstanceWrapper.sendEvent(
            "firebase_config_update",
            extras
        )
    }

    // Each condition must hold: deepLinkUrl equals "CLEVERTAP_PN", importance is the string "3",
    // the remote smart PN flag is on, and the event carries non-null NotificationData. An
    // importance of "2" or the flag turned off gives false.
    private fun isSmartPnEligible(
        mEventMessage: EventMessage<Any>?,
        notificationData: NotificationData
    ): Boolean {
        val isSmartPn: Boolean =
            (notificationData.deepLinkUrl == "CLEVERTAP_PN" &&
                    notificationData.importance == "3")
                    && swiggyFirebaseRemoteConfig.isEnableSmartPn()
        return (mEventMessage != null && mEventMessage.data != null
                && mEventMessage.data is NotificationData
                && isSmartPn)
    }

    // True only while the stored previous version code is below 4661; runStartupSequence stores
    // 4661 right after this check.
    fun needsMigration() =
        persistentDataManager.getPreviousAppVersionCode() < 4661

    // extras must be non-null, since the !! throws otherwise; a missing "wzrk_id" gives messageId
    // "". f1 interpolates generatedAt into a string, so a null mapping yields "null" there, while
    // the other fields become "".
    fun logOnNotificationClickedEvent(extras: HashMap<String, Any>?) {
        Timber.d("CleverTap logOnNotificationClickedEvent")
        val messageId = extras?.get("wzrk_id")?.toString() ?: ""
        val notificationData = NotificationMapper.fromCleverTapPayload(extras!!, messageId)
        val eventProperties =
            mapOf(
                "sn" to "notification-center",
                "on" to "push-notification",
                "ov" to "clevertap_pn_action",
                "f1" to truncateForAnalytics("${notificationData?.generatedAt}").orEmpty(),
                "f2" to truncateForAnalytics(notificationData?.title).orEmpty(),
                "f3" to truncateForAnalytics(notificationData?.message).orEmpty(),
                "f4" to truncateForAnalytics(notificationData?.deepLinkUrl).orEmpty(),
                "f5" to truncateForAnalytics(notificationData?.meta).orEmpty(),
                "f6" to truncateForAnalytics(notificationData?.deepLink).orEmpty(),
                "f7" to truncateForAnalytics(notificationData?.messageId).orEmpty(),
                "f8" to truncateForAnalytics(getCurrentLifecycleState().name).orEmpty()
            )
        analyticsManager.trackEvent(
            "click",
            null,
            eventProperties
        )
    }

    // Both tracking methods only delegate to nativeAnalyticsTracker and keep no state of their
    // own.
    fun trackAppTerminated() {
        nativeAnalyticsTracker.trackAppTerminated()
    }

    fun trackLowMemory() {
        nativeAnalyticsTracker.trackLowMemory()
    }

    // letSafely passes the non-null value of currentUrl to trackSelectedLocale.
    fun bindCurrentUrl() {
        currentUrl.letSafely {
            nativeAnalyticsTracker.trackSelectedLocale(it)
        }
    }

    // Builds the Ozone config from remote values, with minutes converted to milliseconds: 15
    // refresh minutes give 15 * 60 * 1000 = 900000 ms, and the buffer is converted the same way.
    // The API base is superAppUrl plus "/v1", and the domain list holds only the host.
    fun initOzone() {
        val (superAppUrl, superAppHost) = getSuperAppUrlAndHost()

        val firebaseConfig = swiggyFirebaseRemoteConfig.ozoneConfig
        Timber.tag(TAG).d("ozone firebase config: $firebaseConfig")
        // The 60L and 1000L literals make each product a Long.
        val customAuth = PeriodicTokenRefreshConfig(
            enabled = true,
            overrideRefreshTime = firebaseConfig.overrideRefreshTime,
            refreshTimeInMillis = firebaseConfig.refreshTimeInMinutes * 60L * 1000L,
            buffer = firebaseConfig.refreshAheadBufferInMinutes * 60L * 1000L,
            exponentialBackoff = firebaseConfig.enableExponentialBackoff
        )
        // Configures Ozone's interceptor with the header name "ozone-enabled" and with the
        // authorization header turned on.
        val interceptorConfig =
            InterceptorConfig(enabledHeaderName = "ozone-enabled", enableAuthorizationHeader = true)
        val ozoneConfig = OzoneConfig(
            baseUrl = "$superAppUrl/v1",
            tokenRefreshConfig = customAuth,
            interceptorConfig = interceptorConfig,
            domainList = listOf(superAppHost)
        )
        Timber.tag(TAG).d("ozone config: $ozoneConfig")
        // Every callback reports the auth state to analytics. A logout also clears the auth
        // module's session flags, and a token refresh also refreshes the legacy auth.
        val ozoneListener = object : OzoneChangeListener {
            override fun onLoggedIn() {
                Timber.tag(TAG).d("ozone loggedIn")
                nativeAnalyticsTracker.trackOzoneAuthMethodState("loggedIn")
            }

            override fun onLoggedOut() {
                Timber.tag(TAG).d("ozone loggedOut")
                nativeAnalyticsTracker.trackOzoneAuthMethodState("loggedOut")
                authModule.clearSessionFlags()
            }

            override fun onVerificationCodeSent() {
                Timber.tag(TAG).d("ozone verification code sent")
                nativeAnalyticsTracker.trackOzoneAuthMethodState("verificationCodeSent")
            }

            override fun onTokenRefresh() {
                Timber.tag(TAG).d("ozone token refreshed")
                nativeAnalyticsTracker.trackOzoneAuthMethodState("tokenRefreshed")
                authModule.refreshLegacyAuth()
            }

            override fun onCookieGenerationRequested(
                source: String,
                timeTakenMs: Long,
                errorCode: String?
            ) {
                nativeAnalyticsTracker.trackOzoneCookieGenerationRequested(source, timeTakenMs, errorCode)
            }

            // Successful and failed cookie generation go to the same tracker method; the boolean
            // tells them apart and the error message is null on success.
            override fun onCookieGenerated(timeTakenMs: Long) {
                nativeAnalyticsTracker.recordOzoneCookieGenerated(true, timeTakenMs, null)
            }

            override fun onCookieGenerationFailed(timeTakenMs: Long, errorMessage: String) {
                nativeAnalyticsTracker.recordOzoneCookieGenerated(false, timeTakenMs, errorMessage)
            }
        }
        // Called from initAuthAndOzone, before deProfileManager.load and authModule.init.
        OzoneSdk.init(
            app = application,
            name = "super-de-app",
            config = ozoneConfig,
            listener = ozoneListener
        )
    }

    // A non-null "deliveryapp.super_app_url" system property replaces the default. The default
    // gives host "super-app.example", and a malformed value makes URL throw MalformedURLException.
    fun getSuperAppUrlAndHost(): Pair<String, String> {
        val superAppUrl = System.getProperty("deliveryapp.super_app_url") ?: "https://super-app.example"
        val superAppHost = URL(superAppUrl).host
        return Pair(superAppUrl, superAppHost)
    }

    // Remote config is initialised here, before runStartupSequence reads its flags further on. The
    // FCM token arrives asynchronously in onFcmTokenResult.
    fun initFirebaseMessaging() {
        swiggyFirebaseRemoteConfig.initialize()
        FirebaseMessaging.getInstance().token.addOnCompleteListener { this.onFcmTokenResult(it) }
    }

    // A failed task is only logged. On success the token goes to CleverTap only while the remote
    // CleverTap flag is on.
    private fun onFcmTokenResult(task: Task<String>) {
        val exception = task.exception
        if (exception != null) {
            Timber.e(exception)
        } else {
            val token = task.result
            if (swiggyFirebaseRemoteConfig.isEnableClevertap()) {
                CleverTapAPI.getDefaultInstance(application.applicationContext)?.pushFcmRegistrationId(token, true)
            }

            Timber.d("fcm token received")
        }
    }

    // distinctUntilChanged runs each branch once per change of status, so a repeated LOGGED_OUT
    // does not clear everything a second time. Statuses without a branch are ignored.
    @SuppressLint("CheckResult")
    fun observeDeState() {
        deProfileManager
            .observeStatus()
            .distinctUntilChanged()
            .subscribeWith(object : io.reactivex.subscribers.DisposableSubscriber<ProfileStatus>() {
                override fun onNext(de: ProfileStatus) {
                    when (de) {
                        // React is told to log out before local state is cleared. The clear also
                        // wipes the injected sharedPreferences, with apply writing asynchronously,
                        // and resets sync, chat, analytics and attribution.
                        ProfileStatus.LOGGED_OUT -> {
                            reactInstanceWrapper.sendEvent("forceLogout", Bundle())
                            deProfileManager.clear()
                            orderConfigManager.clear()
                            locationConfigStorageManager.clear()
                            featureConfigManager.clear()
                            sharedPreferences.edit().clear().apply()
                            entitySyncService.resetSyncState()
                            chatServiceManager.reset()
                            analyticsManager.setDeviceData(null)
                            analyticsManager.removeAttribute("authSource")
                            campaignAttributionManager.destroy()
                        }
                        ProfileStatus.ON_DUTY -> {
                            navigationHelper.init()
                            // The foreground location service is started here only on Android R
                            // and earlier; newer versions get the rest of the ON_DUTY setup but
                            // not the service.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                                val location = Intent(
                                    application.applicationContext,
                                    DeliveryForegroundService::class.java
                                )
                                ContextCompat.startForegroundService(
                                    application.applicationContext,
                                    location
                                )
                                nativeAnalyticsTracker.recordLocationServiceStatus(
                                    "started",
                                    "application"
                                )
                            }
                            analyticsManager.setDeviceData(buildAnalyticsUserData())
                            analyticsManager.setAttribute("authSource", "ozone")
                            lazySyncService.restartPending()
                        }
                        // Same as ON_DUTY but without the location service: navigation, analytics
                        // identity and pending lazy syncs are set up again.
                        ProfileStatus.OFF_DUTY -> {
                            navigationHelper.init()
                            analyticsManager.setDeviceData(buildAnalyticsUserData())
                            analyticsManager.setAttribute("authSource", "ozone")
                            lazySyncService.restartPending()
                        }
                        else -> {
                        }
                    }
                }

                override fun onError(t: Throwable) {}

                override fun onComplete() {}
            })
    }

    // This subscription is separate from observeDeState and makes each distinct profile status
    // trigger a remote config fetch with true and null. The updates stream then sets up NewRelic
    // again with the current config and notifies React; its value must be a Number for the cast to
    // succeed.
    @SuppressLint("CheckResult")
    fun observeProfileAndRemoteConfig() {
        deProfileManager
            .observeStatus().distinctUntilChanged()
            .subscribeWith(object : io.reactivex.subscribers.DisposableSubscriber<ProfileStatus>() {
                override fun onNext(status: ProfileStatus) {
                    swiggyFirebaseRemoteConfig.fetch(true, null)
                }

                override fun onError(e: Throwable) {
                    logError(e)
                }

                override fun onComplete() {
                }
            })

        swiggyFirebaseRemoteConfig.updates
            .subscribeWith(object : LoggingSubscriber<Any>() {
                override fun onNext(updateValue: Any) {
                    NewRelicUtils.initialize(swiggyFirebaseRemoteConfig, gson)
                    onFirebaseRemoteConfigUpdated((updateValue as Number).toLong())
                }
            })
    }

    // Returns a single package that receives the given injector for React Native components.
    fun createReactPackages(daggerRNAppComponent: ViewInjector): List<ReactPackage> {
        return listOf(
            SwiggyReactPackage(rnDaggerComponent = daggerRNAppComponent)
        )
    }

    // Deletes ZoomTables.data once and remembers that in a flag preference.
    fun deleteLegacyZoomTables() {
        // The "fixed" key is written even when File.delete finds nothing to remove and returns
        // false, so the check never runs again. Any Throwable is logged and startup continues.
        try {
            val flagPref =
                application.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
            if (!flagPref.contains("fixed")) {
                val f = File(application.filesDir, "ZoomTables.data")
                f.delete()
                flagPref.edit().putBoolean("fixed", true).apply()
            }
        } catch (ex: Throwable) {
            logError(ex)
        }
    }

    // Returns null for a logged-out user and otherwise user, city and zone ids taken from the
    // loaded profile.
    private fun buildAnalyticsUserData(): AnalyticsUserInfo? {
        return if (!deProfileManager.isLoggedIn()) {
            null
        } else {
            AnalyticsUserInfo(
                deProfileManager.getUserId(),
                deProfileManager.getCityId(),
                deProfileManager.getCityName(),
                deProfileManager.getZoneId()
            )
        }
    }

    // A single shared instance, used as the error callback in fetchAdvertisingIdAsync; it only
    // logs the failure at debug level.
    private class GaidErrorLogger private constructor() : (Throwable) -> Unit {
        companion object {
            val instance = GaidErrorLogger()
        }

        override fun invoke(it: Throwable) {
            Timber.d("Error in getting GAID: $it")
        }
    }

    // Set as the global RxJava handler by setupRxErrorHandler. An UndeliverableException wraps an
    // error that had no subscriber left to receive it, so its cause is the part logged to Timber.
    private class RxErrorHandler private constructor() : (Throwable) -> Unit {
        companion object {
            val instance = RxErrorHandler()
        }

        override fun invoke(e: Throwable) {
            if (e is UndeliverableException) {
                Timber.e(e.cause)
            }

            withBlock {
                e.cause?.printStackTrace()
            }

        }
    }

}
