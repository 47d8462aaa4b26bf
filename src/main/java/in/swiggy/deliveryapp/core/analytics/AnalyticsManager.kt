/*
 * One method per analytics event the app records. Callers pass only the event's data as typed
 * parameters and get nothing back, so each call site stays independent of how events are named or
 * sent. Several methods give their optional arguments null defaults, so callers can omit what they
 * do not have.
 */
package `in`.swiggy.deliveryapp.core.analytics

import android.location.Location
import androidx.lifecycle.Lifecycle
import `in`.swiggy.android.commons.alerts.AlertUpdate
import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationEvent
import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.services.alert.data.BaseAlert
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationCaptureConfig
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleSession
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleStateWindow
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationActionType
import `in`.swiggy.deliveryapp.core.work.WorkOutcome

/**
 * The app's analytics events, as NativeAnalyticsTracker sends them.
 */
interface AnalyticsManager {
    fun trackNetworkEventTrace(attributes: Map<String, Any?>)
    /**
     * Takes a name, a category and nullable properties, while recordEvent below takes only a name
     * and nullable properties.
     */
    fun recordCustomEvent(eventName: String, eventCategory: String, analyticsProperties: Map<String, Any?>?)
    fun trackDevModeEnabled()
    fun trackDeviceRooted()
    /**
     * eventProperties defaults to null, so a bare throwable can be reported.
     */
    fun recordException(throwable: Throwable, eventProperties: Map<String, Any?>? = null)
    fun trackLocationNavigation(navigationEvent: NavigationEvent)
    fun trackSelectedLocale(selectedLocale: String)
    fun trackOzoneCookieGenerationRequested(source: String, expiryTimeLeft: Long, api: String?)
    fun trackLaunchBreadcrumbs(attributes: Map<String, Any?>, tag: String)
    /**
     * The seven chat values are positional and all nullable. Callers must keep their order, since
     * nothing but position tells them apart.
     */
    fun trackChatPushReceived(field1: String?, field2: String?, field3: String?, field4: String?, field5: String?, field6: String?, field7: String?)
    /**
     * Here and in trackChatPushDisplayed the third value is a non-null Boolean, unlike in
     * trackChatPushReceived, where all seven are nullable strings.
     */
    fun trackChatInAppNotificationDisplayed(field1: String?, field2: String?, field3: Boolean, field4: String?, field5: String?, field6: String?, field7: String?)
    fun trackChatPushDisplayed(field1: String?, field2: String?, field3: Boolean, field4: String?, field5: String?, field6: String?, field7: String?)
    fun trackAuthStatus(step: String, source: String, isSuccess: Boolean)
    fun trackLocationHeartbeat(location: Location)
    fun trackOzoneAuthEnabled(state: String)
    fun trackAppTerminated()
    fun trackChatSnoozeStarted()
    fun trackDeviceRootedCxImpl()
    /**
     * The time is passed beside the window, not taken from it.
     */
    fun trackIdleStateWindow(timeMillis: Long, idleStateWindow: IdleStateWindow)
    fun trackCompositeIdleWindow(compositeIdleStateWindow: IdleSession)
    fun trackDbUpdateReceived(dbUpdatedEventType: String, value: Long?, receiverName: String)
    fun trackDbUpdatePublished(dbUpdateEventType: String, value: Long?)
    fun trackLifecycleChange(componentName: String, event: Lifecycle.Event)
    fun trackMockedLocation(location: Location)
    fun trackMultipleLocations(locations: List<Location>)
    fun trackOrderStatusChanged(status: String, value: Long, extra: String?)
    fun trackAppsUsingMockLocation(packagesUsingMockLocationPermission: ArrayList<String>)
    fun trackAppPackageName(packageName: String)
    fun recordIdList(tripIds: List<Long>)
    /**
     * lastLocation and timeTakenMillis are nullable, so a change can be recorded with no previous
     * location or no measured time.
     */
    fun recordLocationChange(location: Location, lastLocation: Location?, fallbackDriven: Boolean, timeTakenMillis: Long?)
    fun trackNullLocationRetrieved(flag: Boolean, timeTakenMillis: Long?)
    fun trackCampaignAttributes(field1: String?, field2: Long, field3: Long)
    /**
     * httpStatus and throwable are both nullable, so a failure can carry a status, an exception,
     * both or neither. The size is in bytes and the time in milliseconds.
     */
    fun recordFailure(requestSizeBytes: Long, responseTimeMillis: Long, httpStatus: Int?, throwable: Throwable?)
    fun trackLocationFallback(waitTimeSecs: Long, permissionsAvailable: Boolean, locationSettingInfo: LocationSettingInfo)
    fun recordOzoneCookieGenerated(isSuccess: Boolean, timeTakenInMillis: Long, errorMessage: String?)
    fun trackOzoneAuthMethodState(state: String)
    fun trackLocationSettingChanged(locationSettingInfo: LocationSettingInfo)
    fun recordEvent(eventName: String, figaroProperties: Map<String, Any?>?)
    /**
     * activityState and exception default to null, so a plain call passes only status and source.
     */
    fun recordLocationServiceStatus(status: String, source: String, activityState: String? = null, exception: String? = null)
    fun recordPair(appPackageName: String, filePath: String, userProfile: String)
    fun trackOzoneAuthTokenRefreshed()
    fun trackNotificationAction(notificationActionType: NotificationActionType, message: String, eventProperties: Map<String, Any?>?)
    fun trackAlertsUpdate(alertUpdate: AlertUpdate, baseAlert: BaseAlert?)
    fun trackAppLaunch(launchTime: Long)
    fun trackAppClose()
    fun trackCampaignAttributesFailed()
    /**
     * Takes the whole Result, so one method reports both an uploaded image's data and the
     * Exception of a failed upload.
     */
    fun trackImageUpload(result: Result<ImageUploadData, Exception>)
    fun trackLazySync(lazySyncInfo: WorkEntity, status: WorkOutcome, timeTakenMillis: Long)
    fun trackLowMemory()
    /**
     * Every parameter defaults to null, so a caller can pass just what it has, such as
     * trackLocationRetrieval(throwable = e).
     */
    fun trackLocationRetrieval(location: Location? = null, retrievedTimeMillis: Long? = null, throwable: Throwable? = null, settingInfo: LocationSettingInfo? = null)
    fun trackLocationCapturePostLoginEnabled(config: LocationCaptureConfig, locationPermissionGranted: Boolean)
    /**
     * syncException is a nullable String rather than a Throwable, and pingsCollected is a plain
     * count.
     */
    fun trackLocationCapturePostLoginSync(config: LocationCaptureConfig, deState: ProfileStatus, activityState: String?, pingsCollected: Int, syncException: String?)
}
