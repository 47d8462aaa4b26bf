/*
 * Stores TripEntity rows in the trip table and reads them back through Room's SQLite wrapper. The
 * constructor builds three statement helpers once against the shared RoomDatabase: an
 * insert-or-replace, a delete by id and a delete of every row. The metadata map and the task id
 * list are written as JSON text through one GsonConverter that the write and read paths share, and
 * booleans are stored as 0/1 integers. clear, deleteByIds and insertAll each run their statement
 * inside a transaction that is begun and ended on the database.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.trips.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.swiggy.deliveryapp.core.data.entities.room.TripEntity;
import in.swiggy.deliveryapp.core.data.storage.engine.room.converters.GsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TripDaoImpl implements RoomTripDao {
    public final RoomDatabase db;

    public final EntityInsertionAdapter<TripEntity> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<TripEntity> deleteAdapter;

    public final SharedSQLiteStatement deleteAllAdapter;

    /**
     * The bind code and getAll both use this converter, so the JSON that toJsonMap and toJson
     * write must be text that fromJsonMap and fromJsonLongList can read back.
     */
    public final GsonConverter __converters = new GsonConverter();

    public TripDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<TripEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes insertAll an upsert: an entity that clashes with an
                // existing row replaces it whole. The seven placeholders match bind indices 1 to 7
                // below.
                return "INSERT OR REPLACE INTO `trip` (`id`,`status`,`active`,`metaData`,`lastUpdatedTimeMillis`,`tasks`,`isBreakable`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripEntity value) {
                statement.bindLong(1, value.getTripId());
                if (value.getStatus() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getStatus());
                }
                // Active is stored as 1 or 0, and getAll reads any nonzero value back as true.
                final int _tmp = value.getActive() ? 1 : 0;
                statement.bindLong(3, _tmp);
                // When the converter returns null for the metadata, the column gets SQL NULL
                // instead of a string.
                final String _tmp_1 = __converters.toJsonMap(value.getMetaData());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                statement.bindLong(5, value.getLastUpdatedTimeMillis());
                final String _tmp_2 = __converters.toJson(value.getTasksList());
                if (_tmp_2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_2);
                }
                // The nullable Boolean keeps three states: null becomes NULL, true becomes 1 and
                // false becomes 0. This lets getAll tell "unknown" apart from false.
                final Integer _tmp_3 = value.getBreakable() == null ? null : (value.getBreakable() ? 1 : 0);
                if (_tmp_3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_3);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone, so the other fields of the entity passed in have
                // no effect.
                return "DELETE FROM `trip` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripEntity value) {
                statement.bindLong(1, value.getTripId());
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every trip row is removed.
                final String _query = "DELETE FROM trip";
                return _query;
            }
        };
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        // The shared statement is released only in the finally block, after the transaction ends,
        // so the compiled statement can be reused by a later clear.
        final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // If the delete throws, the success flag is never set, and endTransaction rolls the
            // delete back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllAdapter.release(_stmt);
        }
    }

    @Override
    public void deleteByIds(final long[] tripIds) {
        db.assertNotSuspendingTransaction();
        // One placeholder is built per id. For example, three ids give "DELETE FROM trip where id
        // IN (?,?,?)", and the ids are then bound to indices 1, 2 and 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM trip where id IN (");
        final int _inputSize = tripIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL text changes with the array length, so the statement is compiled on every call
        // and closed in finally. Errors from close are ignored.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        // SQLite bind indices start at 1, not 0.
        int _argIndex = 1;
        for (long _item : tripIds) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void insertAll(final List<TripEntity> trips) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list goes in inside one transaction, so a failure on any entity rolls back
            // the entities that were already inserted.
            insertionAdapter.insert(trips);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<TripEntity> getAll() {
        final String _sql = "SELECT * FROM trip";
        // The query takes no bind arguments, so the argument count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _tmpCursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each column index is looked up once by name before the loop, and the lookup throws
            // if a column is absent. The id column fills tripId and the tasks column fills the
            // task list.
            final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "id");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "status");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "active");
            final int _cursorIndexOfMetaData = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "metaData");
            final int _cursorIndexOfLastUpdatedTimeMillis = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "lastUpdatedTimeMillis");
            final int _cursorIndexOfTasksList = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "tasks");
            final int _cursorIndexOfBreakable = CursorUtil.getColumnIndexOrThrow(_tmpCursor, "isBreakable");
            // The list is sized to the cursor's row count, so it does not need to grow while rows
            // are added.
            final List<TripEntity> _result = new ArrayList<TripEntity>(_tmpCursor.getCount());
            while (_tmpCursor.moveToNext()) {
                final long _tmpTripId;
                _tmpTripId = _tmpCursor.getLong(_cursorIndexOfTripId);
                final String _tmpStatus;
                if (_tmpCursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _tmpCursor.getString(_cursorIndexOfStatus);
                }
                final boolean _tmpActive;
                final int _tmp;
                _tmp = _tmpCursor.getInt(_cursorIndexOfActive);
                _tmpActive = _tmp != 0;
                final String _tmpMetaData;
                if (_tmpCursor.isNull(_cursorIndexOfMetaData)) {
                    _tmpMetaData = null;
                } else {
                    _tmpMetaData = _tmpCursor.getString(_cursorIndexOfMetaData);
                }
                // A NULL metadata column is passed to the converter as null, and the map it
                // returns is stored as given.
                final Map<String, Object> _tmpMetaData_1 = __converters.fromJsonMap(_tmpMetaData);
                final long _tmpLastUpdatedTimeMillis;
                _tmpLastUpdatedTimeMillis = _tmpCursor.getLong(_cursorIndexOfLastUpdatedTimeMillis);
                final String _tmpTasks;
                if (_tmpCursor.isNull(_cursorIndexOfTasksList)) {
                    _tmpTasks = null;
                } else {
                    _tmpTasks = _tmpCursor.getString(_cursorIndexOfTasksList);
                }
                final List<Long> _tmpTasksList = __converters.fromJsonLongList(_tmpTasks);
                final Boolean _tmpBreakable;
                final Integer _tmp_1;
                // isBreakable is read the same way it was written: NULL gives null, 0 gives false
                // and any other value gives true.
                if (_tmpCursor.isNull(_cursorIndexOfBreakable)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _tmpCursor.getInt(_cursorIndexOfBreakable);
                }
                if (_tmp_1 == null) {
                    _tmpBreakable = null;
                } else {
                    _tmpBreakable = _tmp_1 != 0;
                }
                final TripEntity _item;
                _item = new TripEntity(_tmpTripId,_tmpStatus,_tmpActive,_tmpMetaData_1,_tmpLastUpdatedTimeMillis,_tmpTasksList,_tmpBreakable);
                _result.add(_item);
            }
            return _result;
        } finally {
            _tmpCursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
