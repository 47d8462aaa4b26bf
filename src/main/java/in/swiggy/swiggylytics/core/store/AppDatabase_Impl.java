/*
 * Supplies the concrete Room database behind AppDatabase, built around a single `event` table. The
 * delegate in createOpenHelper creates the table on first open, drops it on a destructive
 * migration and checks the stored schema on every open. onOpen stores the live handle before
 * change tracking and user callbacks start. clearAllTables empties and compacts the file, and
 * getEventDao hands out one shared EventDaoImpl.
 */
package in.swiggy.swiggylytics.core.store;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Instrumented
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * getEventDao creates this lazily and reads it without locking, which is why it is volatile.
   */
  public volatile EventDao _eventDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2; when the stored version differs and no migration exists, the destructive
    // fallback set in AppDatabase makes Room call dropAllTables and then createAllTables, losing
    // every stored event.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A framework SQLiteDatabase handle goes through the instrumentation wrapper, and any
        // other handle goes straight to execSQL. Both branches run identical SQL, so a schema edit
        // must be made in both.
        if ((Object) _db instanceof SQLiteDatabase) {
          // The boolean flags and the timestamp are INTEGER NOT NULL while the text columns allow
          // null; onValidateSchema must describe exactly these columns.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `event` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postable_data` TEXT, `event_type` TEXT, `screen_name` TEXT, `object_name` TEXT, `is_real_time` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, `is_orphan` INTEGER NOT NULL, `is_in_memory` INTEGER NOT NULL)"); } else
        {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postable_data` TEXT, `event_type` TEXT, `screen_name` TEXT, `object_name` TEXT, `is_real_time` INTEGER NOT NULL, `time_stamp` INTEGER NOT NULL, `is_orphan` INTEGER NOT NULL, `is_in_memory` INTEGER NOT NULL)");
        }

        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"); } else
        {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }

        if ((Object) _db instanceof SQLiteDatabase) {
          // Row 42 records the identity hash, which must equal the first hash passed to
          // RoomOpenHelper below or the open-time identity check fails.
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '69270177e2bf2f33c4fc7e8ff38159d9')"); } else
        {
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '69270177e2bf2f33c4fc7e8ff38159d9')");
        }

      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `event`"); } else
        {
          _db.execSQL("DROP TABLE IF EXISTS `event`");
        }

        // mCallbacks is null when no callback was added at build time, so each notification loop
        // is guarded.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle must be stored before the invalidation tracker is initialised and before
        // callbacks run, since both work on the open database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type affinity, not-null flag, primary-key position and
        // default. uid is key position 1 and every other column 0. For example, if the file's
        // is_orphan column allowed null, the two descriptions would not be equal and the open
        // would fail with the Expected and Found texts.
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(9);
        _columnsEvent.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsEvent.put("postable_data", new TableInfo.Column("postable_data", "TEXT", false, 0, null, 1));
        _columnsEvent.put("event_type", new TableInfo.Column("event_type", "TEXT", false, 0, null, 1));
        _columnsEvent.put("screen_name", new TableInfo.Column("screen_name", "TEXT", false, 0, null, 1));
        _columnsEvent.put("object_name", new TableInfo.Column("object_name", "TEXT", false, 0, null, 1));
        _columnsEvent.put("is_real_time", new TableInfo.Column("is_real_time", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("is_orphan", new TableInfo.Column("is_orphan", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("is_in_memory", new TableInfo.Column("is_in_memory", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "event");
        if (! _infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "event(in.swiggy.swiggylytics.core.store.EventTable).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "69270177e2bf2f33c4fc7e8ff38159d9", "b6af790e364ef90f2ba3d3757a64c9db");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The configured factory builds the real helper with the RoomOpenHelper as its callback, so
    // the delegate methods above run on create, upgrade and open.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Unless main-thread queries were allowed, Room throws here on the main thread, because the
    // delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so even a failed delete ends the transaction. The FULL checkpoint
      // moves write-ahead log pages into the main file. VACUUM, which SQLite refuses inside a
      // transaction, runs only when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the event table is observed, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event");
  }

  @Override
  public EventDao getEventDao() {
    // The fast path skips locking once the DAO exists, and the second null check inside the lock
    // stops two racing threads from creating two instances.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Declares the converter classes EventDaoImpl needs, as returned by its emptyClassList.
    _typeConvertersMap.put(EventDao.class, EventDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }
}
