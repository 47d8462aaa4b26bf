/*
 * Stores and loads task rows through Room. Writes go through an INSERT OR REPLACE adapter, a
 * shared DELETE statement, and an IN-list delete built on each call. Reads pull rows through
 * DBUtil.query and map the columns by index into TaskEntity objects. The three map fields pass
 * through one GsonConverter instance in both directions: toJsonMap when binding and fromJsonMap
 * when reading. Three readers rebuild whole entities with the same column mapping, and two return
 * a single column from the first matching row.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.tasks.room;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.swiggy.deliveryapp.core.data.entities.room.TaskEntity;
import in.swiggy.deliveryapp.core.data.storage.engine.room.converters.GsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Room data access for the `task` table. Map columns are stored as JSON text through the
 * GsonConverter below. Writes use the same bracket: beginTransaction() first,
 * setTransactionSuccessful() after success, and endTransaction() in finally.
 */
public final class TaskDaoImpl implements TaskRoomDao {
  /**
   * Database that the adapter and shared statement are built on, and that each method's
   * transaction and query run against.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole TaskEntity rows; used by insert and insertAll.
   */
  public final EntityInsertionAdapter<TaskEntity> __insertionAdapterOfTaskEntity;

  /**
   * Reusable compiled DELETE with no parameters, used by deleteAll.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * A single converter instance is shared by the insertion adapter's bind and by every reader, so
   * map columns are encoded and decoded the same way.
   */
  public final GsonConverter converters = new GsonConverter();

