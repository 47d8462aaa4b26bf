package `in`.swiggy.deliveryapp.core.services.foreground

import android.app.Notification
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.kotlin.extensions.resolveVitalsStatus
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService
import io.reactivex.disposables.CompositeDisposable

/**
 * Manager class for handling state and handling of [Notification]
 * for [DeliveryForegroundService]
 */
class ForegroundServiceNotificationManagerImpl(
    private val deProfileManager: ProfileConfig,
    private val contextServices: ContextUtils,
    private val deviceVitalsTracker: VitalsTracker,
    private val notificationUtil: NotificationService,
    private val remoteConfig: FirebaseRemoteConfigApi,
    private val entityStatusTracker: TripStatusTracker,
    private val rxSchedulers: SchedulerProvider
) : ForegroundNotificationManager {

    /**
     * Null before onCreated and after onDestroyed. While it is null, the safe-call add in each
     * observe function skips the whole chain, so no subscription is created.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Disposing off current subscription if it isn't disposed
     */
    private fun disposeSubscription() {
        // After dispose the field becomes null, so a second call does nothing.
        if (disposables?.isDisposed == false) {
            disposables?.dispose()
            disposables = null
        }
    }


    /**
     * Observing any changes to [ProfileStatus]
     *
     * 1. [ProfileStatus] changes
     * 2. Updating the title & message of the notification accordingly, and posting it in background
     */
    private fun observeDeState() {
        // Runs on computation, off the caller's thread. The Notification returned by
        // buildNotification is discarded here.
        disposables?.add(
            deProfileManager.observeStatus()
                .distinctUntilChanged()
                .observeOn(rxSchedulers.computation())
                .subscribeOn(rxSchedulers.computation())
                .subscribeWith(object : LoggingSubscriber<ProfileStatus>() {
                    override fun onNext(newDEState: ProfileStatus) {
                        // Only the changed value is passed; the defaults read the other values
                        // from the trackers at call time.
                        buildNotification(profileStatus = newDEState)
                    }
                })
        )
    }

    /**
     * Observing Device Vitals on changes
     * 1. Device Vitals updated
     * 2. Message accordingly, and posing the notification in background
     */
    private fun observeDeviceVitals() {
        // There is no distinctUntilChanged, so every vitals emission rebuilds the notification.
        disposables?.add(
            deviceVitalsTracker.observeVitals()
                .observeOn(rxSchedulers.computation())
                .subscribeOn(rxSchedulers.computation())
                .subscribeWith(object : LoggingSubscriber<DeviceVitals>() {
                    override fun onNext(newDeviceVitals: DeviceVitals) {
                        buildNotification(deviceVitals = newDeviceVitals)
                    }
                })
        )
    }

    /**
     * Observing any changes to [String]
     *
     * 1. [String] changes
     * 2. Updating the title & message of the notification accordingly, and posting it in background
     */
    private fun observeTripState() {
        disposables?.add(
            entityStatusTracker.observeStatus().distinctUntilChanged()
                .observeOn(rxSchedulers.computation())
                .subscribeOn(rxSchedulers.computation())
                .subscribeWith(object : LoggingSubscriber<String>() {
                    override fun onNext(newTripState: String) {
                        buildNotification(tripStatus = newTripState)
                    }
                })
        )
    }

    /**
     * Building message for foreground notification, with respect to device vitals and current status
     *
     * 1. Reading scenario for foreground notification from Firebase Remote Configs
     * 2. Adding notification details according to notification scenario
     * 3. Adding accurate message to be shown in notification according to device vitals and current status
     * 4. Adding accurate title to be shown in notification according to current status
     * 5. Creating and returning foreground notification
     *
     * @param notificationId Unique id of the notification
     * @param profileStatus Current [ProfileStatus]
     * @param tripStatus Current [String]
     * @param deviceVitals Current [DeviceVitals] Object
     *
     * @return Returns Constructed Notification
     *
     * @see ProfileStatus
     * @see String
     * @see DeviceVitals
     */
    private fun buildNotification(
        notificationId: Int = 289,
        profileStatus: ProfileStatus = deProfileManager.getStatus(),
        tripStatus: String = entityStatusTracker.status,
        deviceVitals: DeviceVitals? = deviceVitalsTracker.vitals,
    ): Notification {
        val defaultMessage = contextServices.getString(StringResources.defaultFgServiceNotification)
        // Null when vitals are missing; then no battery branch below matches.
        val batteryLevel = deviceVitals?.batteryVitalInfo?.batteryHealth
        // Matched case-sensitively, so e.g. "Free" falls through to defaultMessage.
        var message = when (tripStatus) {
            "busy" -> {
                contextServices.getString(
                    if (remoteConfig.canShowLowBatteryNudge().not()) {
                        StringResources.notification_message_trip_busy
                    } else {
                        when (batteryLevel) {
                            "batteryCritical" -> StringResources.notification_message_trip_busy_battery_critical
                            "batteryLow" -> StringResources.notifcation_message_trip_busy_battery_low
                            else -> StringResources.notification_message_trip_busy
                        }
                    }
                )
            }

            "free", "uknown" -> {
                val vitalsStatus: String? =
                    resolveVitalsStatus(deviceVitals, remoteConfig.canShowLowBatteryNudge())
                // Checked in order: location and network problems win over battery. The
                // low-battery branch reads batteryLevel directly, while the critical branches read
                // vitalsStatus.
                when {
                    vitalsStatus == "locationLowAccuracy" -> {
                        contextServices.getString(StringResources.fg_notification_message_location_low_accuracy)
                    }

                    vitalsStatus == "locationNotAvailable" -> {
                        contextServices.getString(StringResources.fg_notification_message_location_not_available)
                    }

                    vitalsStatus == "networkDisconnected" -> {
                        contextServices.getString(StringResources.fg_notification_message_network_not_available)
                    }

                    batteryLevel == "batteryLow" && profileStatus == ProfileStatus.ON_DUTY && remoteConfig.canShowLowBatteryNudge() -> {
                        contextServices.getString(StringResources.fg_notification_message_battery_low_new)
                    }

                    vitalsStatus == "batteryCritical" && remoteConfig.canShowLowBatteryNudge() -> {
                        contextServices.getString(
                            if (profileStatus == ProfileStatus.ON_DUTY) {
                                StringResources.fg_notification_message_battery_critical
                            } else {
                                StringResources.fg_notification_message_battery_low_new
                            }

                        )
                    }

                    // Reached only when nudges are off; critical battery then shows the plain
                    // low-battery text.
                    vitalsStatus == "batteryCritical" -> {
                        contextServices.getString(StringResources.fg_notification_message_battery_low)
                    }

                    else -> {
                        defaultMessage
                    }
                }
            }

            else -> {
                defaultMessage
            }
        }

        // Ongoing for every status except ON_DUTY.
        val isOngoing = profileStatus != ProfileStatus.ON_DUTY

        // Statuses other than ON_DUTY and OFF_DUTY get an empty title.
        val title = when (profileStatus) {
            ProfileStatus.ON_DUTY -> {
                if (remoteConfig.canShowLowBatteryNudge().not()) {
                    contextServices.getString(StringResources.notification_on_duty)
                } else if (batteryLevel == "batteryLow") {
                    contextServices.getString(StringResources.notification_on_duty_battery_low)
                } else if (tripStatus == "busy" && batteryLevel == "batteryCritical") {
                    contextServices.getString(StringResources.notification_on_duty_busy_battery_critical)
                } else {
                    contextServices.getString(StringResources.notification_on_duty)
                }
            }

            ProfileStatus.OFF_DUTY -> {
                // Off duty, the default message is not shown as body
                if (defaultMessage.equals(message, ignoreCase = true)) {
                    message = ""
                }
                if (remoteConfig.canShowLowBatteryNudge().not()) {
                    contextServices.getString(StringResources.notification_off_duty)
                } else if (batteryLevel == "batteryCritical") {
                    contextServices.getString(StringResources.notification_off_duty_battery_critical)
                } else {
                    contextServices.getString(StringResources.notification_off_duty)
                }
            }

            else -> {
                ""
            }
        }

        return showNotification(notificationId, title, message, isOngoing)
    }

    /**
     * Generates notification for foreground service
     *
     * @param notificationId Unique id of the notification
     * @param title Title of the notification
     * @param message Body of the notification
     * @param isOngoing Boolean
     *
     * @return Returns builtNotification
     */
    private fun showNotification(
        notificationId: Int,
        title: String,
        message: String,
        isOngoing: Boolean
    ): Notification {
        return notificationUtil.buildNotification(
            notificationId,
            title,
            message,
            null,
            -1,
            isOngoing
        )
    }

    /**
     * Getting instance of the foreground service [Notification] object
     *
     * @param notificationId Foreground service notification id
     *
     * @return Instance of foreground service [Notification] object
     */
    override fun createNotification(notificationId: Int): Notification {
        return buildNotification(notificationId = notificationId)
    }

    /**
     * Custom builder for manual notification creation
     * It takes a notification ID, title, and message as input and returns the created notification.
     * @param notificationId The ID of the notification.
     * @param title The title of the notification.
     * @param message The message of the notification.
     * @return The created notification.
     */
    override fun createCustomNotification(
        notificationId: Int,
        title: String,
        message: String
    ): Notification {
        // Always non-ongoing, whatever the profile status.
        return notificationUtil.buildNotification(
            notificationId,
            title,
            message,
            null,
            -1,
            false
        )
    }

    override fun onCreated() {
        // Disposing first keeps a repeated ON_CREATE from subscribing twice.
        disposeSubscription()
        disposables = CompositeDisposable()
        observeDeState()
        observeTripState()
        observeDeviceVitals()
    }

    override fun onStarted() {
        // no operation
    }

    override fun onDestroyed() {
        disposeSubscription()
        // 289 must match the id the service passes to startForeground.
        notificationUtil.dismiss(289)
    }

}
