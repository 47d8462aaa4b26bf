/*
 * Subscribes to notification sync events on the single scheduler. For each NotificationData, it
 * gets a handler from the factory, decides whether the service should be told about the
 * notification, and then lets the handler run. Only data whose source is "fcm" is forwarded to
 * updateNotification, and a fixed set of deep-link actions is held back even then. MEETING_CANCEL
 * removes persistent messages instead of being forwarded. destroy clears the subscription, and
 * init can subscribe again.
 */
package `in`.swiggy.deliveryapp.core.listeners

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.notification.NotificationHandlerFactory
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import io.reactivex.disposables.CompositeDisposable

class NotificationDataListener
constructor(private val service: NotificationSyncService, private val handlerProvider: NotificationHandlerFactory, private val rxSchedulers: SchedulerProvider): LifecycleListener {
  private val disposables = CompositeDisposable()

  override fun init() {
    disposables
        .add(service.observeEvents()
               .subscribeOn(rxSchedulers.single())
               .observeOn(rxSchedulers.single())
               .subscribeWith(object : LoggingSubscriber<EventMessage<Any>>() {
                 override fun onNext(event: EventMessage<Any>) {
                   onEvent(event)
                 }
               }))
  }

  override fun destroy() {
    disposables.clear()
  }

  // Events whose data is null or is not NotificationData are ignored.
  fun onEvent(event: EventMessage<Any>) {
    val data = event.data
    if (data != null && data is NotificationData) {
      val notificationData = data
      val handler = handlerProvider.createHandler(notificationData)
      // Data from any source other than "fcm" skips forwarding and removal and only reaches the
      // handler.
      if ("fcm" == notificationData.source) {
        // These FCM actions are not forwarded to the sync service
        when (notificationData.deepLinkUrl) {
          "UPDATE_BATCH" -> {}
          "UPLOAD_LOGS" -> {}
          "MEETING_CANCEL" -> {
            // The removal is keyed by the action parameter alone, with an empty list of
            // message-type filters.
            val params: MutableMap<String, String> = HashMap()
            params.put("action", "PERSISTENT_MESSAGE")
            service.removeNotifications(params, emptyList())
          }
          "CONTENT_UPDATED" -> {}
          "COLLECT_LOCATION" -> {}
          else -> forwardNotification(notificationData)
        }
      }
      // A null handler means nothing further happens. Otherwise it runs after any forwarding or
      // removal above.
      handler?.handle(notificationData)
    }
  }

  private fun forwardNotification(data: NotificationData) {
    service.updateNotification(data)
  }

  companion object {
    private val TAG = NotificationDataListener::class.java.simpleName
  }
}
