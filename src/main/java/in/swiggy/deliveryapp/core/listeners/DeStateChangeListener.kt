/*
 * Reacts to changes in the profile status by starting chat, a one-off login location fix and idle
 * tracking. Status changes arrive through observeState, are deduplicated, and are handled one at a
 * time on the single scheduler in onNewState. onNewState compares each status with prevState to
 * spot a fresh login. The location request is held in disposables, which onLoggedOut clears, so
 * logging out cancels a fix that is still pending. The status subscription itself is not stored
 * there.
 */
package `in`.swiggy.deliveryapp.core.listeners

import android.location.Location
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.features.chat.ChatServiceManager
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DeStateChangeListener
constructor(private val deProfileManager: ProfileConfig,
            private val locationTracker: LocationDataSource,
            private val locationSyncServiceProvider: SyncServiceProvider,
            private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
            private val nativeAnalyticsTracker: AnalyticsManager,
            private val locationSettingsMonitor: LocationSettingMonitor,
            private val idleStateTracker: IdleTracker,
            private val chatServiceManager: ChatServiceManager,
            private val rxSchedulers: SchedulerProvider): StateListener {

  private var prevState: ProfileStatus? = null
  private val disposables = CompositeDisposable()

  // Because of distinctUntilChanged, a repeated status such as ON_DUTY followed by ON_DUTY reaches
  // onNewState only once.
  override fun observeState() {
    deProfileManager.observeStatus()
        .distinctUntilChanged()
        .observeOn(rxSchedulers.single())
        .subscribeWith(object : LoggingSubscriber<ProfileStatus>() {
          override fun onNext(newState: ProfileStatus) {
            onNewState(newState)
          }
        })
  }

  fun onNewState(newState: ProfileStatus) {
    Timber.tag(TAG).d("newState: $newState, prevState : $prevState")
    // Chat is initialised for every status except LOGGED_OUT, and only when the profile is not a
    // candidate.
    if (newState != ProfileStatus.LOGGED_OUT && !deProfileManager.isCandidate()) {
      chatServiceManager.init()
    }
    // prevState starts as null, so the first status received never triggers tracking. Only a
    // change away from LOGGED_OUT does. For example, LOGGED_OUT then ON_DUTY starts location
    // tracking and then idle tracking.
    if (prevState == ProfileStatus.LOGGED_OUT && newState != ProfileStatus.LOGGED_OUT) {
      startLocationTracking()
    }
    when (newState) {
      ProfileStatus.LOGGED_OUT -> onLoggedOut()
      ProfileStatus.ON_DUTY -> enableIdleTracking()
      ProfileStatus.OFF_DUTY -> disableIdleTracking()
      else -> {}
    }
    // prevState must be updated last, so that the checks above compare against the previous
    // status.
    prevState = newState
  }

  fun enableIdleTracking() {
    idleStateTracker.start()
  }

  fun disableIdleTracking() {
    idleStateTracker.stop()
  }

  // Requests one location fix using limits from remote config and records analytics before the
  // request, on success with the elapsed time, and on failure.
  fun startLocationTracking() {
    if (deProfileManager.isCandidate()) {
      return
    }
    val timeoutSecs = firebaseRemoteConfig.loginLocationTimeoutSecs
    val maxAgeMins = firebaseRemoteConfig.loginLocationMaxAgeMins
    val minAccuracy = firebaseRemoteConfig.loginLocationMinAccuracyMeters
    val startMillis = System.currentTimeMillis()
    nativeAnalyticsTracker.trackLocationRetrieval(settingInfo = locationSettingsMonitor.currentStatus())
    // The timeout is converted to milliseconds: a timeoutSecs of 30 becomes 30000. maxAgeMins is
    // passed as an Int.
    val locationSubscription = locationTracker
        .requestLocation(TimeUnit.SECONDS.toMillis(timeoutSecs), maxAgeMins.toInt())
        .subscribeOn(rxSchedulers.computation())
        .observeOn(rxSchedulers.io())
        .subscribeWith(object : DisposableSingleObserver<Location>() {
          override fun onSuccess(location: Location) {
            val currentTimeMillis = System.currentTimeMillis()
            nativeAnalyticsTracker
                .trackLocationRetrieval(location, currentTimeMillis - startMillis, settingInfo = locationSettingsMonitor.currentStatus())
            // Only fixes within the configured accuracy are synced
            if (location.accuracy <= minAccuracy) {
              locationSyncServiceProvider.get()
                  .syncLocation(location)
            }
          }

          // A failed fix is logged and tracked, and nothing is synced.
          override fun onError(e: Throwable) {
            logError(e)
            nativeAnalyticsTracker.trackLocationRetrieval(throwable = e)
          }
        })
    disposables.add(locationSubscription)
  }

  // Clearing the disposables disposes any location request still in flight. Idle tracking is also
  // stopped.
  fun onLoggedOut() {
    disposables.clear()
    idleStateTracker.stop()
  }

  companion object {
    private val TAG = "DEStateChangeListener"
  }
}
