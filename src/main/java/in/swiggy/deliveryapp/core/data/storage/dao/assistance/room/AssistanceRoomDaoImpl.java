/*
 * Reads, writes and deletes assistance rows through a RoomDatabase, each write in its own
 * transaction. Inserts share one insertion adapter whose bind maps an Assistance to five columns.
 * Reads rebuild Assistance objects from a cursor by column name. Deletion by order id reuses one
 * shared prepared statement. Every public method first asserts that it is not running inside a
 * suspending transaction.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.assistance.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.swiggy.deliveryapp.core.data.entities.room.Assistance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room access for the `assistance` table: order status messages keyed by order id. A message
 * without an id gets the next row id.
 */
public final class AssistanceRoomDaoImpl implements AssistanceRoomDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Assistance> __insertionAdapterOfAssistance;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByOrderId;

    public AssistanceRoomDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssistance = new EntityInsertionAdapter<Assistance>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique key is overwritten instead of
                // making the insert fail.
                return "INSERT OR REPLACE INTO `assistance` (`id`,`isFromServer`,`message`,`orderId`,`status`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Assistance value) {
                // A null id is bound as SQL NULL, because passing a null Long to bindLong would
                // throw when it is unboxed.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                // Booleans are stored as 1 or 0, and getByOrderId reads any non-zero value back as
                // true.
                statement.bindLong(2, value.isFromServer() ? 1 : 0);
                // Unlike id, these three have no null branch, so each must hold a value when a
                // message is inserted.
                statement.bindString(3, value.getMessage());
                statement.bindString(4, value.getOrderId());
                statement.bindString(5, value.getStatus());
            }
        };
        this.__preparedStmtOfDeleteByOrderId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM assistance WHERE orderId = ?";
            }
        };
    }

    @Override
    public List<Assistance> getByOrderId(String orderId) {
        __db.assertNotSuspendingTransaction();
        // The query comes from a pool, sized for one argument, and the finally block gives it back
        // with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assistance WHERE orderId = ?", 1);
        _statement.bindString(1, orderId);
        // With false the live cursor is returned and not a copied one, and null means there is no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so a missing column
            // fails at once and not on a later row.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _isFromServer = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromServer");
            final int _message = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _orderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Pre-sized to the row count; an order with no rows yields an empty list, never null.
            final List<Assistance> _result = new ArrayList<Assistance>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new Assistance(_cursor.isNull(_id) ? null : _cursor.getLong(_id),
                        _cursor.getInt(_isFromServer) != 0, _cursor.getString(_message),
                        _cursor.getString(_orderId), _cursor.getString(_status)));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when building a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<Assistance> assistance) {
        __db.assertNotSuspendingTransaction();
        // Every item goes in one transaction, so a failure part way rolls back all of them.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAssistance.insert(assistance);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insert(Assistance assistance) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfAssistance.insertAndReturnId(assistance);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByOrderId(String orderId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is borrowed here and returned with release in finally, so later
        // calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderId.acquire();
        _stmt.bindString(1, orderId);
        __db.beginTransaction();
        try {
            // Removes every row for the order; an order id with no rows changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByOrderId.release(_stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
