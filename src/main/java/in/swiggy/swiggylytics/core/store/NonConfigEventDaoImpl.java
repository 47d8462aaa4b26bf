/*
 * Implements EventDao with Room over the event table. The constructor wires one insert adapter,
 * one update adapter and a set of reusable fixed SQL statements to the same RoomDatabase. Each
 * write method acquires its statement, binds any arguments and runs it between beginTransaction,
 * setTransactionSuccessful and endTransaction, so a thrown error leaves the table unchanged. Each
 * read method acquires a pooled RoomSQLiteQuery, copies every cursor row column by column into a
 * new EventTable, and closes the cursor and releases the query in finally. Every select except the
 * count requires is_in_memory=0, and most also split rows by is_real_time.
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

@SuppressWarnings("unchecked")
public final class NonConfigEventDaoImpl implements EventDao {
    /**
     * The database that every adapter, shared statement and query below runs through; all
     * transactions begin and end on it.
     */
    public final RoomDatabase __db;

    /**
     * Used by insertEvent and insertEvents; one prepared INSERT is reused for every row.
     */
    public final EntityInsertionAdapter<EventTable> __insertionAdapterOfEvent;

    /**
     * Used by updateEvent and updateEvents; rows are matched by uid.
     */
    public final EntityDeletionOrUpdateAdapter<EventTable> __updateAdapterOfEvent;

    /**
     * Only deleteAllEvents runs this statement, which sets a flag and removes no rows.
     */
    public final SharedSQLiteStatement __clearOrphansStatement;

    /**
     * Run by resetEvents.
     */
    public final SharedSQLiteStatement __deleteNonRealTimeOrphansStatement;

    /**
     * Run by deleteOrphanEvents.
     */
    public final SharedSQLiteStatement __deleteRealTimeOrphansStatement;

    /**
     * Run by clearMemoryEvents.
     */
    public final SharedSQLiteStatement __deleteOrphansStatement;

    /**
     * Run by deleteEventById, which binds the uid on each call.
     */
    public final SharedSQLiteStatement __deleteByUidStatement;

    /**
     * Run by markEventsOrphan, which binds the row limit on each call.
     */
    public final SharedSQLiteStatement __deleteLimitedStatement;

    public final SharedSQLiteStatement __deleteAllStatement;

    /**
     * No SQL runs here. The constructor only ties the adapters and statement factories to the
     * given database, so the object can be built before the schema is touched.
     */
    public NonConfigEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEvent = new EntityInsertionAdapter<EventTable>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound uid of 0 into NULL, so SQLite picks the key. For example,
                // two rows from EventTable.fromEvent both bind 0, become NULL, and receive two
                // distinct new keys, while a row bound with uid 12 keeps 12. If a nonzero uid
                // already exists, INSERT OR ABORT fails that statement with a constraint error
                // instead of replacing the row.
                return "INSERT OR ABORT INTO `event` (`uid`,`postable_data`,`event_type`,`screen_name`,`object_name`,`is_real_time`,`time_stamp`,`is_orphan`,`is_in_memory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventTable value) {
                // Bind positions 1 to 9 follow the column list in createQuery one for one, so
                // adding or reordering a column means changing both together.
                stmt.bindLong(1, value.getUid());
                // Null strings go through bindNull because Android's bindString rejects a null
                // value. The same pattern repeats for each of the four text columns.
                if (value.getPostableData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPostableData());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventType());
                }
                if (value.getScreenName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getScreenName());
                }
                if (value.getObjectName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getObjectName());
                }
                // Booleans are stored as integers 1 or 0; the readers below turn any nonzero value
                // back into true.
                final int _tmp;
                _tmp = value.isRealTime() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                stmt.bindLong(7, value.getTimeStamp());
                final int _tmp_1;
                _tmp_1 = value.isOrphan() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isInMemory() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
            }
        };
        this.__updateAdapterOfEvent = new EntityDeletionOrUpdateAdapter<EventTable>(__db) {
            @Override
            public String createQuery() {
                // The SET clause rewrites uid too, with the same value bound at positions 1 and
                // 10, so the key never changes. A uid that matches no row updates nothing and
                // raises no error.
                return "UPDATE OR ABORT `event` SET `uid` = ?,`postable_data` = ?,`event_type` = ?,`screen_name` = ?,`object_name` = ?,`is_real_time` = ?,`time_stamp` = ?,`is_orphan` = ?,`is_in_memory` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventTable value) {
                stmt.bindLong(1, value.getUid());
                if (value.getPostableData() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPostableData());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEventType());
                }
                if (value.getScreenName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getScreenName());
                }
                if (value.getObjectName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getObjectName());
                }
                final int _tmp;
                _tmp = value.isRealTime() ? 1 : 0;
                stmt.bindLong(6, _tmp);
                stmt.bindLong(7, value.getTimeStamp());
                final int _tmp_1;
                _tmp_1 = value.isOrphan() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isInMemory() ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                // Position 10 fills the WHERE clause and must carry the same uid as position 1; a
                // different value would move the row to a new key.
                stmt.bindLong(10, value.getUid());
            }
        };
        this.__clearOrphansStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only rows currently flagged as orphans are touched; after this runs, no row has
                // is_orphan=1.
                final String _query = "UPDATE event SET is_orphan=0 WHERE is_orphan = 1";
                return _query;
            }
        };
        this.__deleteNonRealTimeOrphansStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // For example, with rows (orphan 1, real-time 0), (1, 1) and (0, 0), only the
                // first is removed.
                final String _query = "DELETE FROM event WHERE is_orphan=1 AND is_real_time=0";
                return _query;
            }
        };
        this.__deleteRealTimeOrphansStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This is the complement of the previous statement: of the same three example
                // rows, only (1, 1) would be removed.
                final String _query = "DELETE FROM event WHERE is_orphan=1 AND is_real_time=1";
                return _query;
            }
        };
        this.__deleteOrphansStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This matches the union of the two statements above, because is_real_time only
                // ever holds 0 or 1 from the bind code.
                final String _query = "DELETE FROM event WHERE is_orphan=1";
                return _query;
            }
        };
        this.__deleteByUidStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Each call binds a new uid to the shared statement and replaces the previous
                // binding.
                final String _query = "DELETE FROM event WHERE uid=?";
                return _query;
            }
        };
        this.__deleteLimitedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes at most the bound number of rows, chosen by the subquery without an
                // ORDER BY, so SQLite decides which uids go. A limit of 0 removes nothing, and a
                // negative limit means no bound in SQLite, so every row is removed.
                final String _query = "DELETE FROM event WHERE event.uid IN (SELECT uid FROM event LIMIT?)";
                return _query;
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM event";
                return _query;
            }
        };
    }

    @Override
    public void insertEvent(final EventTable eventTable) {
        // Room's guard against running this blocking call inside a suspending transaction; it runs
        // before any database work.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The insert runs inside a transaction so a constraint failure rolls back cleanly. The
            // generated key is neither returned nor written back, so the passed object keeps uid
            // 0.
            __insertionAdapterOfEvent.insert(eventTable);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertEvents(final EventTable... eventTables) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows share one transaction: if, for example, the third of five rows hits INSERT
            // OR ABORT, the first two are rolled back too. An empty array commits an empty
            // transaction.
            __insertionAdapterOfEvent.insert(eventTables);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateEvents(final EventTable... eventTables) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Every element is updated in one transaction, so a failing row undoes the earlier
            // ones. The count of changed rows is not returned.
            __updateAdapterOfEvent.handleMultiple(eventTables);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateEvent(final EventTable eventTable) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the uid matches no row, the transaction still commits and nothing changes.
            __updateAdapterOfEvent.handle(eventTable);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void resetEvents() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally only after
        // endTransaction, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __deleteNonRealTimeOrphansStatement.acquire();
        __db.beginTransaction();
        try {
            // Deletes only orphan rows with is_real_time=0; real-time orphans and all non-orphans
            // stay.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteNonRealTimeOrphansStatement.release(_stmt);
        }
    }

    @Override
    public void deleteOrphanEvents() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __deleteRealTimeOrphansStatement.acquire();
        __db.beginTransaction();
        try {
            // Deletes only orphan rows with is_real_time=1. Combined with resetEvents, this covers
            // what clearMemoryEvents removes in one statement.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteRealTimeOrphansStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAllEvents() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __clearOrphansStatement.acquire();
        __db.beginTransaction();
        try {
            // Runs the UPDATE that clears is_orphan, not a DELETE, so countEvents returns the same
            // number before and after. The affected-row count is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __clearOrphansStatement.release(_stmt);
        }
    }

    @Override
    public void deleteEventById(final int uid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __deleteByUidStatement.acquire();
        int _argIndex = 1;
        // Binding happens before beginTransaction, on the shared statement, so the new uid
        // replaces whatever the last call bound. A uid not in the table deletes nothing.
        _stmt.bindLong(_argIndex, uid);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByUidStatement.release(_stmt);
        }
    }

    @Override
    public int countEvents() {
        // Counts every row whatever its flags, so the result can be larger than the sizes of all
        // the filtered lists below.
        final String _sql = "SELECT COUNT(*) FROM event";
        // The second argument is the number of bind arguments; this query has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row, but if the cursor were empty the method would return 0
            // rather than throw.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to Room's pool, and both happen even
            // if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void markEventsOrphan(final int limit) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __deleteLimitedStatement.acquire();
        int _argIndex = 1;
        // The limit is bound before the transaction. For example, with 10 rows and limit 3, three
        // rows are deleted and 7 remain; no is_orphan value is changed.
        _stmt.bindLong(_argIndex, limit);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteLimitedStatement.release(_stmt);
        }
    }

    @Override
    public List<EventTable> getAllEvents() {
        // Returns only rows with is_in_memory=0 and is_real_time=0, with no LIMIT, so the whole
        // matching set is loaded at once. An empty match gives an empty list, never null.
        final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so the column order of
            // SELECT * does not matter. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
            final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
            final int _cursorIndexOfRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
            final int _cursorIndexOfInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
            // The list is sized from the cursor's row count to avoid regrowing while rows are
            // appended.
            final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTable _item;
                _item = new EventTable();
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpPostableData;
                // isNull is checked first so a SQL NULL stays a Java null instead of being read as
                // a string.
                if (_cursor.isNull(_cursorIndexOfPostableData)) {
                    _tmpPostableData = null;
                } else {
                    _tmpPostableData = _cursor.getString(_cursorIndexOfPostableData);
                }
                _item.setPostableData(_tmpPostableData);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpScreenName;
                if (_cursor.isNull(_cursorIndexOfScreenName)) {
                    _tmpScreenName = null;
                } else {
                    _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
                }
                _item.setScreenName(_tmpScreenName);
                final String _tmpObjectName;
                if (_cursor.isNull(_cursorIndexOfObjectName)) {
                    _tmpObjectName = null;
                } else {
                    _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                }
                _item.setObjectName(_tmpObjectName);
                final boolean _tmpRealTime;
                final int _tmp;
                // A stored 1 reads as true and 0 as false; any other nonzero integer would also
                // read as true.
                _tmp = _cursor.getInt(_cursorIndexOfRealTime);
                _tmpRealTime = _tmp != 0;
                _item.setRealTime(_tmpRealTime);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpOrphan;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrphan);
                _tmpOrphan = _tmp_1 != 0;
                _item.setOrphan(_tmpOrphan);
                final boolean _tmpInMemory;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInMemory);
                _tmpInMemory = _tmp_2 != 0;
                _item.setInMemory(_tmpInMemory);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EventTable> getOrphanEvents(final int limit) {
        // Rows with is_in_memory=0 and is_real_time=1, capped by limit. is_orphan is not filtered,
        // so non-orphan real-time rows are returned as well. For example, with 80 matches and
        // limit 50, the list holds 50.
        final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=1 LIMIT?";
        // The 1 tells Room the query has one argument, which bindLong fills at index 1 for the
        // LIMIT.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
            final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
            final int _cursorIndexOfRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
            final int _cursorIndexOfInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
            // The actual row count may be smaller than limit; the list is sized from what the
            // cursor returned.
            final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTable _item;
                _item = new EventTable();
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpPostableData;
                // Rows whose serialization failed in EventTable.fromEvent hold an empty string
                // here, not null; only a directly stored null comes back as null.
                if (_cursor.isNull(_cursorIndexOfPostableData)) {
                    _tmpPostableData = null;
                } else {
                    _tmpPostableData = _cursor.getString(_cursorIndexOfPostableData);
                }
                _item.setPostableData(_tmpPostableData);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpScreenName;
                if (_cursor.isNull(_cursorIndexOfScreenName)) {
                    _tmpScreenName = null;
                } else {
                    _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
                }
                _item.setScreenName(_tmpScreenName);
                final String _tmpObjectName;
                if (_cursor.isNull(_cursorIndexOfObjectName)) {
                    _tmpObjectName = null;
                } else {
                    _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                }
                _item.setObjectName(_tmpObjectName);
                final boolean _tmpRealTime;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRealTime);
                _tmpRealTime = _tmp != 0;
                _item.setRealTime(_tmpRealTime);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpOrphan;
                final int _tmp_1;
                // Orphan rows and non-orphan rows both come back; the flag is only copied onto the
                // object.
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrphan);
                _tmpOrphan = _tmp_1 != 0;
                _item.setOrphan(_tmpOrphan);
                final boolean _tmpInMemory;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInMemory);
                _tmpInMemory = _tmp_2 != 0;
                _item.setInMemory(_tmpInMemory);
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
        // Uses the same filter as getOrphanEvents but has no limit, so it returns every
        // not-in-memory real-time row.
        final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
            final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
            final int _cursorIndexOfRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
            final int _cursorIndexOfInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
            // With no matching rows, the loop never runs and the returned list is empty.
            final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTable _item;
                _item = new EventTable();
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpPostableData;
                if (_cursor.isNull(_cursorIndexOfPostableData)) {
                    _tmpPostableData = null;
                } else {
                    _tmpPostableData = _cursor.getString(_cursorIndexOfPostableData);
                }
                _item.setPostableData(_tmpPostableData);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpScreenName;
                if (_cursor.isNull(_cursorIndexOfScreenName)) {
                    _tmpScreenName = null;
                } else {
                    _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
                }
                _item.setScreenName(_tmpScreenName);
                final String _tmpObjectName;
                if (_cursor.isNull(_cursorIndexOfObjectName)) {
                    _tmpObjectName = null;
                } else {
                    _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                }
                _item.setObjectName(_tmpObjectName);
                final boolean _tmpRealTime;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRealTime);
                _tmpRealTime = _tmp != 0;
                _item.setRealTime(_tmpRealTime);
                final long _tmpTimeStamp;
                // The timestamp is read as a long, matching the millisecond value stored by
                // EventTable.fromEvent.
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpOrphan;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrphan);
                _tmpOrphan = _tmp_1 != 0;
                _item.setOrphan(_tmpOrphan);
                final boolean _tmpInMemory;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInMemory);
                _tmpInMemory = _tmp_2 != 0;
                _item.setInMemory(_tmpInMemory);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EventTable> getInMemoryEvents(final int limit) {
        // Filters only on is_in_memory=0, so real-time and non-real-time rows are mixed, in
        // whatever order SQLite returns them, up to limit.
        final String _sql = "SELECT * FROM event WHERE is_in_memory=0 LIMIT?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A negative limit means no bound in SQLite, so every not-in-memory row is returned.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
            final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
            final int _cursorIndexOfRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
            final int _cursorIndexOfInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
            final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTable _item;
                _item = new EventTable();
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpPostableData;
                if (_cursor.isNull(_cursorIndexOfPostableData)) {
                    _tmpPostableData = null;
                } else {
                    _tmpPostableData = _cursor.getString(_cursorIndexOfPostableData);
                }
                _item.setPostableData(_tmpPostableData);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpScreenName;
                if (_cursor.isNull(_cursorIndexOfScreenName)) {
                    _tmpScreenName = null;
                } else {
                    _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
                }
                _item.setScreenName(_tmpScreenName);
                final String _tmpObjectName;
                if (_cursor.isNull(_cursorIndexOfObjectName)) {
                    _tmpObjectName = null;
                } else {
                    _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                }
                _item.setObjectName(_tmpObjectName);
                final boolean _tmpRealTime;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRealTime);
                _tmpRealTime = _tmp != 0;
                _item.setRealTime(_tmpRealTime);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpOrphan;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrphan);
                _tmpOrphan = _tmp_1 != 0;
                _item.setOrphan(_tmpOrphan);
                final boolean _tmpInMemory;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInMemory);
                _tmpInMemory = _tmp_2 != 0;
                _item.setInMemory(_tmpInMemory);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EventTable> getBatchedEvents(final int limit) {
        // The SQL has the same meaning as getInMemoryEvents, differing only in whitespace, so for
        // the same limit and table contents both return the same kind of rows.
        final String _sql = "SELECT * FROM event WHERE is_in_memory=0 LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Rebinding on each call is required because RoomSQLiteQuery objects are pooled and
        // reused.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
            final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
            final int _cursorIndexOfRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
            final int _cursorIndexOfInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
            final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTable _item;
                _item = new EventTable();
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpPostableData;
                if (_cursor.isNull(_cursorIndexOfPostableData)) {
                    _tmpPostableData = null;
                } else {
                    _tmpPostableData = _cursor.getString(_cursorIndexOfPostableData);
                }
                _item.setPostableData(_tmpPostableData);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpScreenName;
                if (_cursor.isNull(_cursorIndexOfScreenName)) {
                    _tmpScreenName = null;
                } else {
                    _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
                }
                _item.setScreenName(_tmpScreenName);
                final String _tmpObjectName;
                if (_cursor.isNull(_cursorIndexOfObjectName)) {
                    _tmpObjectName = null;
                } else {
                    _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                }
                _item.setObjectName(_tmpObjectName);
                final boolean _tmpRealTime;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRealTime);
                _tmpRealTime = _tmp != 0;
                _item.setRealTime(_tmpRealTime);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpOrphan;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrphan);
                _tmpOrphan = _tmp_1 != 0;
                _item.setOrphan(_tmpOrphan);
                final boolean _tmpInMemory;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInMemory);
                _tmpInMemory = _tmp_2 != 0;
                // The loaded object is left unchanged here; rows that come back still have
                // is_in_memory=0 in the table until updateEvent or updateEvents writes a new
                // value.
                _item.setInMemory(_tmpInMemory);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clearMemoryEvents() {
        __db.assertNotSuspendingTransaction();
        // The statement is released after endTransaction in finally, matching every other write
        // method, so the shared statement is never left held.
        final SupportSQLiteStatement _stmt = __deleteOrphansStatement.acquire();
        __db.beginTransaction();
        try {
            // Removes every orphan row, whether real-time or not, and does not look at
            // is_in_memory.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteOrphansStatement.release(_stmt);
        }
    }

    @Override
    public List<EventTable> getDroppedEvents(final int limit) {
        // This is the bounded form of getAllEvents. For example, with 30 not-in-memory,
        // non-real-time rows and limit 10, the list holds 10 of them.
        final String _sql = "SELECT * FROM event WHERE is_in_memory=0 AND is_real_time=0 LIMIT?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound before the query runs; a limit of 0 yields an empty list.
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfPostableData = CursorUtil.getColumnIndexOrThrow(_cursor, "postable_data");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
            final int _cursorIndexOfObjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "object_name");
            final int _cursorIndexOfRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_real_time");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfOrphan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_orphan");
            final int _cursorIndexOfInMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_in_memory");
            final List<EventTable> _result = new ArrayList<EventTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventTable _item;
                _item = new EventTable();
                final int _tmpUid;
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpPostableData;
                if (_cursor.isNull(_cursorIndexOfPostableData)) {
                    _tmpPostableData = null;
                } else {
                    _tmpPostableData = _cursor.getString(_cursorIndexOfPostableData);
                }
                _item.setPostableData(_tmpPostableData);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                _item.setEventType(_tmpEventType);
                final String _tmpScreenName;
                if (_cursor.isNull(_cursorIndexOfScreenName)) {
                    _tmpScreenName = null;
                } else {
                    _tmpScreenName = _cursor.getString(_cursorIndexOfScreenName);
                }
                _item.setScreenName(_tmpScreenName);
                final String _tmpObjectName;
                if (_cursor.isNull(_cursorIndexOfObjectName)) {
                    _tmpObjectName = null;
                } else {
                    _tmpObjectName = _cursor.getString(_cursorIndexOfObjectName);
                }
                _item.setObjectName(_tmpObjectName);
                final boolean _tmpRealTime;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfRealTime);
                _tmpRealTime = _tmp != 0;
                _item.setRealTime(_tmpRealTime);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final boolean _tmpOrphan;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfOrphan);
                _tmpOrphan = _tmp_1 != 0;
                _item.setOrphan(_tmpOrphan);
                final boolean _tmpInMemory;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInMemory);
                _tmpInMemory = _tmp_2 != 0;
                _item.setInMemory(_tmpInMemory);
                _result.add(_item);
            }
            // The cursor and query are freed in finally below, after the list is built and before
            // it reaches the caller.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every column is a String, int, long or boolean, which Room maps natively, so no type
     * converters are needed and the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
