/*
 * Backs NonConfigAppDatabase with the same `event` table layout as the other database, but at
 * schema version 1 and with NonConfigEventDaoImpl as its DAO. createOpenHelper returns a helper
 * whose delegate builds, drops and validates the table. Each open records the handle, starts
 * change tracking and then notifies callbacks. clearAllTables empties the table and compacts the
 * file, and getEventDao hands out one shared DAO.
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
public final class NonConfigAppDatabase_Impl extends NonConfigAppDatabase {
  /**
   * getEventDao sets this once; it is volatile so the unlocked first read there sees a fully built
   * DAO.
   */
  public volatile EventDao _eventDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The file records version 1. Raising it without a migration lets the destructive fallback
    // from NonConfigAppDatabase drop and rebuild the event table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The instrumented call is chosen only when the handle is a framework SQLiteDatabase; both
        // branches carry the same SQL, so keep the two copies identical.
        if ((Object) _db instanceof SQLiteDatabase) {
          // The column set and each column's nullability match the other database exactly, and
          // must also match onValidateSchema below.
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
          // The identity hash is the same string the other database stores, since both describe
          // the same table. It must equal the first hash given to RoomOpenHelper below.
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

        // Callbacks hear about the wipe only after the table is dropped; the null check covers
        // databases built without callbacks.
        if (NonConfigAppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NonConfigAppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NonConfigAppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (NonConfigAppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NonConfigAppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NonConfigAppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the handle first lets internalInitInvalidationTracker and the callbacks use the
        // now-open database.
        NonConfigAppDatabase_Impl.this.mDatabase = _db;
        NonConfigAppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (NonConfigAppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = NonConfigAppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            NonConfigAppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs ahead of every migration to remove full-text-search sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema has nine columns, with uid as primary-key column 1 and no foreign
        // keys or indices. TableInfo.read returns what the file really holds. If, say, time_stamp
        // were nullable there, equals fails and the result carries both descriptions for the error
        // Room raises.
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
    // Hands the wired configuration to the factory chosen when the database was built; the
    // delegate callbacks run through the helper it returns.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Room throws on the main thread unless main-thread queries were allowed, because the delete
    // and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The transaction ends here even when the delete fails. A full WAL checkpoint then flushes
      // the log, and VACUUM, which SQLite rejects inside a transaction, runs only when the caller
      // holds none.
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
    // Change tracking covers the event table alone, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event");
  }

  @Override
  public EventDao getEventDao() {
    // Double-checked on a volatile field, so only one NonConfigEventDaoImpl is ever created even under
    // concurrent calls.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new NonConfigEventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converter classes NonConfigEventDaoImpl requires, as listed by its
    // getRequiredConverters.
    _typeConvertersMap.put(EventDao.class, NonConfigEventDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
