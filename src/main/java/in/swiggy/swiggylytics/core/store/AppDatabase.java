/*
 * Lazily builds one shared Room database file, "analytics-database", that stores events through
 * EventDao.
 */
package in.swiggy.swiggylytics.core.store;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase instance;

    public abstract EventDao getEventDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding an Activity; a
            // version change with no migration wipes and recreates the tables.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    "analytics-database").fallbackToDestructiveMigration().build();
        }
        return instance;
    }
}
