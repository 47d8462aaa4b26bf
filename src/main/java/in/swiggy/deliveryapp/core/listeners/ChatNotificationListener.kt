/*
 * Subscribes to the chat sync service's update stream on the single scheduler. For each event
 * whose data is a ChatEntity, it asks the handler factory for a chat handler and then hands the
 * same event back to the service's onDbUpdate. init must run before any events arrive. destroy
 * clears the disposables, which stops the subscription but keeps the container usable, so init can
 * be called again.
 */
package `in`.swiggy.deliveryapp.core.listeners

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.entities.ChatEntity
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.notification.ChatHandlerFactory
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import io.reactivex.disposables.CompositeDisposable

class ChatNotificationListener
constructor(private val service: ChatSyncService, private val handlerProvider: ChatHandlerFactory, private val rxSchedulers: SchedulerProvider): ManagedListener {
  val disposables = CompositeDisposable()

  override fun init() {
    disposables
        .add(service.updates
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

  // Events with null or non-chat data are dropped. A handler is created before the event is
  // forwarded back to the service.
  fun onEvent(event: EventMessage<Any>) {
    val data = event.data
    if (data != null && data is ChatEntity) {
      handlerProvider.createChatHandler(data)
      forwardEvent(event)
    }
  }

  fun forwardEvent(event: EventMessage<Any>) {
    service.onDbUpdate(event)
  }

  companion object {
    private val TAG = ChatNotificationListener::class.java.simpleName
  }
}
