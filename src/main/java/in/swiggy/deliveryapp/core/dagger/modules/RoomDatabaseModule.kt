/*
 * Opens a single Room database when the module is constructed and hands out adapters over its
 * DAOs. The database reference is set once in init, so every DAO method wraps a DAO from that same
 * database, and each call creates a new adapter object. provideStorage is the exception: it builds
 * its task runner from the schedulers alone and does not use the database.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import androidx.room.Room
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.storage.TaskRunner
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.room.AssistanceDaoImpl
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationDaoImpl
import `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegDaoImpl
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusRoomAdapter
import `in`.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.notification.room.NotificationRoomAdapter
import `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.room.TaskRoomAdapter
import `in`.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.trips.room.TripDaoAdapter
import `in`.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase
import `in`.swiggy.deliveryapp.core.data.storage.engine.room.RoomAsyncStorage

class RoomDatabaseModule(appContext: Context) {

    companion object {
        val TAG = RoomDatabaseModule::class.java.simpleName
    }

    private var database: RoomAppDatabase
    private val context = appContext

    init {
        // Room stores the database under the file name app-database in the app's database
        // directory, so changing this name would leave existing data behind in the old file.
        val dbBuilder = Room.databaseBuilder(
            appContext,
            RoomAppDatabase::class.java, "app-database"
        )
        // With destructive fallback, if no registered migration covers the path from the installed
        // schema version to the current one, Room drops and recreates the tables, so stored data
        // is lost instead of the app failing.
        dbBuilder.fallbackToDestructiveMigration()
        dbBuilder.addMigrations(*RoomAppDatabase.getMigrations())
        // Calling build() does not open the database file; Room opens it on the first DAO access.
        this.database = dbBuilder.build()
    }

    fun provideChatConversationsDao(): ConversationDao {
        return ConversationDaoImpl(database.chatDao)
    }

    fun provideAssistanceDao(): AssistanceDao {
        return AssistanceDaoImpl(database.assistanceDao)
    }

    fun provideStorage(rxSchedulers: SchedulerProvider): TaskRunner {
        return RoomAsyncStorage(rxSchedulers)
    }

    fun provideJobLegsDao(): JobLegDao {
        return JobLegDaoImpl(database.jobLegsDao)
    }

    fun provideLazyStatusDao(): LazyStatusDao {
        return LazyStatusRoomAdapter(database.lazyStatusDao)
    }

    fun provideNotificationDao(): NotificationDao {
        return NotificationRoomAdapter(database.notificationDao)
    }

    fun provideTasksDao(): TaskDao {
        return TaskRoomAdapter(database.tasksDao)
    }

    fun provideTripsDao(): TripDao {
        return TripDaoAdapter(database.tripsDao)
    }
}
