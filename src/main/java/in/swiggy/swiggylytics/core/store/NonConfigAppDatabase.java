/*
 * Lazily builds a second shared Room database file, "swiggylytics-database", with the same
 * EventDao access as AppDatabase.
 */
package in.swiggy.swiggylytics.core.store;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class NonConfigAppDatabase extends RoomDatabase {

    public static NonConfigAppDatabase instance;

    public abstract EventDao getEventDao();

    public static synchronized NonConfigAppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this singleton from holding an Activity, and the
            // destructive fallback rebuilds the tables when the version changes without a
            // migration.
            instance = Room.databaseBuilder(context.getApplicationContext(), NonConfigAppDatabase.class,
                    "swiggylytics-database").fallbackToDestructiveMigration().build();
        }
        return instance;
    }
}
