/*
 * Wraps the Play Core in-app update client behind AppUpdateManager. Construction injects
 * dependencies through the application's dagger component and registers this object as the
 * install-state listener. Each state update is logged to analytics and pushed into a
 * BehaviorProcessor, which installStateStream exposes and observeInstallStatus reads. The one-shot
 * methods request appUpdateInfo and answer from its success or failure callbacks, with a
 * remote-config threshold deciding whether an update counts as offered and whether the Play Store
 * opens as a fallback.
 */
package `in`.swiggy.deliveryapp.core.features.appUpdate

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import javax.inject.Inject

class AppUpdateManagerImpl(
    private val context: Context
) : AppUpdateManager, InstallStateUpdatedListener {

    @Inject
    lateinit var firebaseRemoteConfig: FirebaseRemoteConfigApi

    @Inject
    lateinit var nativeAnalyticsTracker: AnalyticsManager

    @Inject
    lateinit var contextUtils: ContextUtils

    /**
     * Keeps the latest InstallState and replays it to new subscribers; hasValue stays false until
     * the first onStateUpdate.
     */
    private val installStateSubject by lazy {
        BehaviorProcessor.create<InstallState>()
    }

    private val appUpdateManager: com.google.android.play.core.appupdate.AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(context)
    }

    /**
     * Injection must run first because every method reads the lateinit fields; the cast throws if
     * the context is not an ApplicationDependencyInitializer. registerListener also triggers the
     * lazy client's creation.
     */
    init {
        (context as ApplicationDependencyInitializer).daggerComponent.inject(this)
        if (isPlayCoreSupported()) {
            appUpdateManager.registerListener(this)
        }
    }

    /**
     * Emits true when Play reports an available or developer-triggered update, or when the
     * remote-config flag is on; e.g. UPDATE_NOT_AVAILABLE with the flag on still gives true. The
     * success path uses the flag read at subscription, while the failure path reads it again and
     * turns the error into true.
     */
    override fun observeUpdateAvailable(): Single<Boolean> = Single.create { emitter ->
        val inAppUpdateEnabled = isInAppUpdateEnabled()
        if (!isPlayCoreSupported()) {
            emitter.onSuccess(inAppUpdateEnabled)
            return@create
        }
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            val updateAvailable = when (appUpdateInfo.updateAvailability()) {
                UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> true
                else -> false
            }
            emitter.onSuccess(updateAvailable || inAppUpdateEnabled)
        }
        appUpdateInfoTask.addOnFailureListener { error ->
            if (isInAppUpdateEnabled()) {
                emitter.onSuccess(true)
                return@addOnFailureListener
            }
            // tryOnError drops the error if the subscriber has already disposed instead of sending
            // it to the global handler.
            emitter.tryOnError(error)
        }
    }

    override fun completeUpdate() {
        if(isPlayCoreSupported()) {
            appUpdateManager.completeUpdate()
        }
    }

    /**
     * Answers from the last pushed InstallState when one exists, with no Play Core request;
     * otherwise asks appUpdateInfo for its install status.
     */
    override fun observeInstallStatus(): Single<Int> =
        Single.create { emitter ->
            if (installStateSubject.hasValue()) {
                emitter.onSuccess(installStateSubject.value!!.installStatus())
            } else if (isPlayCoreSupported()) {
                val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                    emitter.onSuccess(appUpdateInfo.installStatus())
                }
                appUpdateInfoTask.addOnFailureListener { e ->
                    emitter.tryOnError(e)
                }
            } else {
                emitter.onSuccess(InstallStatus.UNKNOWN)
            }
        }

    override fun installStateStream(): Flowable<InstallState> = installStateSubject

    /**
     * Logs before emitting, so each state is recorded even with no subscribers.
     */
    override fun onStateUpdate(installState: InstallState) {
        recordInstallStateEvent(installState)
        installStateSubject.onNext(installState)
    }

    fun recordInstallStateEvent(state: InstallState) {
        nativeAnalyticsTracker.recordEvent(
            "impression",
            mapOf(
                "on" to "app_update_nudge",
                "ov" to "install_state_changed",
                "f1" to state.installStatus(),
                "f2" to state.installErrorCode()
            )
        )
    }

    /**
     * True only for an available or developer-triggered update not already downloading,
     * installing, downloaded or installed; e.g. UPDATE_AVAILABLE with PENDING gives true.
     */
    private fun isUpdateStartable(info: AppUpdateInfo): Boolean =
        when (info.updateAvailability()) {
            UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> when (info.installStatus()) {
                InstallStatus.DOWNLOADING, InstallStatus.INSTALLING, InstallStatus.INSTALLED, InstallStatus.DOWNLOADED -> false
                else -> true
            }
            else -> false
        }

    private fun isUpdateDownloaded(info: AppUpdateInfo): Boolean =
        when (info.updateAvailability()) {
            UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> when (info.installStatus()) {
                InstallStatus.DOWNLOADED -> true
                else -> false
            }
            else -> false
        }

    private fun isPlayCoreSupported(): Boolean = true

    /**
     * The when takes the first matching branch: a startable update launches the flow, a downloaded
     * one is completed, otherwise the store opens if the flag is on. With a null activity a
     * startable update does nothing and never falls through to the store.
     */
    override fun startUpdate(activity: Activity?) {
        if (!isPlayCoreSupported()) {
            contextUtils.openPlayStore(context.packageName)
            return
        }
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            try {
                when {
                    isUpdateStartable(appUpdateInfo) -> activity?.let {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, it, 0)
                    }
                    isUpdateDownloaded(appUpdateInfo) -> completeUpdate()
                    isInAppUpdateEnabled() -> contextUtils.openPlayStore(context.packageName)
                }
            } catch (t: Exception) {
                // Any exception from those calls falls back to the Play Store when the flag is on.
                if (isInAppUpdateEnabled()) {
                    contextUtils.openPlayStore(context.packageName)
                }
            }
        }
        // A failure of the same appUpdateInfo request triggers this fallback.
        appUpdateInfoTask.addOnFailureListener {
            if (isInAppUpdateEnabled()) {
                contextUtils.openPlayStore(context.packageName)
            }
        }
    }

    /**
     * Re-read from remote config on every call; enabled only when that value exceeds the fixed
     * constant.
     */
    private fun isInAppUpdateEnabled(): Boolean =
            4661 < firebaseRemoteConfig.optionalAppUpdateVersionCode
}
