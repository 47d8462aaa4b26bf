/*
 * Watches trip status events on the computation scheduler. When a job leg reaches a terminal event
 * of type UNASSIGNED or COMPLETED, it asks the notification sync service to remove notifications
 * of a fixed set of message types. The single subscription field lets init be called repeatedly:
 * it subscribes only if there is no live subscription. destroy disposes that subscription, so a
 * later init creates a new one.
 */
package `in`.swiggy.deliveryapp.core.listeners

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.filter.StringEqualsFilter
import `in`.swiggy.deliveryapp.core.kotlin.isTerminalEvent
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.JobLegStatusUpdatedEventData
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import io.reactivex.disposables.Disposable
import timber.log.Timber

class TripStatusListener
constructor(private val service: NotificationSyncService, private val entityStatusTracker: TripStatusTracker, private val rxSchedulers: SchedulerProvider): LifecycleListener {
  // Stays null until the first init, and is kept after disposal so that its isDisposed state can
  // be checked.
  private var subscription: Disposable? = null

  // Does nothing if init never ran or the subscription is already disposed.
  override fun destroy() {
    if (subscription == null || subscription!!.isDisposed) {
      return
    }
    subscription!!.dispose()
  }

  // A second init while the subscription is still live returns early, so events are never handled
  // twice.
  override fun init() {
    if (subscription != null && !subscription!!.isDisposed) {
      return
    }
    Timber.tag(TAG).d("listening for sync updates")
    subscription = entityStatusTracker.observeEvents()
        .observeOn(rxSchedulers.computation())
        .subscribeOn(rxSchedulers.computation())
        .subscribeWith(object : LoggingSubscriber<EventMessage<JobLegStatusUpdatedEventData>>() {
          override fun onNext(event: EventMessage<JobLegStatusUpdatedEventData>) {
            handleStatusEvent(event)
          }
        })
  }

  // Only terminal events are considered, and of those only UNASSIGNED and COMPLETED lead to any
  // action. Other terminal types are logged and then ignored.
  fun handleStatusEvent(event: EventMessage<JobLegStatusUpdatedEventData>) {
    if (!event.isTerminalEvent()) {
      return
    }
    Timber.tag(TAG).d("received event : " + event.eventType)
    val eventType = event.eventType
    val data = event.data
    val jobLegId: Long? = data?.jobLegId?.toLong()
    val jobLegStatus = event.data?.jobLeg
    // Events without data or without a job leg id stop here, before any removal.
    if (jobLegId == null) {
      return
    }
    when (eventType) {
      "UNASSIGNED", "COMPLETED" -> {
        Timber.tag(TAG).d("job leg completed")
        // Pull the pending notifications of these types again once the job leg has ended
        val notificationMessageTypes: MutableList<StringEqualsFilter> = ArrayList()
        notificationMessageTypes.add(StringEqualsFilter("FOOD_ISSUES"))
        notificationMessageTypes.add(StringEqualsFilter("DE_ASSISTANCE"))
        notificationMessageTypes.add(StringEqualsFilter("CNR_UPDATE"))
        notificationMessageTypes.add(StringEqualsFilter("FOOD_PREPARED"))
        notificationMessageTypes.add(StringEqualsFilter("food_prepared"))
        // A null params map means removal is driven only by the message-type filters. Both
        // spellings of the food-prepared type are listed separately.
        service.removeNotifications(null, notificationMessageTypes)
      }
    }
  }

  companion object {
    private val TAG = TripStatusListener::class.java.simpleName
  }
}
