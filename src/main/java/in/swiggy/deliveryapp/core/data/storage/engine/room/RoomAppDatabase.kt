/*
 * Base class for the app's Room database. It exposes one DAO per stored area and holds the schema
 * migrations, which for now are only version 1 to 2, widening the notification table.
 */
package `in`.swiggy.deliveryapp.core.data.storage.engine.room

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.room.AssistanceRoomDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationRoomDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegRoomDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusRoomDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.notification.room.NotificationRoomDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.room.TaskRoomDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.trips.room.RoomTripDao

abstract class RoomAppDatabase : RoomDatabase() {

    companion object {

        /**
         * SQLite adds one column per ALTER TABLE statement, so each definition gets its own
         * statement. Existing rows get NULL in the new nullable columns.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // isRead is the only NOT NULL column and needs its DEFAULT 0, because SQLite
                // rejects adding a NOT NULL column without a non-null default.
                listOf(
                        " label TEXT ",
                        "category TEXT ",
                        "importance TEXT ",
                        "persistence TEXT ",
                        "deepLinkUrl TEXT ",
                        "showRunningTimer TEXT ",
                        "priority INTEGER ",
                        "sentTimestamp INTEGER ",
                        "expiryTimestamp INTEGER ",
                        "imageUrl TEXT ",
                        "isRead INTEGER DEFAULT 0 NOT NULL").forEach { column ->
                    database.execSQL("ALTER TABLE notification ADD COLUMN $column ")
                }
            }
        }

        /** Every migration path between the schema versions, oldest first. */
        fun getMigrations(): Array<Migration> = arrayOf(MIGRATION_1_2)
    }

    /**
     * Room's generated subclass supplies each DAO instance.
     */
    abstract val jobLegsDao: JobLegRoomDao
    abstract val lazyStatusDao: LazyStatusRoomDao
    abstract val assistanceDao: AssistanceRoomDao
    abstract val tasksDao: TaskRoomDao
    abstract val chatDao: ConversationRoomDao
    abstract val notificationDao: NotificationRoomDao
    abstract val tripsDao: RoomTripDao

}
