/*
 * Bridges delivery-app alert requests to a shared commons alert service. Each show method builds a
 * commons Alert with a tag, a priority, sound, optional vibration and three numbers, records the
 * app-side payload under that tag in activeAlerts, then queues the alert. Stop methods remove
 * alerts by tag from both the commons service and activeAlerts, or remove all of them when a null
 * set is passed, which also happens on logout. Two Rx subscriptions started in init run on the
 * single scheduler: one reacts to profile status, the other forwards alert updates, with the
 * payload looked up by tag, to analytics. Order alerts are tagged by type plus entity id, so
 * several entities can hold alerts at once, while every other alert is tagged by its type name
 * alone.
 */
package `in`.swiggy.deliveryapp.core.services.alert

import `in`.swiggy.android.commons.alerts.Alert
import `in`.swiggy.android.commons.alerts.AlertUpdate
import `in`.swiggy.android.commons.alerts.AlertUpdateType
import `in`.swiggy.android.commons.mediaPlayer.MediaData
import `in`.swiggy.android.commons.vibrator.VibrationData
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.R.raw as RawResources
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.kotlin.clientOrderId
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.alert.data.AlertType
import `in`.swiggy.deliveryapp.core.services.alert.data.AlertType.*
import `in`.swiggy.deliveryapp.core.services.alert.data.BaseAlert
import `in`.swiggy.deliveryapp.core.services.alert.data.PayloadAlert
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationConfig
import timber.log.Timber

import java.util.concurrent.ConcurrentHashMap

