/*
 * Turns profile-status and trip-tracker streams into order alerts, status notifications and
 * auto-reject forwarding. init subscribes to profile status, resumes known trips when logged in,
 * and listens for notification actions. ON_DUTY or OFF_DUTY starts the job-leg event and trip
 * subscriptions, and LOGGED_OUT disposes order events, dismisses notifications and clears the
 * provider's communicator. Each terminal job-leg event first refreshes the order's status
 * notification, then goes to an assign, unassign, complete or confirm handler, which resets that
 * job's auto-reject subscription and calls the communicator from the provider. Clicks and
 * dismissals come back through the action stream and are matched by notification id to callbacks
 * stored when the notification was shown.
 */
package `in`.swiggy.deliveryapp.core.services.communication.orderRelated

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.kotlin.clientOrderId
import `in`.swiggy.deliveryapp.core.kotlin.isReport
import `in`.swiggy.deliveryapp.core.kotlin.isTerminalEvent
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectService
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectionData
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.JobLegStatusUpdatedEventData
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TaskStatusUpdatedEventData
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationAction
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationActionType
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Default [OrderCommunicator] implementation.
 */
internal class OrderCommunicatorImpl(
        private val contextServices: ContextUtils,
        private val notificationUtil: NotificationService,
        private val deProfileManager: ProfileConfig,
        private val entityStatusTracker: TripStatusTracker,
        private val nativeAnalyticsTracker: AnalyticsManager,
        private val rxSchedulers: SchedulerProvider,
        private val orderEventsCommunicatorProvider: OrderCommunicatorProvider,
        private val autoRejectTimerService: AutoRejectService
) : OrderCommunicator {

    /**
     * Set only by subscribeOrderEvents. Once disposed on logout, the next ON_DUTY or OFF_DUTY
     * status subscribes again.
     */
    private var orderEventSubscription: Disposable? = null
    private var tripStatusSubscription: Disposable? = null
    /**
     * Order ids cut to Int with toInt and used as notification ids. cancelNotification removes
     * one, and clearNotifications empties the set on logout.
     */
    private var notifiedOrderIds: MutableSet<Int> = HashSet()
    /**
     * Keyed by notification id. Each callback logs analytics with the incoming action type before
     * it runs the caller's dismiss lambda.
     */
    private val dismissCallbacks: MutableMap<Int, (callbacks: NotificationAction<Any>) -> Unit> = HashMap()
    private val clickCallbacks: MutableMap<Int, (callbacks: NotificationAction<Any>) -> Unit> = HashMap()
    /**
     * Parent container that also holds the order-event and trip subscriptions kept in their own
     * fields.
     */
    private val disposables = CompositeDisposable()
    /**
     * Keyed by job id. Containers are cleared, not removed, so getOrPut reuses the same container
     * when a job is subscribed again.
     */
    private val autoRejectSubscriptions: MutableMap<Long, CompositeDisposable> = HashMap()

    /**
     * Stores the click and dismiss callbacks under the notification id before showing it, so an
     * action for this notification can find them. channelId defaults to "important".
     */
    private fun showOrderNotification(orderId: Long,
                                      channelId: String = "important",
                                      title: String,
                                      text: String,
                                      onClick: () -> Unit,
                                      onDismiss: () -> Unit) {
        // toInt keeps only the low 32 bits, so order 4294967297 becomes notification id 1 and
        // shares that id with order 1.
        val id = orderId.toInt()
        notifiedOrderIds.add(id)
        clickCallbacks[id] = {
            trackNotificationAnalytics(it.type, text, orderId, channelId)
            onClick()
        }
        dismissCallbacks[id] = {
            trackNotificationAnalytics(it.type, text, orderId, channelId)
            onDismiss()
        }
        notificationUtil.showNotification(id, notificationChannelId = channelId, data = null, title = title, message = text,
                alertPriority = 2, isCancelable = true)
        // Showing is tracked as a SHOW action with the same text, order and channel as the later
        // click or dismiss.
        trackNotificationAnalytics(NotificationActionType.SHOW, text, orderId, channelId)
    }

    private fun disposeOrderEvents() {
        // A null subscription and one already disposed both skip the dispose.
        if (orderEventSubscription?.isDisposed == false) {
            orderEventSubscription!!.dispose()
        }
    }

    /**
     * Subscribes to receive rejection updates for the provided order
     */
    private fun subscribeAutoReject(orderId: Long) {
        // When observeRejections returns null, the safe calls skip subscribing and nothing is
        // stored.
        autoRejectTimerService
                .observeRejections(orderId)
                ?.observeOn(rxSchedulers.single())
                ?.subscribeWith(object : LoggingSubscriber<AutoRejectionData>() {
                    override fun onNext(autoRejectionUpdate: AutoRejectionData) {
                        forwardAutoRejection(orderId, autoRejectionUpdate)
                    }
                })?.also {
                    // The first subscription for an order creates its container. Later ones are
                    // added to it, so disposeAutoReject clears them together.
                    autoRejectSubscriptions.getOrPut(orderId) { CompositeDisposable() }.add(it)
                }
    }


    private fun disposeAutoReject(autoRejectSuboperationId: Long) {
        // clear disposes every subscription in the container but keeps it usable. An unknown id
        // does nothing.
        autoRejectSubscriptions[autoRejectSuboperationId]?.clear()
    }

    private fun clearNotifications() {
        // Each stored notification is dismissed and removed while iterating. The callback maps are
        // then emptied, so a late action for these ids finds no callback.
        val iterator = notifiedOrderIds.iterator()
        while (iterator.hasNext()) {
            notificationUtil.dismiss(iterator.next())
            iterator.remove()
        }
        notifiedOrderIds.clear()
        dismissCallbacks.clear()
        clickCallbacks.clear()
    }

    override fun init() {
        // Profile status is observed before trips are resumed. This subscription is not kept
        // anywhere.
        observeDeState()
        if (deProfileManager.isLoggedIn()) {
            // Resume tracking of the trips that are already known
            entityStatusTracker.getTrips().forEach {
                onOrderAssigned(it)
            }
        }

        // Actions are handled on the single scheduler, the same one used for the profile and
        // job-leg event handlers.
        notificationUtil.observeNotificationActions()
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<NotificationAction<Any>>() {
                    override fun onNext(notificationAction: NotificationAction<Any>) {
                        handleNotificationAction(notificationAction)
                    }
                })
    }

    /**
     * Dismisses the notification and drops its id and both callbacks, so a later action for this
     * id is ignored.
     */
    private fun cancelNotification(orderId: Int) {
        notificationUtil.dismiss(orderId)
        notifiedOrderIds.remove(orderId)
        dismissCallbacks.remove(orderId)
        clickCallbacks.remove(orderId)
    }

    private fun forwardNotificationAction(action: NotificationActionType, orderId: Long, status: String) {
        orderEventsCommunicatorProvider.get().handleJobLegStatus(action, orderId, status)
    }

    private fun showOrderStatusNotification(status: String, orderId: Long, jobLeg: JobEntity?) {
        // Runs before the text is chosen, so any status, even one with no text such as COMPLETED,
        // removes the order's earlier notification and callbacks.
        cancelNotification(orderId.toInt())
        // With no job leg, the job-leg id as text is used instead, e.g. 123456 gives "123456".
        val clientOrderId = jobLeg?.let { it.clientOrderId } ?: orderId.toString() //jobLegId
        val title: String = contextServices.getString(StringResources.notification_order_status_change_title)
        var text: String? = null
        // Only REJECTED, UNASSIGNED and ASSIGNED set text. For any other status text stays null
        // and nothing is shown.
        when (status) {
            "REJECTED", "UNASSIGNED" -> {
                // Report legs get a message with no id. Other legs get the message formatted with
                // the masked client order id.
                text = if (jobLeg != null && jobLeg.isReport) {
                    String.format(contextServices.getString (StringResources.notification_order_airport_unassigned_message))
                } else {
                    String.format(contextServices.getString (StringResources.notification_order_unassigned_message),
                            maskPhoneNumber(clientOrderId))
                }
            }
            "ASSIGNED" -> {
                text = contextServices.getString (StringResources.notification_order_assigned_message)
            }
        }
        val onClick = {
            forwardNotificationAction(NotificationActionType.CLICKED, orderId, status)
        }
        val onDismiss = {
            forwardNotificationAction(NotificationActionType.DISMISSED, orderId, status)
        }

        text?.let {
            showOrderNotification(
                    orderId = orderId,
                    title = title,
                    text = it,
                    onClick = onClick,
                    onDismiss = onDismiss
            )
        }

    }

    /**
     * Profile status is produced on the computation scheduler and handled on the single scheduler.
     * The subscription is not stored.
     */
    private fun observeDeState() {
        deProfileManager.observeStatus()
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<ProfileStatus>() {
                    override fun onNext(deState: ProfileStatus) {
                        handleDeStateChange(deState)
                    }
                })
    }

    private fun subscribeOrderEvents() {
        // This guard keeps repeated ON_DUTY and OFF_DUTY updates from opening a second event
        // subscription while one is live.
        if (orderEventSubscription == null || orderEventSubscription!!.isDisposed) {
            orderEventSubscription = entityStatusTracker.observeEvents()
                    .subscribeOn(rxSchedulers.computation())
                    .observeOn(rxSchedulers.single())
                    .subscribeWith(object : LoggingSubscriber<EventMessage<JobLegStatusUpdatedEventData>>() {
                        override fun onNext(event: EventMessage<JobLegStatusUpdatedEventData>) {
                            handleOrderEvent(event)
                        }
                    })
            //to parent disposable
            disposables.add(orderEventSubscription!!)
        }
    }

    private fun subscribeTripStatus() {
        // Same guard as for order events, so only one trip subscription is live at a time.
        if (tripStatusSubscription == null || tripStatusSubscription!!.isDisposed) {
            tripStatusSubscription = entityStatusTracker.observeTrips()
                    .subscribeOn(rxSchedulers.computation())
                    .observeOn(rxSchedulers.single())
                    .subscribeWith(object : LoggingSubscriber<EventMessage<TaskStatusUpdatedEventData>>() {
                        override fun onNext(event: EventMessage<TaskStatusUpdatedEventData>) {
                            handleTripStatusEvent(event)
                        }
                    })
            //to parent disposable
            disposables.add(tripStatusSubscription!!)
        }
    }

    /**
     * Replaces the last four characters with XXXX, e.g. "9876543210" becomes "987654XXXX". An
     * empty string is returned as is. Any other input needs at least four characters, and "1234"
     * becomes "XXXX".
     */
    private fun maskPhoneNumber(phoneNumber: String): String {
        return if (phoneNumber != "") {
            phoneNumber.substring(0, phoneNumber.length - 4) + "XXXX"
        } else {
            phoneNumber
        }
    }

    /**
     * Forwards the auto rejection event for an orderId
     */
    private fun forwardAutoRejection(orderId: Long, autoRejection: AutoRejectionData) {
        orderEventsCommunicatorProvider.get().handleAutoReject(orderId, autoRejection)
    }

    /**
     * Only LOGGED_OUT disposes the order-event subscription. The trip subscription and auto-reject
     * subscriptions are left as they are, and statuses other than the three named are ignored.
     */
    private fun handleDeStateChange(deState: ProfileStatus) {
        when (deState) {
            ProfileStatus.LOGGED_OUT -> {
                disposeOrderEvents()
                clearNotifications()
                orderEventsCommunicatorProvider.get().clear()
            }
            ProfileStatus.ON_DUTY, ProfileStatus.OFF_DUTY -> {
                subscribeOrderEvents()
                subscribeTripStatus()
            }
            else -> {
            }
        }
    }

    /**
     * Old auto-reject subscriptions for this job are disposed first, so a repeated assignment,
     * such as a resume in init followed by an ASSIGNED event, does not forward each rejection
     * twice.
     */
    private fun onOrderAssigned(jobLeg: JobEntity) {
        disposeAutoReject(jobLeg.jobId)
        orderEventsCommunicatorProvider.get().showAssignAlert(jobLeg)
        subscribeAutoReject(jobLeg.jobId)
    }

    /**
     * The job-leg id is both the auto-reject key and the id whose alert is dismissed.
     */
    private fun onOrderCompleted(orderId: Long, jobLeg: JobEntity?) {
        disposeAutoReject(orderId)
        orderEventsCommunicatorProvider.get().dismissOrderAlert(orderId)
    }

    /**
     * Uses the entity's jobId for the auto-reject key, while onOrderCompleted and
     * onOrderUnassigned use the event's job-leg id.
     */
    private fun onOrderConfirmed(jobLeg: JobEntity) {
        disposeAutoReject(jobLeg.jobId)
        orderEventsCommunicatorProvider.get().dismissJobLegAlert(jobLeg)
    }

    private fun onOrderUnassigned(orderId: Long, jobLeg: JobEntity?) {
        disposeAutoReject(orderId)
        orderEventsCommunicatorProvider.get().showUnassignAlert(orderId)
    }

    /**
     * Handles an order event i.e. unassigned, assigned, confirmed, etc.
     */
    private fun handleOrderEvent(event: EventMessage<JobLegStatusUpdatedEventData>) {
        // Non-terminal events stop here, before any notification or handler runs.
        if (!event.isTerminalEvent()) {
            // Ignore non-terminal events
            return
        }

        val jobLegStatus = event.eventType
        // Both values come from the optional event data, so either can be null.
        val orderId = event.data?.jobLegId
        val jobLegEntity = event.data?.jobLeg

        if (orderId == null) {
            return
        }

        // The notification is refreshed before the status handler runs, even when that handler
        // later returns early.
        showOrderStatusNotification(jobLegStatus, orderId, jobLegEntity)

        // CANCELLED goes through the unassign path but shows no notification text. ASSIGNED or
        // CONFIRMED with no entity return after the notification step.
        when (jobLegStatus) {
            "UNASSIGNED", "REJECTED", "CANCELLED" -> onOrderUnassigned(orderId, jobLegEntity)
            "ASSIGNED" -> onOrderAssigned(jobLegEntity ?: return)
            "COMPLETED" -> onOrderCompleted(orderId, jobLegEntity)
            "CONFIRMED" -> onOrderConfirmed(jobLegEntity ?: return)
        }
    }

    /**
     * Handles a notification action received i.e. dismissed, clicked. when action related to an orderId.
     *
     * @param notificationAction the [NotificationAction] that holds the action details.
     */
    private fun handleNotificationAction(notificationAction: NotificationAction<Any>) {
        // Only CLICKED and DISMISSED look up a callback. SHOW and any other type get null.
        // Callbacks stay stored after they fire.
        val callback: ((NotificationAction<Any>) -> Unit)? = when (notificationAction.type) {
            NotificationActionType.CLICKED -> clickCallbacks[notificationAction.notificationId]
            NotificationActionType.DISMISSED -> dismissCallbacks[notificationAction.notificationId]
            else -> {
                // Ignore
                null
            }
        }
        callback?.let { action ->
            letSafely {
                action(notificationAction)
            }
        }
    }

    /**
     * The task status is read and the value discarded.
     */
    private fun handleTripStatusEvent(event: EventMessage<TaskStatusUpdatedEventData>) {
        // Trip status updates are only read, no action is taken on them
        event.data?.task?.status
    }

    private fun trackNotificationAnalytics(action: NotificationActionType, message: String, orderId: Long, channelId: String) {
        // If the tracker has no trip for this id, the client order id is sent as an empty string.
        val orderEntity = entityStatusTracker.getTripById(orderId)
        val clientOrderId = orderEntity?.let { it.clientOrderId } ?: ""

        val properties = HashMap<String, Any>()
        // Channel, order id and client order id go into the properties under these keys and are
        // passed with the action and message.
        properties["f1"] = channelId
        properties["f7"] = orderId
        properties["f8"] = clientOrderId
        nativeAnalyticsTracker.trackNotificationAction(action, message, properties)
    }
}