  public TaskDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskEntity = new EntityInsertionAdapter<TaskEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces any row with the same key instead of failing. The id is bound
        // as given with no nullif wrapper, so an id of 0 is stored as 0. The nine columns must
        // stay in step with bind indexes 1 to 9.
        return "INSERT OR REPLACE INTO `task` (`id`,`status`,`type`,`address`,`taskData`,`clientLastUpdatedTimeMillis`,`lastUpdatedTimeMillis`,`jobLegId`,`extraFields`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TaskEntity entity) {
        // Task id, status and type fill parameters 1 to 3; status and type are nullable and the id
        // is a primitive long.
        statement.bindLong(1, entity.getTaskId());
        if (entity.getStatus() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getStatus());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        // Each map is turned into JSON text before binding. When the converter returns null the
        // column is bound as NULL instead, and readers hand that NULL back to fromJsonMap.
        final String _tmp = converters.toJsonMap(entity.getAddress());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = converters.toJsonMap(entity.getTaskData());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        // clientLastUpdatedTimeMillis is a nullable Long. lastUpdatedTimeMillis and jobLegId below
        // are primitive longs and are always bound as numbers.
        if (entity.getClientLastUpdatedTimeMillis() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getClientLastUpdatedTimeMillis());
        }
        statement.bindLong(7, entity.getLastUpdatedTimeMillis());
        statement.bindLong(8, entity.getJobLegId());
        // extraFields is parameter 9, the last column in the INSERT list.
        final String _tmp_2 = converters.toJsonMap(entity.getExtraFields());
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because no type converters are declared for the DAO; the map columns are
   * handled by calling the GsonConverter field directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final TaskEntity task) {
    __db.assertNotSuspendingTransaction();
    long _result;
    __db.beginTransaction();
    try {
      // The row id of the insert is kept and returned only after the transaction ends without an
      // exception.
      _result = __insertionAdapterOfTaskEntity.insertAndReturnId(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void insertAll(final List<TaskEntity> taskList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one insert() call inside a single
      // beginTransaction()/endTransaction() bracket, not one bracket per item.
      __insertionAdapterOfTaskEntity.insert(taskList);
      // Reached only if every task was written; otherwise endTransaction rolls back the whole
      // batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Passed back to release() in finally, so that happens even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The statement has no WHERE clause, so every task row is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByIds(final long[] ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The IN list is built from the array length: two ids give 'DELETE FROM task WHERE id IN
    // (?,?)', and an empty array gives 'id IN ()'.
    _stringBuilder.append("DELETE FROM task WHERE id IN (");
    final int _inputSize = ids.length;
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call because its text varies with the array size,
    // and it is closed in finally.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Elements are primitive longs, so no null branch is needed; parameter indexes run from 1
    // upward.
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        // An exception from close() is caught and dropped, so it cannot replace one thrown by the
        // delete.
        _stmt.close();
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public TaskEntity getById(final long taskId) {
    final String _sql = "SELECT * FROM task WHERE id = ?";
    // Pooled query with one argument slot, released in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a named column is missing. SELECT * returns every table
      // column, so these lookups succeed as long as the table has all nine.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfTaskData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "taskData");
      final int _cursorIndexOfClientLastUpdatedTimeMillis = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientLastUpdatedTimeMillis");
      final int _cursorIndexOfLastUpdatedTimeMillis = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedTimeMillis");
      final int _cursorIndexOfJobLegId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobLegId");
      final int _cursorIndexOfExtraFields = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraFields");
      final TaskEntity _result;
      // Only the first row is mapped; when no task has this id, the method returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Map<String, Object> _tmpAddress;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddress);
        }
        // A NULL column reaches fromJsonMap as null, and the converter decides what map, if any,
        // results.
        _tmpAddress = converters.fromJsonMap(_tmp);
        final Map<String, Object> _tmpTaskData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaskData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTaskData);
        }
        _tmpTaskData = converters.fromJsonMap(_tmp_1);
        final Long _tmpClientLastUpdatedTimeMillis;
        if (_cursor.isNull(_cursorIndexOfClientLastUpdatedTimeMillis)) {
          _tmpClientLastUpdatedTimeMillis = null;
        } else {
          _tmpClientLastUpdatedTimeMillis = _cursor.getLong(_cursorIndexOfClientLastUpdatedTimeMillis);
        }
        final long _tmpLastUpdatedTimeMillis;
        // lastUpdatedTimeMillis and jobLegId are read without an isNull check and are stored in
        // primitive longs.
        _tmpLastUpdatedTimeMillis = _cursor.getLong(_cursorIndexOfLastUpdatedTimeMillis);
        final long _tmpJobLegId;
        _tmpJobLegId = _cursor.getLong(_cursorIndexOfJobLegId);
        final Map<String, Object> _tmpExtraFields;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfExtraFields)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfExtraFields);
        }
        _tmpExtraFields = converters.fromJsonMap(_tmp_2);
        _result = new TaskEntity(_tmpId,_tmpStatus,_tmpType,_tmpAddress,_tmpTaskData,_tmpClientLastUpdatedTimeMillis,_tmpLastUpdatedTimeMillis,_tmpJobLegId,_tmpExtraFields);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskEntity> getAll() {
    final String _sql = "SELECT * FROM task";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfTaskData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "taskData");
      final int _cursorIndexOfClientLastUpdatedTimeMillis = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientLastUpdatedTimeMillis");
      final int _cursorIndexOfLastUpdatedTimeMillis = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedTimeMillis");
      final int _cursorIndexOfJobLegId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobLegId");
      final int _cursorIndexOfExtraFields = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraFields");
      // getCount presizes the list; with no rows the method returns an empty list rather than
      // null.
      final List<TaskEntity> _result = new ArrayList<TaskEntity>(_cursor.getCount());
      // Each row is mapped with the same column rules as getById, so a change to one mapping has
      // to be repeated in all three readers.
      while (_cursor.moveToNext()) {
        final TaskEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Map<String, Object> _tmpAddress;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddress);
        }
        _tmpAddress = converters.fromJsonMap(_tmp);
        final Map<String, Object> _tmpTaskData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaskData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTaskData);
        }
        _tmpTaskData = converters.fromJsonMap(_tmp_1);
        final Long _tmpClientLastUpdatedTimeMillis;
        if (_cursor.isNull(_cursorIndexOfClientLastUpdatedTimeMillis)) {
          _tmpClientLastUpdatedTimeMillis = null;
        } else {
          _tmpClientLastUpdatedTimeMillis = _cursor.getLong(_cursorIndexOfClientLastUpdatedTimeMillis);
        }
        final long _tmpLastUpdatedTimeMillis;
        _tmpLastUpdatedTimeMillis = _cursor.getLong(_cursorIndexOfLastUpdatedTimeMillis);
        final long _tmpJobLegId;
        _tmpJobLegId = _cursor.getLong(_cursorIndexOfJobLegId);
        final Map<String, Object> _tmpExtraFields;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfExtraFields)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfExtraFields);
        }
        _tmpExtraFields = converters.fromJsonMap(_tmp_2);
        _item = new TaskEntity(_tmpId,_tmpStatus,_tmpType,_tmpAddress,_tmpTaskData,_tmpClientLastUpdatedTimeMillis,_tmpLastUpdatedTimeMillis,_tmpJobLegId,_tmpExtraFields);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getLastUpdated(final long taskId) {
    // Returns the task's jobLegId value. The result is null both when no task has this id and when
    // the stored value is NULL.
    final String _sql = "SELECT jobLegId FROM task WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        // Column 0 is the only selected column; the isNull check turns SQL NULL into a null Long
        // instead of 0.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getStatusById(final long taskId) {
    // Returns the task's type value as a string; the result is null when no row matches or when
    // type is NULL.
    final String _sql = "SELECT type FROM task WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskEntity> getByParentId(final long parentId) {
    // Matches tasks whose jobLegId equals parentId; a value that no task carries yields an empty
    // list.
    final String _sql = "SELECT * FROM task WHERE jobLegId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfTaskData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "taskData");
      final int _cursorIndexOfClientLastUpdatedTimeMillis = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "clientLastUpdatedTimeMillis");
      final int _cursorIndexOfLastUpdatedTimeMillis = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedTimeMillis");
      final int _cursorIndexOfJobLegId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobLegId");
      final int _cursorIndexOfExtraFields = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraFields");
      // Rows are added in cursor order. The query has no ORDER BY, so SQLite does not guarantee
      // that order.
      final List<TaskEntity> _result = new ArrayList<TaskEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final Map<String, Object> _tmpAddress;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddress);
        }
        _tmpAddress = converters.fromJsonMap(_tmp);
        final Map<String, Object> _tmpTaskData;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaskData)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTaskData);
        }
        _tmpTaskData = converters.fromJsonMap(_tmp_1);
        final Long _tmpClientLastUpdatedTimeMillis;
        if (_cursor.isNull(_cursorIndexOfClientLastUpdatedTimeMillis)) {
          _tmpClientLastUpdatedTimeMillis = null;
        } else {
          _tmpClientLastUpdatedTimeMillis = _cursor.getLong(_cursorIndexOfClientLastUpdatedTimeMillis);
        }
        final long _tmpLastUpdatedTimeMillis;
        _tmpLastUpdatedTimeMillis = _cursor.getLong(_cursorIndexOfLastUpdatedTimeMillis);
        final long _tmpJobLegId;
        _tmpJobLegId = _cursor.getLong(_cursorIndexOfJobLegId);
        final Map<String, Object> _tmpExtraFields;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfExtraFields)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfExtraFields);
        }
        _tmpExtraFields = converters.fromJsonMap(_tmp_2);
        // Constructor arguments are positional and follow the same order as the INSERT column
        // list.
        _item = new TaskEntity(_tmpId,_tmpStatus,_tmpType,_tmpAddress,_tmpTaskData,_tmpClientLastUpdatedTimeMillis,_tmpLastUpdatedTimeMillis,_tmpJobLegId,_tmpExtraFields);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