class AlertManager(
        private val commonsAlertService: `in`.swiggy.android.commons.alerts.AlertManager,
        private val alertsConfigProvider: AlertSettings,
        private val deProfileManager: ProfileConfig,
        private val nativeAnalyticsTracker: AnalyticsManager,
        private val entityStatusTracker: TripStatusTracker,
        private val rxSchedulers: SchedulerProvider
) : AlertService {

    private val logTag = "SwiggyAlertService"
    /**
     * Maps each queued alert's tag to the payload it was shown with; handleAlertUpdate reads it to
     * attach the payload to analytics. A ConcurrentHashMap allows callers and the single-scheduler
     * handlers to touch it without extra locking.
     */
    private val activeAlerts = ConcurrentHashMap<String, BaseAlert>()

    init {

        // distinctUntilChanged stops a repeated identical status from re-running the handler, and
        // observeOn moves handling onto the single scheduler.
        deProfileManager.observeStatus()
                .distinctUntilChanged()
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<ProfileStatus>() {
                    override fun onNext(newDEState: ProfileStatus) {
                        handleProfileState(newDEState)
                    }
                })

        // Updates use the same single scheduler as profile changes, so the two handlers never run
        // at the same time.
        commonsAlertService.observeAlertUpdates()
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<AlertUpdate>() {
                    override fun onNext(alertUpdate: AlertUpdate) {
                        handleAlertUpdate(alertUpdate)
                    }
                })
    }

    override fun showLocationUpdatedAlert() {
        val alertType = AlertType.LOCATION_UPDATED
        Timber.d("### startLocationUpdatedWarning ")
        val payloadAlert = BaseAlert(alertType)

        // shouldLoop is false, so this sound plays once, unlike the looping warnings below.
        val mediaData = MediaData<Any>(RawResources.alert_location_updated, shouldLoop = false)

        // The last three arguments fill the same slots that buildAlert fills with duration
        // seconds, recovery check interval and retry limit. The tag is only the type name, so
        // showing this again overwrites the same activeAlerts entry.
        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData, null,
                18, 5, 1)
        Timber.d("### startLocationUpdatedAlert")
        showAlert(payloadAlert, alert)
    }

    override fun showAirplaneModeWarning() {
        val alertType = AlertType.AIRPLANE_MODE_ON_WARNING
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.alert_flight_mode, shouldLoop = true)


        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData, null,
                14, 5, 1)
        showAlert(payloadAlert, alert)

    }

    /**
     * Before a new order alert is shown, the other two order alert types for the same entity are
     * stopped, but the requested type is not. For example, ORDER_UNASSIGN_ALERT for entity 42
     * stops the assign and auto-reject-beep tags for 42 and then queues the unassign alert.
     */
    override fun scheduleAlert(alertType: AlertType, entityId: Long) {

        val tagsToStop: MutableSet<String> = mutableSetOf()

        if (ORDER_ASSIGN_ALERT != alertType) {
            tagsToStop.add(buildAlertTag(ORDER_ASSIGN_ALERT, entityId))
        }
        if (ORDER_AUTO_REJECT_BEEP_ALERT != alertType) {
            tagsToStop.add(buildAlertTag(ORDER_AUTO_REJECT_BEEP_ALERT, entityId))
        }
        if (ORDER_UNASSIGN_ALERT != alertType) {
            tagsToStop.add(buildAlertTag(ORDER_UNASSIGN_ALERT, entityId))
        }

        stopAllAlerts(tagsToStop)

        val alert = buildAlert(alertType, entityId)
        // Null when the tracker has no trip for this id or the trip has no client order id; the
        // payload is still shown with a null message.
        val alertMessage = entityStatusTracker.getTripById(entityId)?.clientOrderId

        showAlert(
                PayloadAlert(
                        entityId = entityId,
                        message = alertMessage,
                        alertType = alertType
                ),
                alert
        )
    }

    override fun showStopDutyAlert() {
        val alertType = AlertType.FORCE_STOPDUTY_ALERT
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.stop_duty, shouldLoop = false)


        // Uses the same slots as the other fixed alerts, with 8 in the duration slot and a sound
        // that does not loop.
        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData, null,
                8, 5, 1)
        showAlert(payloadAlert, alert)

    }

    /**
     * The tag comes from getDeNotMovingTag so that stopDeNotMovingWarning removes exactly this
     * alert.
     */
    override fun showDeNotMovingWarning() {
        val alertType = AlertType.DE_NOT_MOVING_WARNING
        Timber.d("### startDeNotMovingWarning ")
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.de_not_moving_warning, shouldLoop = true)

        val tag = getDeNotMovingTag()
        val alert = Alert(tag, getAlertPriority(alertType), mediaData, null,
                18, 5, 1)
        Timber.d("### startDeNotMovingWarning")
        showAlert(payloadAlert, alert)
    }

    /**
     * Unlike scheduleAlert, this stops all three order alert types for the entity, including
     * whichever one is currently sounding.
     */
    override fun snoozeAlerts(entityId: Long) {

        val assignTag = buildAlertTag(ORDER_ASSIGN_ALERT, entityId)
        val autoRejectBeepTag = buildAlertTag(ORDER_AUTO_REJECT_BEEP_ALERT, entityId)
        val unassignTag = buildAlertTag(ORDER_UNASSIGN_ALERT, entityId)
        stopAllAlerts(setOf(assignTag, unassignTag, autoRejectBeepTag))
    }

    /**
     * Only stops the tag for this type and entity; nothing is queued again here.
     */
    override fun rescheduleAlert(alertType: AlertType, entityId: Long) {
        stopAllAlerts(setOf(buildAlertTag(alertType, entityId)))
    }

    override fun showDeNotMovingAlert() {
        val alertType = AlertType.DE_NOT_MOVING_ALERT
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.de_not_moving_alert, shouldLoop = true)


        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData, null,
                18, 5, 1)
        showAlert(payloadAlert, alert)
    }


    override fun showSlotEndedAlert() {

        val alertType = AlertType.FORCE_STOP_SLOT_ENDED_ALERT
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.slot_ended, shouldLoop = false)


        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData, null,
                12, 5, 1)
        showAlert(payloadAlert, alert)
    }

    /**
     * Delegates straight to the commons service; activeAlerts is left unchanged, since the alert
     * is paused rather than removed.
     */
    override fun pauseSoundingAlert(durationMillis: Long) =
            commonsAlertService.pauseSoundingAlert(durationMillis)

    /**
     * A null set means stop everything; a set stops only alerts whose tag it contains. An empty
     * set matches nothing, so nothing is removed.
     */
    override fun stopAllAlerts(tagsToStop: Set<String>?) {
        if (tagsToStop == null) {
            commonsAlertService.removeAllAlerts()
            activeAlerts.clear()
        } else
        {
            commonsAlertService.removeAllAlerts { tag -> tagsToStop.contains(tag) }
            tagsToStop.forEach { tag -> activeAlerts.remove(tag) }
        }
    }

    override fun stopNetworkOffWarning() {
        // Matches the tag set by showNetworkOffWarning, which uses alertType.name.
        stopAllAlerts(setOf(NETWORK_OFF_WARNING.name))
    }

    override fun stopDeNotMovingWarning() {
        stopAllAlerts(setOf(getDeNotMovingTag()))
    }

    override fun showFoodPreparedAlert() {
        val alertType = AlertType.FOOD_PREPARED
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.food_prepared, shouldLoop = true)


        // This is the only fixed alert that vibrates. Here vibration is not gated by
        // isVibrationEnabled, as it is in buildAlert.
        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData,
                VibrationData(NotificationConfig.foodPreparedVibrationPattern, 1),
                4, 5, 1)
        showAlert(payloadAlert, alert)
    }

    override fun showNetworkOffWarning() {
        val alertType = AlertType.NETWORK_OFF_WARNING
        val payloadAlert = BaseAlert(alertType)
        val mediaData = MediaData<Any>(RawResources.alert_network_off, shouldLoop = true)


        val alert = Alert(alertType.name, getAlertPriority(alertType), mediaData, null,
                14, 5, 1)
        showAlert(payloadAlert, alert)
    }


    override fun stopAirplaneModeWarning() {
        stopAllAlerts(setOf(AIRPLANE_MODE_ON_WARNING.name))
    }

    override fun stopFoodPreparedAlert() {
        stopAllAlerts(setOf(FOOD_PREPARED.name))
    }

    /**
     * This tag has no entity id, so only one such alert can exist at a time. Both the show in
     * showDeNotMovingWarning and the stop in stopDeNotMovingWarning use this helper, so they stay in step.
     */
    private fun getDeNotMovingTag(): String {
        return DE_NOT_MOVING_WARNING.name
    }

    /**
     * Builds alerts for scheduleAlert. Every value is read from the settings at call time, so a
     * change to the settings affects only alerts built afterwards.
     */
    private fun buildAlert(alertType: AlertType, entityId: Long): Alert {
        val soundEnabled = alertsConfigProvider.isSoundEnabled
        val vibrationEnabled = alertsConfigProvider.isVibrationEnabled
        // Only the three order types have a configured duration; any other type gets 0.
        val alertDuration = when (alertType) {
            ORDER_ASSIGN_ALERT -> alertsConfigProvider.assignAlertDurationSeconds
            ORDER_UNASSIGN_ALERT -> alertsConfigProvider.unassignAlertDurationSeconds
            ORDER_AUTO_REJECT_BEEP_ALERT -> alertsConfigProvider.autoRejectRemainingTimeNotificationSeconds
            else -> 0
        }
        val sound = when (alertType) {
            ORDER_ASSIGN_ALERT -> RawResources.tring_ringtone
            ORDER_UNASSIGN_ALERT -> RawResources.unassign_alarm
            ORDER_AUTO_REJECT_BEEP_ALERT -> RawResources.beep
            else -> null
        }

        // Sound is dropped, leaving mediaData null, when the type has no sound or sound is
        // disabled. When present, it loops.
        val mediaData: MediaData<Any>? = sound?.takeIf { soundEnabled }?.let {
            MediaData(it, shouldLoop = true)
        }

        // The same three order types vibrate with the default pattern, but only while vibration is
        // enabled; otherwise the result is null.
        val vibrationData = when (alertType) {
            ORDER_ASSIGN_ALERT,
            ORDER_UNASSIGN_ALERT,
            ORDER_AUTO_REJECT_BEEP_ALERT -> VibrationData(NotificationConfig.defaultVibrationPattern, 1)
            else -> null
        }?.takeIf { vibrationEnabled }
        val alertRecoveryInterval = alertsConfigProvider.alertsRecoveryCheckDurationSecs
        val retryLimit = alertsConfigProvider.alertsMaxRetryLimit

        // The Int duration is widened to Long to fit the Alert constructor.
        return Alert(buildAlertTag(alertType, entityId), getAlertPriority(alertType),
                mediaData, vibrationData, alertDuration.toLong(), alertRecoveryInterval, retryLimit)
    }

    /**
     * Joins the type's toString, a dash and the id, for example ORDER_ASSIGN_ALERT-42 when
     * toString gives the constant name. scheduleAlert, snoozeAlerts and rescheduleAlert all
     * rebuild tags this way, so they must stay identical.
     */
    private fun buildAlertTag(alertType: AlertType, entityId: Long): String =
            alertType.toString() + "-" + entityId

    /**
     * Every listed type gets a distinct value. AIRPLANE_MODE_ON_WARNING is at Int.MAX_VALUE, and
     * the others run down to FOOD_PREPARED at Int.MAX_VALUE - 9. Unlisted types fall to
     * Int.MIN_VALUE, the lowest possible Int.
     */
    private fun getAlertPriority(alertType: AlertType): Int {
        return when (alertType) {
            LOCATION_UPDATED -> Int.MAX_VALUE - 8
            FOOD_PREPARED -> Int.MAX_VALUE - 9
            ORDER_ASSIGN_ALERT -> Int.MAX_VALUE - 3
            ORDER_UNASSIGN_ALERT -> Int.MAX_VALUE - 2
            ORDER_AUTO_REJECT_BEEP_ALERT -> Int.MAX_VALUE - 1
            DE_NOT_MOVING_ALERT -> Int.MAX_VALUE - 5
            FORCE_STOPDUTY_ALERT -> Int.MAX_VALUE - 7
            DE_NOT_MOVING_WARNING -> Int.MAX_VALUE - 6
            NETWORK_OFF_WARNING -> Int.MAX_VALUE - 4
            AIRPLANE_MODE_ON_WARNING -> Int.MAX_VALUE
            else -> Int.MIN_VALUE
        }
    }

    private fun handleProfileState(profileStatus: ProfileStatus) {
        // Only LOGGED_OUT acts, and it clears every alert along with all recorded payloads; other
        // statuses change nothing.
        if (profileStatus == ProfileStatus.LOGGED_OUT)
            stopAllAlerts(null)
    }

    private fun handleAlertUpdate(alertUpdate: AlertUpdate) {

        // The payload is null when the update carries no alert or its tag is no longer in
        // activeAlerts, for example after a stop removed it.
        val payloadAlert = alertUpdate.alert?.let { activeAlerts[it.tag] }
        // STARTING, QUEUING and PAUSING updates are ignored; every other update type is sent to
        // analytics.
        when (alertUpdate.type) {
            AlertUpdateType.STARTING,
            AlertUpdateType.QUEUING,
            AlertUpdateType.PAUSING -> {

            }
            else -> {
                nativeAnalyticsTracker.trackAlertsUpdate(alertUpdate, payloadAlert)
            }
        }
    }

    private fun showAlert(payloadAlert: BaseAlert, alert: Alert) {
        // Recording before queueing means the payload is already in the map when the commons
        // service starts emitting updates for this tag.
        activeAlerts[alert.tag] = payloadAlert
        commonsAlertService.queueAlert(alert)
    }


}
