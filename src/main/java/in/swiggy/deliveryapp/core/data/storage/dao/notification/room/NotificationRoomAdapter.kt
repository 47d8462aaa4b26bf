/*
 * Backs NotificationDao with Room. Reads build one SQL statement from a key-value filter map, run
 * it as a raw query and map each row to NotificationData. Writes and deletes map the other way
 * through NotificationEntity. getById and getAll use the same filter path with no map. Events
 * handed to onUpdate are pushed into a shared processor that observeUpdates exposes, so the
 * adapter also relays change events to its observers.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.notification.room

import androidx.sqlite.db.SimpleSQLiteQuery
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.data.entities.room.NotificationEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import timber.log.Timber

/**
 * A PublishProcessor delivers only the events emitted after a subscriber joins, and earlier events
 * are not replayed.
 */
class NotificationRoomAdapter(
    private val notificationDao: NotificationRoomDao,
    private val dbUpdatesSubject: PublishProcessor<SequencedEvent<Any>> = PublishProcessor.create(),
) : NotificationDao {


    override fun count(): Long = notificationDao.count()

    override fun getNotifications(queryMap: Map<String, Any?>?): List<NotificationData> {
        val queryString = StringBuilder()
        queryString.append("SELECT ")
            .append("* ")
            .append("FROM notification")

        var offset: String? = null
        var limit: String? = null
        val criteria = mutableListOf<String>()
        // values for the "?" placeholders, in the order of the criteria
        val args = mutableListOf<String>()
        // Unknown keys are ignored. The offset, limit and id values are written into the SQL, so
        // they must be numbers; JS numbers arrive as doubles, e.g. 5.0, so each goes through
        // Double to Long.
        queryMap?.forEach { (key, value) ->
            when(key) {
                "offset" -> offset = "OFFSET ${value.toString().toDouble().toLong()}"
                "limit" -> limit = "LIMIT ${value.toString().toDouble().toLong()}"
                "persistence" -> {
                    // A notification with no persistence value matches any persistence asked for.
                    criteria.add("(persistence = ? OR persistence is NULL OR persistence = '')")
                    args.add(value.toString())
                }
                "id" -> criteria.add("id = ${value.toString().toDouble().toLong()}")
                "timeExpiry" -> {
                    criteria.add("timeExpiry = ?")
                    args.add(value.toString())
                }
                "apiExpiry" -> {
                    criteria.add("apiExpiry = ?")
                    args.add(value.toString())
                }
                "action" -> {
                    // The action asked for is the notification's type, stored as deepLinkUrl.
                    criteria.add("deepLinkUrl = ?")
                    args.add(value.toString())
                }
                "label" -> {
                    criteria.add("label = ?")
                    args.add(value.toString())
                }
            }
        }
        // The criteria and args are added in step, so the placeholders line up. For example,
        // {label=a, action=b} gives "... WHERE label = ? AND deepLinkUrl = ? ORDER BY id DESC" with
        // args [a, b].
        if(criteria.isNotEmpty()) {
            queryString.append(" WHERE ")
            criteria.forEachIndexed { index, criterion ->
                if (index != 0) queryString.append(" AND ")
                queryString.append(" ").append(criterion).append(" ")
            }
        }
        queryString.append(" ORDER BY id DESC")
        if(limit !=null) {
            queryString.append(" ").append(limit).append(" ")
        }
        if(offset !=null) {
            // SQLite accepts OFFSET only after a LIMIT, and LIMIT -1 means no upper bound. For
            // example, {offset=10.0} ends the query with ORDER BY id DESC LIMIT -1 OFFSET 10.
            if(limit == null) queryString.append(" LIMIT -1 ")
            queryString.append(" ").append(offset).append(" ")
        }
        // Only the "?" values are bound as arguments, so the logged text below shows the
        // placeholders and not the values.
        val query = SimpleSQLiteQuery(queryString.toString().trim(), args.toTypedArray())
        Timber.tag(TAG).d("#$#$ [Raw Query] to get notifications: ${queryString.toString().trim()}")
        return notificationDao.getNotifications(query).map {
            it.toNotificationData()
        }
    }

    override fun deleteByIds(ids: List<Long>) = notificationDao.deleteByIds(ids)
    /**
     * Dividing milliseconds by 1000 compares timeExpiry as seconds since the epoch. A row expiring
     * exactly now is kept because the query uses strictly less than.
     */
    override fun deleteExpired() = notificationDao.deleteExpiredBefore(System.currentTimeMillis() / 1000L)
    override fun insertAll(notifications: List<NotificationData>) = notificationDao.insertAll(notifications.map { NotificationEntity.fromNotificationData(it) })
    override fun deleteNotifications(notifications: List<NotificationData>) = notificationDao.deleteNotifications(notifications.map { NotificationEntity.fromNotificationData(it) })
    override fun deleteById(notificationId: Long) = notificationDao.deleteById(notificationId)

    /**
     * Each event goes to every current subscriber of observeUpdates, on the caller's thread.
     */
    override fun onUpdate(dbUpdateEvent: SequencedEvent<Any>) {
        dbUpdatesSubject.onNext(dbUpdateEvent)
    }

    override fun observeUpdates(): Flowable<SequencedEvent<Any>> = dbUpdatesSubject

    override fun put(item: NotificationData): Long = notificationDao.insert(NotificationEntity.fromNotificationData(item))

    companion object {
        private val TAG = NotificationRoomAdapter::class.java.simpleName
    }

    /**
     * Loads every notification, newest id first, and scans them in memory, returning null when no
     * notificationId matches.
     */
    override fun getById(primaryKey: Long): NotificationData? =
        getNotifications(null).firstOrNull { it.notificationId == primaryKey }

    override fun clear() = notificationDao.clear()

    /**
     * Converts the vararg array to a list and reuses the list overload, so both forms delete with
     * one IN query.
     */
    override fun deleteByIds(vararg primaryKey: Long) = deleteByIds(primaryKey.toList())

    override fun getAll(): List<NotificationData> = getNotifications(null)
}
