/*
 * Maps Conversation objects to and from rows of the conversation table. put goes through the
 * insertion adapter. deleteByIds, updateTimestamp and clear build SQL plus an argument array and
 * hand both to the private execute helper, which binds them, runs the statement in a transaction
 * and closes it. getByOrderId and getConversation read through the private query helper. Null
 * handling for text and long columns reuses the static helpers of JobLegRoomDaoImpl, and the
 * GsonConverter field turns the two map columns to and from text.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.chat.room;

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

import in.swiggy.deliveryapp.core.data.entities.room.Conversation;
import in.swiggy.deliveryapp.core.data.storage.engine.room.converters.GsonConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Room access for the `conversation` table. conversation_id is unique, so putting a conversation
 * that is already stored replaces its row; metadata and last_message are JSON text.
 */
public final class ConversationRoomDaoImpl implements ConversationRoomDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Conversation> __insertionAdapterOfConversation;

    /**
     * One converter instance serves both bind and query, so text written by toJsonMap is read back
     * by fromJsonMap of the same object.
     */
    public final GsonConverter __converters = new GsonConverter();

    public ConversationRoomDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversation = new EntityInsertionAdapter<Conversation>(__db) {
            @Override
            public String createQuery() {
                // A roomId of 0 becomes NULL, so SQLite assigns the next row id.
                return "INSERT OR REPLACE INTO `conversation` (`id`,`conversation_id`,`read`,`type`,`participant_name`,`avatar_url`,`metadata`,`last_message`,`last_read_at`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Conversation value) {
                statement.bindLong(1, value.getRoomId());
                // conversationId and the primitive read flag are bound without null checks; only
                // the later columns are optional.
                statement.bindString(2, value.getConversationId());
                statement.bindLong(3, value.isRead() ? 1 : 0);
                bindText(statement, 4, value.getType());
                bindText(statement, 5, value.getParticipantName());
                bindText(statement, 6, value.getAvatarUrl());
                // Each map is turned into text first, and bindText then stores SQL NULL whenever
                // toJsonMap returns null.
                bindText(statement, 7, __converters.toJsonMap(value.getMetadata()));
                bindText(statement, 8, __converters.toJsonMap(value.getLastMessage()));
                // Nullable timestamps go through the shared bindLong, which binds NULL for a null
                // Long instead of unboxing it.
                bindLong(statement, 9, value.getLastReadAt());
                bindLong(statement, 10, value.getCreatedAt());
                bindLong(statement, 11, value.getUpdatedAt());
            }
        };
    }

    @Override
    public long put(Conversation conversation) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned row id is how a caller that passed roomId 0 learns the key the row was
            // given.
            long _result = __insertionAdapterOfConversation.insertAndReturnId(conversation);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public String[] getAllIds() {
        __db.assertNotSuspendingTransaction();
        // The query has no arguments, so the pooled query is acquired with size 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT conversation_id FROM conversation", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The array is sized from the row count and filled in cursor order; an empty table
            // yields a zero-length array.
            final String[] _result = new String[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                // Index 0 is the only selected column, conversation_id.
                _result[_index++] = _cursor.getString(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIds(long[] conversationIds) {
        // Adds one placeholder per id, so three ids give IN (?,?,?).
        final StringBuilder _sql = StringUtil.newStringBuilder();
        _sql.append("DELETE FROM conversation WHERE id IN (");
        StringUtil.appendPlaceholders(_sql, conversationIds.length);
        _sql.append(")");
        // Each long is boxed into a Long, so execute binds it with bindLong and not as text.
        Object[] _args = new Object[conversationIds.length];
        for (int i = 0; i < conversationIds.length; i++) {
            _args[i] = conversationIds[i];
        }
        execute(_sql.toString(), _args);
    }

    /** Conversations whose metadata names the order under "orderId". */
    @Override
    public List<Conversation> getByOrderId(String orderId) {
        final List<Conversation> _result = new ArrayList<Conversation>();
        // Every row is loaded and filtered in memory, because the order id is held inside the
        // metadata map and not in its own column.
        for (Conversation _item : query(RoomSQLiteQuery.acquire("SELECT * FROM conversation", 0))) {
            // The check is false for rows without metadata, without an "orderId" key, or with a
            // value not equal to the argument. A null orderId argument throws here as soon as a
            // row with metadata is reached.
            if (_item.getMetadata() != null && orderId.equals(_item.getMetadata().get("orderId"))) {
                _result.add(_item);
            }
        }
        return _result;
    }

    @Override
    public Conversation getConversation(String conversationId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM conversation WHERE conversation_id = ?", 1);
        _statement.bindString(1, conversationId);
        final List<Conversation> _rows = query(_statement);
        // Returns the first matching row, or null when the id is not stored.
        return _rows.isEmpty() ? null : _rows.get(0);
    }

    /** Sets the last-read time of one conversation. */
    @Override
    public void updateTimestamp(String conversationId, Long timestamp) {
        // A null timestamp is bound as NULL by execute and clears last_read_at; an unknown
        // conversationId updates no row.
        execute("UPDATE conversation SET last_read_at = ? WHERE conversation_id = ?", new Object[]{timestamp, conversationId});
    }

    @Override
    public void clear() {
        // An empty argument array leaves the statement without bindings.
        execute("DELETE FROM conversation", new Object[0]);
    }

    /**
     * Binds args by position starting at 1: null becomes NULL, a Long uses bindLong and anything
     * else is bound as its toString text. The statement is compiled on every call because its SQL
     * differs between callers, and it is closed in finally, with close failures swallowed so they
     * cannot replace the outcome of the write.
     */
    private void execute(String sql, Object[] args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                _stmt.bindNull(i + 1);
            } else if (args[i] instanceof Long) {
                _stmt.bindLong(i + 1, (Long) args[i]);
            } else {
                _stmt.bindString(i + 1, args[i].toString());
            }
        }
        // Binding happens before the transaction starts; if executeUpdateDelete throws, the
        // transaction ends without being marked successful and the change is rolled back.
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

    @SuppressWarnings("unchecked")
    private List<Conversation> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _conversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _read = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
            final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _participantName = CursorUtil.getColumnIndexOrThrow(_cursor, "participant_name");
            final int _avatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_url");
            final int _metadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
            final int _lastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
            final int _lastReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_at");
            final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final List<Conversation> _result = new ArrayList<Conversation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // id and read have no null checks. Nullable text goes through isNull, the map
                // columns through fromJsonMap, and timestamps through getLong, so NULL stays null
                // and does not become 0.
                _result.add(new Conversation(_cursor.getLong(_id),
                        _cursor.getString(_conversationId),
                        _cursor.getInt(_read) != 0,
                        _cursor.isNull(_type) ? null : _cursor.getString(_type),
                        _cursor.isNull(_participantName) ? null : _cursor.getString(_participantName),
                        _cursor.isNull(_avatarUrl) ? null : _cursor.getString(_avatarUrl),
                        (Map) __converters.fromJsonMap(_cursor.isNull(_metadata) ? null : _cursor.getString(_metadata)),
                        (Map) __converters.fromJsonMap(_cursor.isNull(_lastMessage) ? null : _cursor.getString(_lastMessage)),
                        getLong(_cursor, _lastReadAt),
                        getLong(_cursor, _createdAt),
                        getLong(_cursor, _updatedAt)));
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
