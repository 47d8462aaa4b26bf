/*
 * Declares the Room operations for the notification table. Reads go only through a raw query built
 * by the caller, and inserts replace any row whose primary key already exists.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.notification.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery
import `in`.swiggy.deliveryapp.core.data.entities.room.NotificationEntity

@Dao
interface NotificationRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: NotificationEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<NotificationEntity>)

    /**
     * Room cannot check this SQL at compile time, so the columns the query returns must map onto
     * NotificationEntity when it runs.
     */
    @RawQuery
    fun getNotifications(query: SupportSQLiteQuery): List<NotificationEntity>

    @Query("DELETE FROM notification WHERE timeExpiry < :time")
    fun deleteExpiredBefore(time: Long)

    @Query("DELETE FROM notification WHERE id IN (:ids)")
    fun deleteByIds(ids: List<Long>)

    @Query("SELECT count(*) from notification")
    fun count(): Long

    @Query("DELETE FROM notification WHERE id = :notificationId")
    fun deleteById(notificationId: Long)

    @Query("DELETE FROM notification")
    fun clear()

    /**
     * Rows are matched by the primary keys of the given entities, and their other fields are not
     * compared.
     */
    @Delete
    fun deleteNotifications(notifications: List<NotificationEntity>)
}
