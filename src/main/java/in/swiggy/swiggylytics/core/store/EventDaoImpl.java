/*
 * Stores and reads rows of the SQLite `event` table through Room, copying the nine fields of an
 * EventTable to columns and back. Writes go through an insert adapter, an update adapter keyed on
 * uid, and seven reusable shared statements, all built once in the constructor. Each write refuses
 * the main thread, acquires any pooled statement and binds it, runs inside a transaction, then
 * ends the transaction and releases the statement in a finally block, so a failure rolls back and
 * still returns pooled objects. Each read binds an optional limit, runs the query, and turns each
 * cursor row into a new EventTable. The flags is_real_time, is_orphan and is_in_memory decide
 * which rows each query or delete reaches.
 */
package in.swiggy.swiggylytics.core.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventDaoImpl implements EventDao {
  /**
   * The handle that all methods share: each one calls assertNotMainThread on it, and each write
   * opens and ends its transaction on it.
   */
  public final RoomDatabase database;

  /**
   * Insert adapter used by insertEvent and insertEvents; it holds the INSERT text and the rule for
   * binding one EventTable to the nine placeholders.
   */
  public final EntityInsertionAdapter<EventTable> insertionAdapterOfEventTable;

  /**
   * Update adapter used by updateEvent and updateEvents; it rewrites every column of the row whose
   * uid matches the given object.
   */
  public final EntityDeletionOrUpdateAdapter<EventTable> updateAdapterOfEventTable;

  /**
   * Clears the orphan flag without deleting anything; deleteAllEvents uses it.
   */
  public final SharedSQLiteStatement clearOrphansStatement;

  /**
   * Deletes orphan rows that are not real-time; resetEvents uses it.
   */
  public final SharedSQLiteStatement deleteNonRealTimeOrphansStatement;

  /**
   * Deletes orphan rows that are real-time; deleteOrphanEvents uses it.
   */
  public final SharedSQLiteStatement deleteRealTimeOrphansStatement;

  /**
   * Deletes every orphan row whatever its real-time flag; clearMemoryEvents uses it.
   */
  public final SharedSQLiteStatement deleteOrphansStatement;

  /**
   * Deletes the single row with a given uid; deleteEventById binds the uid for each call.
   */
  public final SharedSQLiteStatement deleteByUidStatement;

  /**
   * Deletes up to a bound number of rows; markEventsOrphan binds that number for each call.
   */
  public final SharedSQLiteStatement deleteLimitStatement;

  /**
   * Deletes every row of the table with no filter.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  /**
   * Builds every adapter and statement against the same database, so they all share its connection
   * and transactions. A SharedSQLiteStatement compiles its SQL on first use and hands out that one
   * compiled statement again while no other caller holds it.
   */
  public EventDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapterOfEventTable = new EntityInsertionAdapter<EventTable>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate uid, throw and undo this
        // statement. The caller's transaction then skips setTransactionSuccessful and rolls back.
        // nullif(?, 0) sends a uid of 0 as NULL instead of the number 0.
        return "INSERT OR ABORT INTO `event` (`uid`,`postable_data`,`event_type`,`screen_name`,`object_name`,`is_real_time`,`time_stamp`,`is_orphan`,`is_in_memory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventTable value) {
        // Placeholder 1 holds the raw uid, and nullif in the SQL turns 0 into NULL. For example, a
        // new object with uid 0 binds 0 here, and the database receives NULL.
        statement.bindLong(1, value.getUid());
        // Android statements reject a null String passed to bindString, so each nullable text
        // column goes through bindNull instead. This keeps SQL NULL distinct from an empty string.
        if (value.getPostableData() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPostableData());
        }
        if (value.getEventType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEventType());
        }
        if (value.getScreenName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getScreenName());
        }
        if (value.getObjectName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getObjectName());
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. The
        // read methods turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isRealTime() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // The timestamp is bound as a 64-bit integer with no conversion.
        statement.bindLong(7, value.getTimeStamp());
        final int _tmp_1;
        _tmp_1 = value.isOrphan() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isInMemory() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
      }
    };
    this.updateAdapterOfEventTable = new EntityDeletionOrUpdateAdapter<EventTable>(__db) {
      @Override
      public String createQuery() {
        // The uid appears twice: slot 1 in SET and slot 10 in WHERE. If no row has that uid,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `event` SET `uid` = ?,`postable_data` = ?,`event_type` = ?,`screen_name` = ?,`object_name` = ?,`is_real_time` = ?,`time_stamp` = ?,`is_orphan` = ?,`is_in_memory` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventTable value) {
        // Slot 1 rewrites uid with the same value used in the WHERE clause, so the row keeps its
        // key.
        statement.bindLong(1, value.getUid());
        if (value.getPostableData() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPostableData());
        }
        if (value.getEventType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getEventType());
        }
        if (value.getScreenName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getScreenName());
        }
        if (value.getObjectName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getObjectName());
        }
        // The same 1/0 encoding as the insert adapter, so an updated row reads back exactly like
        // an inserted one.
        final int _tmp;
        _tmp = value.isRealTime() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.getTimeStamp());
        final int _tmp_1;
        _tmp_1 = value.isOrphan() ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isInMemory() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        // Slot 10 selects the target row. It binds the same getUid() as slot 1, so both slots
        // always agree.
        statement.bindLong(10, value.getUid());
      }
    };
    this.clearOrphansStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows that currently have is_orphan = 1 are touched, and they stay in the table with
        // the flag set to 0.
        return "UPDATE event SET is_orphan=0 WHERE is_orphan = 1";
      }
    };
    this.deleteNonRealTimeOrphansStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps real-time orphans and removes only those whose is_real_time is 0.
        return "DELETE FROM event WHERE is_orphan=1 AND is_real_time=0";
      }
    };
    this.deleteRealTimeOrphansStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The mirror of the statement above: only real-time orphans are removed.
        return "DELETE FROM event WHERE is_orphan=1 AND is_real_time=1";
      }
    };
    this.deleteOrphansStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the union of the two previous deletes in one statement.
        return "DELETE FROM event WHERE is_orphan=1";
      }
    };
    this.deleteByUidStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound per call, so this one statement serves any uid.
        return "DELETE FROM event WHERE uid=?";
      }
    };
    this.deleteLimitStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery has no ORDER BY, so which rows fall within the limit follows SQLite's scan
        // order. In SQLite, a LIMIT of 0 selects nothing and a negative LIMIT means no bound, so
        // binding -1 deletes every row.
        return "DELETE FROM event WHERE event.uid IN (SELECT uid FROM event LIMIT?)";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes whatever its flags are.
        return "DELETE FROM event";
      }
    };
  }

  @Override
  public void insertEvent(final EventTable eventTable) {
    // Throws on the main thread unless the database was built to allow main-thread queries. Every
    // method here makes this same check before it does any work.
    database.assertNotMainThread();
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
    // the insert back instead of committing it.
    database.beginTransaction();
    try {
      insertionAdapterOfEventTable.insert(eventTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAllEvents() {
    database.assertNotMainThread();
    // The statement is acquired before the transaction opens and released only after
    // endTransaction, so it goes back to the pool on success and on failure alike.
    final SupportSQLiteStatement _stmt = clearOrphansStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearOrphansStatement.release(_stmt);
    }
  }

  @Override
  public void insertEvents(final EventTable... eventTable) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      insertionAdapterOfEventTable.insert(eventTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteEventById(final int uid) {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
    // Binding happens before the transaction starts, and the value stays on the pooled statement
    // until it is released and rebound.
    _stmt.bindLong(1, uid);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByUidStatement.release(_stmt);
    }
  }

  @Override
  public void resetEvents() {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteNonRealTimeOrphansStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteNonRealTimeOrphansStatement.release(_stmt);
    }
  }

  @Override
  public void deleteOrphanEvents() {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteRealTimeOrphansStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteRealTimeOrphansStatement.release(_stmt);
    }
  }

  @Override
  public void clearMemoryEvents() {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteOrphansStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteOrphansStatement.release(_stmt);
    }
  }

  @Override
  public void markEventsOrphan(final int limit) {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteLimitStatement.acquire();
    // The limit is bound as the subquery's LIMIT parameter. The number of rows removed is not
    // returned to the caller.
    _stmt.bindLong(1, limit);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteLimitStatement.release(_stmt);
    }
  }

  @Override
  public void updateEvent(final EventTable eventTable) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      updateAdapterOfEventTable.handle(eventTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateEvents(final EventTable... eventTable) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      updateAdapterOfEventTable.handleMultiple(eventTable);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int countEvents() {
    final String _sql = "SELECT COUNT(*) FROM event";
    // A pooled query object with no bind arguments. It must be released in finally so the pool
    // gets it back even when the read throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    // The cursor is read straight from the database. Closing it in finally frees its window
    // whether the method returns or throws.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback only applies if the cursor is
      // unexpectedly empty. An empty table gives 0 through the first branch.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventTable> getAllEvents() {
    final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row. A
      // missing column throws here before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfIsOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
      final int _cursorIndexOfIsInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
      // The list is sized to the cursor's row count up front, so it does not grow while rows are
      // added.
      final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns an
      // empty list, never null.
      while (_cursor.moveToNext()) {
        final EventTable _item;
        _item = new EventTable();
        // uid is read as an int, matching the int parameter of deleteEventById.
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpPostable_data;
        // NULL columns stay null on the object, matching how the adapters bind a null string as
        // NULL.
        if (_cursor.isNull(_cursorIndexOfPostableData)) {
          _tmpPostable_data = null;
        } else {
          _tmpPostable_data = _cursor.getString(_cursorIndexOfPostableData);
        }
        _item.setPostableData(_tmpPostable_data);
        final String _tmpEvent_type;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEvent_type = null;
        } else {
          _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEvent_type);
        final String _tmpScreen_name;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreen_name = null;
        } else {
          _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        }
        _item.setScreenName(_tmpScreen_name);
        final String _tmpObject_name;
        if (_cursor.isNull(_cursorIndexOfObjectName)) {
          _tmpObject_name = null;
        } else {
          _tmpObject_name = _cursor.getString(_cursorIndexOfObjectName);
        }
        _item.setObjectName(_tmpObject_name);
        final boolean _tmpIs_real_time;
        final int _tmp;
        // Any nonzero stored value counts as true. A stored 1 or 2 gives true, and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIs_real_time = _tmp != 0;
        _item.setRealTime(_tmpIs_real_time);
        final long _tmpTime_stamp;
        // The timestamp is read as a long, so the full 64-bit value written by the adapters comes
        // back unchanged.
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTime_stamp);
        final boolean _tmpIs_orphan;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOrphan);
        _tmpIs_orphan = _tmp_1 != 0;
        _item.setOrphan(_tmpIs_orphan);
        final boolean _tmpIs_in_memory;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInMemory);
        _tmpIs_in_memory = _tmp_2 != 0;
        _item.setInMemory(_tmpIs_in_memory);
        // Each row becomes a new EventTable, so changing a returned object does not touch the
        // database until it is passed to updateEvent.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventTable> getDropEvents() {
    final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The same mapping as getAllEvents, since SELECT * returns the same nine columns whatever
      // the WHERE clause is.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfIsOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
      final int _cursorIndexOfIsInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
      final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventTable _item;
        _item = new EventTable();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpPostable_data;
        if (_cursor.isNull(_cursorIndexOfPostableData)) {
          _tmpPostable_data = null;
        } else {
          _tmpPostable_data = _cursor.getString(_cursorIndexOfPostableData);
        }
        _item.setPostableData(_tmpPostable_data);
        final String _tmpEvent_type;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEvent_type = null;
        } else {
          _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEvent_type);
        final String _tmpScreen_name;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreen_name = null;
        } else {
          _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        }
        _item.setScreenName(_tmpScreen_name);
        final String _tmpObject_name;
        if (_cursor.isNull(_cursorIndexOfObjectName)) {
          _tmpObject_name = null;
        } else {
          _tmpObject_name = _cursor.getString(_cursorIndexOfObjectName);
        }
        _item.setObjectName(_tmpObject_name);
        final boolean _tmpIs_real_time;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIs_real_time = _tmp != 0;
        _item.setRealTime(_tmpIs_real_time);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTime_stamp);
        final boolean _tmpIs_orphan;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOrphan);
        _tmpIs_orphan = _tmp_1 != 0;
        _item.setOrphan(_tmpIs_orphan);
        final boolean _tmpIs_in_memory;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInMemory);
        _tmpIs_in_memory = _tmp_2 != 0;
        _item.setInMemory(_tmpIs_in_memory);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventTable> getDroppedEvents(final int limit) {
    final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=0 LIMIT?";
    // Room is told there is one bind argument, matching the single LIMIT placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The limit is bound as a long. SQLite treats a negative value as no bound.
    _statement.bindLong(1, limit);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfIsOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
      final int _cursorIndexOfIsInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
      final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventTable _item;
        _item = new EventTable();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpPostable_data;
        if (_cursor.isNull(_cursorIndexOfPostableData)) {
          _tmpPostable_data = null;
        } else {
          _tmpPostable_data = _cursor.getString(_cursorIndexOfPostableData);
        }
        _item.setPostableData(_tmpPostable_data);
        final String _tmpEvent_type;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEvent_type = null;
        } else {
          _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEvent_type);
        final String _tmpScreen_name;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreen_name = null;
        } else {
          _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        }
        _item.setScreenName(_tmpScreen_name);
        final String _tmpObject_name;
        if (_cursor.isNull(_cursorIndexOfObjectName)) {
          _tmpObject_name = null;
        } else {
          _tmpObject_name = _cursor.getString(_cursorIndexOfObjectName);
        }
        _item.setObjectName(_tmpObject_name);
        final boolean _tmpIs_real_time;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIs_real_time = _tmp != 0;
        _item.setRealTime(_tmpIs_real_time);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTime_stamp);
        final boolean _tmpIs_orphan;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOrphan);
        _tmpIs_orphan = _tmp_1 != 0;
        _item.setOrphan(_tmpIs_orphan);
        final boolean _tmpIs_in_memory;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInMemory);
        _tmpIs_in_memory = _tmp_2 != 0;
        _item.setInMemory(_tmpIs_in_memory);
        _result.add(_item);
      }
      // The number of items returned is never more than a non-negative limit, but it can be fewer
      // when fewer rows match.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventTable> getOrphanEvents(final int limit) {
    final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=1 LIMIT?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // As in the other limited reads, limit 0 returns an empty list and a negative limit returns
    // every matching row.
    _statement.bindLong(1, limit);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfIsOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
      final int _cursorIndexOfIsInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
      final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventTable _item;
        _item = new EventTable();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpPostable_data;
        if (_cursor.isNull(_cursorIndexOfPostableData)) {
          _tmpPostable_data = null;
        } else {
          _tmpPostable_data = _cursor.getString(_cursorIndexOfPostableData);
        }
        _item.setPostableData(_tmpPostable_data);
        final String _tmpEvent_type;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEvent_type = null;
        } else {
          _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEvent_type);
        final String _tmpScreen_name;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreen_name = null;
        } else {
          _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        }
        _item.setScreenName(_tmpScreen_name);
        final String _tmpObject_name;
        if (_cursor.isNull(_cursorIndexOfObjectName)) {
          _tmpObject_name = null;
        } else {
          _tmpObject_name = _cursor.getString(_cursorIndexOfObjectName);
        }
        _item.setObjectName(_tmpObject_name);
        final boolean _tmpIs_real_time;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIs_real_time = _tmp != 0;
        _item.setRealTime(_tmpIs_real_time);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTime_stamp);
        final boolean _tmpIs_orphan;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOrphan);
        _tmpIs_orphan = _tmp_1 != 0;
        _item.setOrphan(_tmpIs_orphan);
        final boolean _tmpIs_in_memory;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInMemory);
        _tmpIs_in_memory = _tmp_2 != 0;
        _item.setInMemory(_tmpIs_in_memory);
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite scans them, since the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventTable> getBatchedEvents(final int limit) {
    final String _sql = "SELECT * FROM event WHERE is_in_memory=0 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The bound limit is the only thing that varies between calls, so the query text stays the
    // same and the pooled query object can be reused.
    _statement.bindLong(1, limit);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfIsOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
      final int _cursorIndexOfIsInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
      final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventTable _item;
        _item = new EventTable();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpPostable_data;
        if (_cursor.isNull(_cursorIndexOfPostableData)) {
          _tmpPostable_data = null;
        } else {
          _tmpPostable_data = _cursor.getString(_cursorIndexOfPostableData);
        }
        _item.setPostableData(_tmpPostable_data);
        final String _tmpEvent_type;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEvent_type = null;
        } else {
          _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEvent_type);
        final String _tmpScreen_name;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreen_name = null;
        } else {
          _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        }
        _item.setScreenName(_tmpScreen_name);
        final String _tmpObject_name;
        if (_cursor.isNull(_cursorIndexOfObjectName)) {
          _tmpObject_name = null;
        } else {
          _tmpObject_name = _cursor.getString(_cursorIndexOfObjectName);
        }
        _item.setObjectName(_tmpObject_name);
        final boolean _tmpIs_real_time;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIs_real_time = _tmp != 0;
        _item.setRealTime(_tmpIs_real_time);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTime_stamp);
        final boolean _tmpIs_orphan;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOrphan);
        _tmpIs_orphan = _tmp_1 != 0;
        _item.setOrphan(_tmpIs_orphan);
        final boolean _tmpIs_in_memory;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInMemory);
        _tmpIs_in_memory = _tmp_2 != 0;
        _item.setInMemory(_tmpIs_in_memory);
        _result.add(_item);
      }
      // Orphan rows are included as long as is_in_memory is 0, because the filter does not check
      // is_orphan.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventTable> getInMemoryEvents(final int limit) {
    final String _sql = "SELECT * FROM event WHERE is_in_memory=0 LIMIT?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The limit rules are the same as in the other reads: 0 gives an empty list, and a negative
    // value gives every row with is_in_memory = 0.
    _statement.bindLong(1, limit);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfIsOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
      final int _cursorIndexOfIsInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
      final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventTable _item;
        _item = new EventTable();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpPostable_data;
        if (_cursor.isNull(_cursorIndexOfPostableData)) {
          _tmpPostable_data = null;
        } else {
          _tmpPostable_data = _cursor.getString(_cursorIndexOfPostableData);
        }
        _item.setPostableData(_tmpPostable_data);
        final String _tmpEvent_type;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEvent_type = null;
        } else {
          _tmpEvent_type = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEvent_type);
        final String _tmpScreen_name;
        if (_cursor.isNull(_cursorIndexOfScreenName)) {
          _tmpScreen_name = null;
        } else {
          _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        }
        _item.setScreenName(_tmpScreen_name);
        final String _tmpObject_name;
        if (_cursor.isNull(_cursorIndexOfObjectName)) {
          _tmpObject_name = null;
        } else {
          _tmpObject_name = _cursor.getString(_cursorIndexOfObjectName);
        }
        _item.setObjectName(_tmpObject_name);
        final boolean _tmpIs_real_time;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIs_real_time = _tmp != 0;
        _item.setRealTime(_tmpIs_real_time);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTime_stamp);
        final boolean _tmpIs_orphan;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOrphan);
        _tmpIs_orphan = _tmp_1 != 0;
        _item.setOrphan(_tmpIs_orphan);
        final boolean _tmpIs_in_memory;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsInMemory);
        _tmpIs_in_memory = _tmp_2 != 0;
        _item.setInMemory(_tmpIs_in_memory);
        _result.add(_item);
      }
      // The list is built fresh for each call and belongs to the caller, who may change it without
      // touching the database.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the immutable empty list from Collections, so trying to add to the result throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
