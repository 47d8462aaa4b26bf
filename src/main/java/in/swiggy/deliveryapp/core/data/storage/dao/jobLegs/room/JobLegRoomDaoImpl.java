/*
 * Stores and loads JobLeg rows in the job_leg table. put and insertAll share one insertion
 * adapter, clear reuses a shared prepared DELETE, and deleteByIds compiles a statement sized to
 * its input. getById and getAll go through the private query helper, which rebuilds JobLeg
 * objects. The public static bindText, bindLong and getLong helpers map Java nulls to SQL NULL and
 * back, and ConversationRoomDaoImpl and LazyStatusDaoImpl import them as well.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.swiggy.deliveryapp.core.data.entities.room.JobLeg;
import in.swiggy.deliveryapp.core.data.storage.engine.room.converters.GsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access for the `job_leg` table. jobData and extraFields are stored as JSON text through the
 * Gson converter; the nullable numbers stay SQL NULL when unset.
 */
public final class JobLegRoomDaoImpl implements JobLegRoomDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<JobLeg> __insertionAdapterOfJobLeg;

    public final SharedSQLiteStatement __preparedStmtOfClear;

    public final GsonConverter __converters = new GsonConverter();

    public JobLegRoomDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfJobLeg = new EntityInsertionAdapter<JobLeg>(__db) {
            @Override
            public String createQuery() {
                // There is no nullif here, so id is inserted exactly as given, 0 included; with OR
                // REPLACE, a stored row that conflicts on a unique key is overwritten.
                return "INSERT OR REPLACE INTO `job_leg` (`id`,`status`,`type`,`jobData`,`clientLastUpdatedTimeMillis`,`confirmedTime`,`createdAt`,`lastUpdatedTimeMillis`,`extraFields`,`clientCreatedTimeMillis`,`clientAcknowledgedTimeMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, JobLeg value) {
                // id is a primitive long with no null path; all ten other columns go through the
                // null-aware helpers.
                statement.bindLong(1, value.getId());
                bindText(statement, 2, value.getStatus());
                bindText(statement, 3, value.getType());
                // jobData and, below, extraFields are stored as text produced by the shared
                // converter.
                bindText(statement, 4, __converters.toJsonMap(value.getJobData()));
                bindLong(statement, 5, value.getClientLastUpdatedTimeMillis());
                bindLong(statement, 6, value.getConfirmedTime());
                bindLong(statement, 7, value.getCreatedAt());
                bindLong(statement, 8, value.getLastUpdatedTimeMillis());
                bindText(statement, 9, __converters.toJsonMap(value.getExtraFields()));
                bindLong(statement, 10, value.getClientCreatedTimeMillis());
                bindLong(statement, 11, value.getClientAcknowledgedTimeMillis());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM job_leg";
            }
        };
    }

    /**
     * Binds SQL NULL for a null String and the text otherwise; it is used for every optional text
     * column in this DAO and in the conversation and lazy-sync DAOs.
     */
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Checking for null first avoids the NullPointerException that unboxing a null Long into
     * bindLong would throw.
     */
    public static void bindLong(SupportSQLiteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    /**
     * Needed because Cursor.getLong returns 0 for a NULL column; with this helper an unset
     * confirmedTime reads back as null, not 0.
     */
    public static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    public long put(JobLeg jobLeg) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A single write in its own transaction, committed only if the insert returns without
            // throwing.
            long _result = __insertionAdapterOfJobLeg.insertAndReturnId(jobLeg);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<JobLeg> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction covers the whole list, so if one item fails none of them are
            // written.
            __insertionAdapterOfJobLeg.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The shared DELETE is acquired before the transaction and released in finally, even when
        // the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public void deleteByIds(long[] primaryKey) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM job_leg WHERE id IN (");
        // Adds one placeholder per key, so keys {4, 9} give DELETE FROM job_leg WHERE id IN (?,?).
        StringUtil.appendPlaceholders(_stringBuilder, primaryKey.length);
        _stringBuilder.append(")");
        // The SQL text depends on the array length, so it is compiled on every call and not kept
        // as a shared statement.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (long _item : primaryKey) {
            // Placeholders are numbered from 1, so the key at position i goes to index i + 1.
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // A failure while closing is ignored, so it does not take the place of an exception
            // from the delete or undo the effect of a committed one.
            try {
                _stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public JobLeg getById(long primaryKey) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM job_leg WHERE id = ?", 1);
        _statement.bindLong(1, primaryKey);
        final List<JobLeg> _rows = query(_statement);
        // Returns the first row of the result, or null when no row has the key.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    @Override
    public List<JobLeg> getAll() {
        // The statement has no arguments, so the pooled query is acquired with size 0.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM job_leg", 0));
    }

    /** The name of a job leg is its type; null when no row has the id. */
    @Override
    public String getNameById(long id) {
        __db.assertNotSuspendingTransaction();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT type FROM job_leg WHERE id = ?", 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Also returns null when the row exists but its type column is NULL, so callers cannot
            // tell that case from a missing row.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Shared reader for getById and getAll; it closes the cursor and releases the query it was
     * given in every case.
     */
    private List<JobLeg> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _jobData = CursorUtil.getColumnIndexOrThrow(_cursor, "jobData");
            final int _clientLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "clientLastUpdatedTimeMillis");
            final int _confirmedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmedTime");
            final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _lastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedTimeMillis");
            final int _extraFields = CursorUtil.getColumnIndexOrThrow(_cursor, "extraFields");
            final int _clientCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "clientCreatedTimeMillis");
            final int _clientAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "clientAcknowledgedTimeMillis");
            final List<JobLeg> _result = new ArrayList<JobLeg>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id is read directly; every nullable column is checked with isNull or getLong, so
                // a NULL number comes back as null rather than 0, and the two map columns are
                // parsed back from their stored text.
                _result.add(new JobLeg(_cursor.getLong(_id),
                        _cursor.isNull(_status) ? null : _cursor.getString(_status),
                        _cursor.isNull(_type) ? null : _cursor.getString(_type),
                        (java.util.Map) __converters.fromJsonMap(_cursor.isNull(_jobData) ? null : _cursor.getString(_jobData)),
                        getLong(_cursor, _clientLastUpdated),
                        getLong(_cursor, _confirmedTime),
                        getLong(_cursor, _createdAt),
                        getLong(_cursor, _lastUpdated),
                        __converters.fromJsonMap(_cursor.isNull(_extraFields) ? null : _cursor.getString(_extraFields)),
                        getLong(_cursor, _clientCreated),
                        getLong(_cursor, _clientAcknowledged)));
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
