/*
 * Manages the lazy_sync_data queue. insert and insertAll write through the insertion adapter, and
 * insert returns the row id. updateWorkerStatus, deleteByIds and clear compile a statement and
 * pass it to the private execute helper, which runs it in a transaction and closes it. getById,
 * getByDeId and getAll share the private query helper, while countByEntityType reads a single
 * count directly. Null-aware binding and reading come from the static helpers of
 * JobLegRoomDaoImpl.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room;

import static in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegRoomDaoImpl.bindLong;
import static in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegRoomDaoImpl.bindText;
import static in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegRoomDaoImpl.getLong;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.swiggy.deliveryapp.core.data.entities.room.LazySyncData;
import in.swiggy.deliveryapp.core.data.storage.engine.room.converters.GsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access for the `lazy_sync_data` table, the queue of status updates waiting to be synced.
 * metaData is JSON text; an id of 0 lets SQLite assign the next row id.
 */
public final class LazyStatusDaoImpl implements LazyStatusRoomDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<LazySyncData> __insertionAdapterOfLazySyncData;

    public final GsonConverter __converters = new GsonConverter();

    public LazyStatusDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLazySyncData = new EntityInsertionAdapter<LazySyncData>(__db) {
            @Override
            public String createQuery() {
                // A nonzero id is inserted as given, and OR REPLACE overwrites any stored row that
                // conflicts with it.
                return "INSERT OR REPLACE INTO `lazy_sync_data` (`id`,`retryAttempts`,`workStatus`,`createdAtMillis`,`entityId`,`entityStatus`,`deId`,`entityType`,`metaData`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LazySyncData value) {
                // id, retryAttempts and createdAtMillis are primitives and workStatus is bound
                // with bindString, so these four have no NULL path; the remaining five are
                // optional.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getRetryAttempts());
                statement.bindString(3, value.getWorkStatus());
                statement.bindLong(4, value.getCreatedAtMillis());
                bindLong(statement, 5, value.getEntityId());
                bindText(statement, 6, value.getEntityStatus());
                bindText(statement, 7, value.getDeId());
                bindText(statement, 8, value.getEntityType());
                bindText(statement, 9, __converters.toJsonMap(value.getMetaData()));
            }
        };
    }

    @Override
    public long insert(LazySyncData lazyStatus) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned row id is how a caller that passed id 0 learns the key the row was
            // given.
            long _result = __insertionAdapterOfLazySyncData.insertAndReturnId(lazyStatus);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<LazySyncData> lazyStatus) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction covers the whole list, so if one item fails none of them are
            // written.
            __insertionAdapterOfLazySyncData.insert(lazyStatus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LazySyncData getById(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lazy_sync_data WHERE id = ?", 1);
        _statement.bindLong(1, id);
        final List<LazySyncData> _rows = query(_statement);
        // Returns the first matching row, or null when no row has the id.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public List<LazySyncData> getByDeId(String deId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lazy_sync_data WHERE deId = ?", 1);
        _statement.bindString(1, deId);
        // An unknown deId gives an empty list, not null.
        return query(_statement);
    }

    @Override
    public List<LazySyncData> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM lazy_sync_data", 0));
    }

    @Override
    public int countByEntityType(String entityType) {
        __db.assertNotSuspendingTransaction();
        // An aggregate without GROUP BY always yields exactly one row, so LIMIT 1 leaves the
        // result unchanged.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM lazy_sync_data WHERE entityType = ? LIMIT 1", 1);
        _statement.bindString(1, entityType);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // moveToFirst is false only when no row came back, and 0 is then returned, the same as
            // a count of zero.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Sets the status of every queued row. */
    @Override
    public void updateWorkerStatus(String workerStatus) {
        // Compiled on every call and closed by execute once the update has run.
        final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE lazy_sync_data SET workStatus = ?");
        _stmt.bindString(1, workerStatus);
        execute(_stmt);
    }

    @Override
    public void deleteByIds(long[] lazySyncDataIds) {
        final StringBuilder _sql = StringUtil.newStringBuilder();
        _sql.append("DELETE FROM lazy_sync_data WHERE id IN (");
        // Adds one placeholder per id, so ids {1, 2, 3} give WHERE id IN (?,?,?), bound at indexes
        // 1 to 3 below.
        StringUtil.appendPlaceholders(_sql, lazySyncDataIds.length);
        _sql.append(")");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql.toString());
        for (int i = 0; i < lazySyncDataIds.length; i++) {
            _stmt.bindLong(i + 1, lazySyncDataIds[i]);
        }
        execute(_stmt);
    }

    @Override
    public void clear() {
        // Removes every queued row; execute closes the compiled statement afterwards.
        execute(__db.compileStatement("DELETE FROM lazy_sync_data"));
    }

    /**
     * Runs an already bound statement in its own transaction and always closes it, so the caller
     * must not use the statement again. A failure during close is ignored so it cannot take the
     * place of the write's own outcome.
     */
    private void execute(SupportSQLiteStatement _stmt) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reader for getById, getByDeId and getAll; it closes the cursor and releases the query it was
     * given, even when building a row throws.
     */
    private List<LazySyncData> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _retryAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "retryAttempts");
            final int _workStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "workStatus");
            final int _createdAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMillis");
            final int _entityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
            final int _entityStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "entityStatus");
            final int _deId = CursorUtil.getColumnIndexOrThrow(_cursor, "deId");
            final int _entityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _metaData = CursorUtil.getColumnIndexOrThrow(_cursor, "metaData");
            final List<LazySyncData> _result = new ArrayList<LazySyncData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id, retryAttempts, workStatus and createdAtMillis are read without NULL checks,
                // matching how they are bound. entityId keeps NULL as null through getLong, and
                // metaData is parsed back from its stored text.
                _result.add(new LazySyncData(_cursor.getLong(_id), _cursor.getInt(_retryAttempts),
                        _cursor.getString(_workStatus), _cursor.getLong(_createdAtMillis),
                        getLong(_cursor, _entityId),
                        _cursor.isNull(_entityStatus) ? null : _cursor.getString(_entityStatus),
                        _cursor.isNull(_deId) ? null : _cursor.getString(_deId),
                        _cursor.isNull(_entityType) ? null : _cursor.getString(_entityType),
                        __converters.fromJsonMap(_cursor.isNull(_metaData) ? null : _cursor.getString(_metaData))));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
