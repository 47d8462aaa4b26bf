/*
 * Keeps notification rows in the NotificationDao and relays the DAO's update stream to listeners.
 * At construction it subscribes to observeUpdates on the single scheduler. It turns each non-null
 * SequencedEvent into an EventMessage named after its event type, and publishEvent sends that
 * message both to a processor shared by every instance and to the React event emitter. Writes and
 * deletes go straight to the DAO, and updateNotification and removeNotifications then pass a
 * SequencedEvent to the DAO's onUpdate through handleStorageUpdate. Queries take a DAO filter map
 * first and then narrow the rows with in-memory predicates.
 */
package `in`.swiggy.deliveryapp.core.services.sync

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.filter.ListFilter
import `in`.swiggy.deliveryapp.core.filter.NotificationPredicate
import `in`.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.subscribers.DisposableSubscriber
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.Calendar

class NotificationUpdatesManager(
    private val notificationDao: NotificationDao,
    private val dbUpdatesRNEventEmitter: ReactEventEmitter,
    private val rxSchedulers: SchedulerProvider
) : NotificationSyncService {

    companion object {
        val TAG: String = NotificationUpdatesManager::class.java.simpleName
        /**
         * Held in the companion, so every instance publishes into and exposes this one processor;
         * as a PublishProcessor it gives a subscriber only the events emitted after it subscribes.
         */
        private val eventProcessor: PublishProcessor<EventMessage<Any>> = PublishProcessor.create<EventMessage<Any>>()
    }

    override fun observeEvents(): Flowable<EventMessage<Any>> = eventProcessor

    private val disposables = HashMap<String, Disposable>()

    private val compositeDisposable = CompositeDisposable()

    /**
     * The subscription starts in the constructor, so events are relayed as soon as the manager
     * exists, with no separate start call.
     */
    init {
        notificationDao
                .observeUpdates()
                .subscribeOn(rxSchedulers.single())
                .subscribeWith(object : DisposableSubscriber<SequencedEvent<Any>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(event: SequencedEvent<Any>?) {
                        if (event != null) {
                            Timber.v("#$#$ notification update event with name $event")
                            publishEvent(EventMessage<Any>(event.eventType.name, event.data))
                        }
                    }

                    // Under the Reactive Streams contract no onNext follows onError, so after a
                    // failure no further notification updates are published.
                    override fun onError(e: Throwable) {
                        Timber.e(e, "notification update stream failed")
                    }
                })
    }

    override fun deleteNotifications(ids: List<Long>) {
        notificationDao.deleteByIds(ids)
    }

    override fun updateNotification(notification: NotificationData, callback: SyncErrorCallback?) {

        Timber.v("#$#$ updateNotification with data $notification")
        // StringUtils.isEmpty covers both null and "". When the notification asks for an update,
        // the stored rows of its type are deleted before the notification itself is stored.
        if (notification.shouldUpdate && !StringUtils.isEmpty(notification.deepLinkUrl)) {
            val action = notification.deepLinkUrl
            val map = HashMap<String, Any?>()
            map["action"] = action
            notificationDao.deleteNotifications(notificationDao.getNotifications(map))
        }

        // The notification is stored whether or not shouldUpdate is set; only the cleanup above
        // depends on it.
        notificationDao.put(notification)

        // The UPDATE event carries a new NotificationData with only source set to database, not
        // the notification just stored.
        handleStorageUpdate(SequencedEvent(UpdateType.UPDATE, NotificationData().apply {
            source = "database"
        }))


    }

    override fun clearNotifications() {
        // Takes the current time minus 30 days in epoch milliseconds and hands that number to
        // deleteById.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -30)
        notificationDao.deleteById(calendar.timeInMillis)
    }

    override fun getNotificationCount() = notificationDao.count()

    override fun getNotifications(map: Map<String, Any?>?, criteriaList: List<NotificationPredicate<NotificationData>>): List<NotificationData> {

        Timber.v("#$#$  getNotifications with map $map & $criteriaList")
        var list = notificationDao.getNotifications(map)
        // Each pass filters the previous pass's output, so the predicates narrow the list in turn;
        // an empty criteriaList returns the DAO result as it is.
        for (notificationPredicate in criteriaList) {
            list = ListFilter.filter(list, notificationPredicate)
        }
        return list
    }

    override fun deleteExpiredNotifications() {
        notificationDao.deleteExpired()
    }

    override fun removeNotifications(map: Map<String, Any?>?, criteriaList: List<NotificationPredicate<NotificationData>>) {

        Timber.v("#$#$  inside remove ")


        // Unlike getNotifications, each predicate filters a fresh DAO query rather than the
        // previous result, so a row matching any one predicate is deleted.
        if (criteriaList.isEmpty().not()) {


            for (predicate in criteriaList) {

                val predicateResult = ListFilter.filter(notificationDao.getNotifications(map), predicate)
                notificationDao.deleteNotifications(predicateResult)

            }
        } else {

            // With no predicates, every row matched by the map is deleted.
            notificationDao.deleteNotifications(notificationDao.getNotifications(map))

        }

        handleStorageUpdate(SequencedEvent(UpdateType.REMOVED, NotificationData().apply {
            source = "database"
        }))


    }

    /**
     * Sends the same message to in-process subscribers of observeEvents and to the React emitter.
     */
    private fun publishEvent(event: EventMessage<Any>) {
        eventProcessor.onNext(event)
        dbUpdatesRNEventEmitter.onEvent(event)
    }

    override fun handleStorageUpdate(dbUpdateEvent: SequencedEvent<Any>) {
        notificationDao.onUpdate(dbUpdateEvent)
    }

}
