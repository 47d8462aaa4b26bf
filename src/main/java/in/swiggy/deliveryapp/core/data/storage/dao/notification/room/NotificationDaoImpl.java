/*
 * Persists and reads notification rows through Room. An insertion adapter maps each
 * NotificationEntity field to one of 24 positional parameters. A deletion adapter matches rows by
 * id. Three shared statements hold fixed DELETE queries. Every write first calls
 * assertNotSuspendingTransaction and then runs inside its own transaction. Rows from a
 * caller-supplied query are rebuilt by readRow, which finds columns by name so that a query may
 * select only some of them, and statements acquired or compiled here are released or closed in
 * finally blocks.
 */
package in.swiggy.deliveryapp.core.data.storage.dao.notification.room;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.swiggy.deliveryapp.core.data.entities.room.NotificationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for the `notification` table. Each write runs between __db.beginTransaction() and __db.endTransaction(),
 * with __db.setTransactionSuccessful() reached only after the statement returns without throwing. endTransaction() sits in a finally
 * block, so it runs even when the write throws.
 */
public final class NotificationDaoImpl implements NotificationRoomDao {
  /**
   * Database that every adapter and statement below is built on, and that opens, commits and ends
   * each method's transaction.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE; used by insert and insertAll.
   */
  public final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;

  /**
   * Removes entities by matching only their id; used by deleteNotifications.
   */
  public final EntityDeletionOrUpdateAdapter<NotificationEntity> __deletionAdapterOfNotificationEntity;

  /**
   * Reusable compiled DELETE with no parameters, taken and returned by clear.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable compiled statement for deleteExpiredBefore, with one parameter for the cutoff time.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteExpiredBefore;

  /**
   * Reusable compiled statement for deleteById, whose single parameter is compared with
   * generatedAt rather than with id.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NotificationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces a row whose key already exists instead of raising a
        // constraint error. The first value goes through nullif(?, 0), so an id of 0 is written as
        // NULL while any other id is written as given. The 24 columns listed here must stay in
        // step with bind indexes 1 to 24 in bind(), and their names must match the names readRow
        // looks up.
        return "INSERT OR REPLACE INTO `notification` (`id`,`show_notification`,`action`,`deepLink`,`title`,`message`,`metadata`,`apiExpiry`,`timeExpiry`,`source`,`generatedAt`,`shouldUpdate`,`messageId`,`label`,`category`,`importance`,`persistence`,`deepLinkUrl`,`showRunningTimer`,`priority`,`sentTimestamp`,`expiryTimestamp`,`imageUrl`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NotificationEntity entity) {
        // Parameter 1 feeds the nullif in the query, so an entity whose id is 0 reaches the table
        // with a NULL id.
        statement.bindLong(1, entity.getNotificationId());
        // Booleans are stored as 1 or 0; readRow later treats any nonzero stored value as true.
        final int _tmp = entity.getShowNotification() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // Each nullable field takes the bindNull branch when it is null and the bindString branch
        // otherwise, so a null value never reaches bindString.
        if (entity.getAction() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAction());
        }
        if (entity.getDeepLink() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDeepLink());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMessage());
        }
        if (entity.getMetadata() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMetadata());
        }
        if (entity.getApiExpiry() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getApiExpiry());
        }
        // timeExpiry, and generatedAt at index 11, are primitive longs and are bound directly with
        // no null branch.
        statement.bindLong(9, entity.getTimeExpiry());
        if (entity.getSource() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getSource());
        }
        statement.bindLong(11, entity.getGeneratedAt());
        final int _tmp_1 = entity.getShouldUpdate() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        if (entity.getMessageId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getMessageId());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLabel());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCategory());
        }
        if (entity.getImportance() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getImportance());
        }
        if (entity.getPersistence() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getPersistence());
        }
        if (entity.getDeepLinkUrl() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getDeepLinkUrl());
        }
        if (entity.getShowRunningTimer() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getShowRunningTimer());
        }
        // priority is a nullable Integer whose non-null value is unboxed and bound as a long.
        // sentTimestamp and expiryTimestamp below are nullable Longs that get the same null
        // handling.
        if (entity.getPriority() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getPriority().intValue());
        }
        if (entity.getSentTimestamp() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getSentTimestamp());
        }
        if (entity.getExpiryTimestamp() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getExpiryTimestamp());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getImageUrl());
        }
        // isRead is parameter 24, the last column in the INSERT list.
        final int _tmp_2 = entity.getRead() ? 1 : 0;
        statement.bindLong(24, _tmp_2);
      }
    };
    this.__deletionAdapterOfNotificationEntity = new EntityDeletionOrUpdateAdapter<NotificationEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other field values of the passed entity have no effect on
        // which row is removed.
        return "DELETE FROM `notification` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final NotificationEntity entity) {
        statement.bindLong(1, entity.getNotificationId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes rows in two cases. In the first, expiryTimestamp is below the bound time and is
        // not -1, so -1 keeps a row out of the time check. With a bound time of 1000, a row at 900
        // is deleted, rows at 1200 or -1 stay, and a NULL expiryTimestamp makes the comparison
        // NULL, so that row stays. In the second, title and message both equal the text 'null';
        // this is a string comparison and does not match SQL NULL.
        final String _query = "DELETE from notification where (expiryTimestamp < ? and expiryTimestamp != -1) or (title = 'null' and message = 'null')";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows by age: with a bound value of 500, a row with generatedAt 499 is deleted
        // and one with 500 is kept.
        final String _query = "DELETE FROM notification WHERE generatedAt < ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are declared for this DAO, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final NotificationEntity item) {
    // Room check that this blocking call is not made inside a suspending transaction; it throws if
    // it is, before any statement runs.
    __db.assertNotSuspendingTransaction();
    long _result;
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id of the executed insert. _result is returned only after
      // the transaction has ended without an exception.
      _result = __insertionAdapterOfNotificationEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void insertAll(final List<NotificationEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list is written inside one transaction. If any insert throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back every row written so far, so the batch goes in
      // whole or not at all. An empty list writes nothing and commits.
      __insertionAdapterOfNotificationEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it returns for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The statement has no WHERE clause, so every notification row is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByIds(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // Rows are not removed here: the built SQL sets isRead to 1 on every row whose id is listed,
    // and those rows stay in the table.
    _stringBuilder.append("UPDATE notification SET isRead = 1 WHERE id IN (");
    final int _inputSize = ids.size();
    // Appends one comma-separated placeholder per id: three ids give 'id IN (?,?,?)', and an empty
    // list appends nothing and gives 'id IN ()'.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text depends on the list size, so the statement is compiled on every call instead of
    // coming from a shared statement, and it is closed in the finally block below.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as NULL, and id IN (NULL) is never true, so that entry matches no
      // row. Parameter indexes start at 1, the first SQLite parameter.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        // An exception from close() is caught and dropped, so it cannot replace an exception
        // thrown by the update or turn a committed update into an error.
        _stmt.close();
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public void deleteNotifications(final List<NotificationEntity> notifications) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is handled by one call inside a single beginTransaction()/endTransaction()
      // bracket.
      __deletionAdapterOfNotificationEntity.handleMultiple(notifications);
      // Reached only if the delete ran for every entity; otherwise endTransaction rolls all of the
      // deletes back. An entity whose id matches no row deletes nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpiredBefore(final long currentTimeStamp) {
    __db.assertNotSuspendingTransaction();
    // The statement taken from acquire() is passed back to release() in finally, so that happens
    // even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpiredBefore.acquire();
    int _argIndex = 1;
    // Binds the cutoff to the single ? in the expiry clause; the 'null' text clause takes no
    // parameter.
    _stmt.bindLong(_argIndex, currentTimeStamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpiredBefore.release(_stmt);
    }
  }

  @Override
  public void deleteById(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The argument is a generatedAt cutoff, not a row id; rows generated strictly before it are
    // removed.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<NotificationEntity> getNotifications(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query as given, with no cursor copy (false) and no cancellation signal
    // (null), so the set of columns depends entirely on that query.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
    try {
      // getCount sizes the list up front; when no rows match, an empty list is returned, never
      // null.
      final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // readRow finds column indexes by name again for each row, so a query that selects only
        // some columns still maps, and the missing ones get defaults.
        final NotificationEntity _item = readRow(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor in finally frees it even when readRow throws partway through.
      _cursor.close();
    }
  }

  @Override
  public long count() {
    final String _sql = "select count(*) from notification";
    // Takes a pooled query object with no argument slots; release() in finally returns it to the
    // pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // count(*) always yields exactly one row, so the 0L branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Columns missing from the cursor fall back to default values.
  public final NotificationEntity readRow(final Cursor cursor) {
    // getColumnIndex returns -1 for a name the cursor lacks, and every branch below checks for -1
    // before reading.
    final int _cursorIndexOfNotificationId = cursor.getColumnIndex("id");
    final int _cursorIndexOfIsShowNotification = cursor.getColumnIndex("show_notification");
    final int _cursorIndexOfAction = cursor.getColumnIndex("action");
    final int _cursorIndexOfDeepLink = cursor.getColumnIndex("deepLink");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfMessage = cursor.getColumnIndex("message");
    final int _cursorIndexOfMetadata = cursor.getColumnIndex("metadata");
    final int _cursorIndexOfApiExpiry = cursor.getColumnIndex("apiExpiry");
    final int _cursorIndexOfTimeExpiry = cursor.getColumnIndex("timeExpiry");
    final int _cursorIndexOfSource = cursor.getColumnIndex("source");
    final int _cursorIndexOfGeneratedAt = cursor.getColumnIndex("generatedAt");
    final int _cursorIndexOfShouldUpdate = cursor.getColumnIndex("shouldUpdate");
    final int _cursorIndexOfMessageId = cursor.getColumnIndex("messageId");
    final int _cursorIndexOfLabel = cursor.getColumnIndex("label");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final int _cursorIndexOfImportance = cursor.getColumnIndex("importance");
    final int _cursorIndexOfPersistence = cursor.getColumnIndex("persistence");
    final int _cursorIndexOfDeepLinkUrl = cursor.getColumnIndex("deepLinkUrl");
    final int _cursorIndexOfShowRunningTimer = cursor.getColumnIndex("showRunningTimer");
    final int _cursorIndexOfPriority = cursor.getColumnIndex("priority");
    final int _cursorIndexOfSentTimestamp = cursor.getColumnIndex("sentTimestamp");
    final int _cursorIndexOfExpiryTimestamp = cursor.getColumnIndex("expiryTimestamp");
    final int _cursorIndexOfImageUrl = cursor.getColumnIndex("imageUrl");
    final int _cursorIndexOfIsRead = cursor.getColumnIndex("isRead");
    final NotificationEntity _item;
    final long _tmpNotificationId;
    // Primitive columns (id, timeExpiry, generatedAt) take 0 when the column is absent and are
    // read with no isNull check, so they never become null.
    if (_cursorIndexOfNotificationId == -1) {
      _tmpNotificationId = 0;
    } else {
      _tmpNotificationId = cursor.getLong(_cursorIndexOfNotificationId);
    }
    final boolean _tmpShowNotification;
    // Booleans default to false when the column is absent; otherwise any nonzero stored integer
    // reads as true, so 2 gives true and 0 gives false.
    if (_cursorIndexOfIsShowNotification == -1) {
      _tmpShowNotification = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsShowNotification);
      _tmpShowNotification = _tmp != 0;
    }
    final String _tmpAction;
    // Text columns become null both when the column is absent and when the stored value is SQL
    // NULL, so the entity does not show which of the two cases applied.
    if (_cursorIndexOfAction == -1) {
      _tmpAction = null;
    } else {
      if (cursor.isNull(_cursorIndexOfAction)) {
        _tmpAction = null;
      } else {
        _tmpAction = cursor.getString(_cursorIndexOfAction);
      }
    }
    final String _tmpDeepLink;
    if (_cursorIndexOfDeepLink == -1) {
      _tmpDeepLink = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDeepLink)) {
        _tmpDeepLink = null;
      } else {
        _tmpDeepLink = cursor.getString(_cursorIndexOfDeepLink);
      }
    }
    final String _tmpTitle;
    if (_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final String _tmpMessage;
    if (_cursorIndexOfMessage == -1) {
      _tmpMessage = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMessage)) {
        _tmpMessage = null;
      } else {
        _tmpMessage = cursor.getString(_cursorIndexOfMessage);
      }
    }
    final String _tmpMetadata;
    if (_cursorIndexOfMetadata == -1) {
      _tmpMetadata = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMetadata)) {
        _tmpMetadata = null;
      } else {
        _tmpMetadata = cursor.getString(_cursorIndexOfMetadata);
      }
    }
    final String _tmpApiExpiry;
    if (_cursorIndexOfApiExpiry == -1) {
      _tmpApiExpiry = null;
    } else {
      if (cursor.isNull(_cursorIndexOfApiExpiry)) {
        _tmpApiExpiry = null;
      } else {
        _tmpApiExpiry = cursor.getString(_cursorIndexOfApiExpiry);
      }
    }
    final long _tmpTimeExpiry;
    if (_cursorIndexOfTimeExpiry == -1) {
      _tmpTimeExpiry = 0;
    } else {
      _tmpTimeExpiry = cursor.getLong(_cursorIndexOfTimeExpiry);
    }
    final String _tmpSource;
    if (_cursorIndexOfSource == -1) {
      _tmpSource = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSource)) {
        _tmpSource = null;
      } else {
        _tmpSource = cursor.getString(_cursorIndexOfSource);
      }
    }
    final long _tmpGeneratedAt;
    if (_cursorIndexOfGeneratedAt == -1) {
      _tmpGeneratedAt = 0;
    } else {
      _tmpGeneratedAt = cursor.getLong(_cursorIndexOfGeneratedAt);
    }
    final boolean _tmpShouldUpdate;
    if (_cursorIndexOfShouldUpdate == -1) {
      _tmpShouldUpdate = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfShouldUpdate);
      _tmpShouldUpdate = _tmp_1 != 0;
    }
    final String _tmpMessageId;
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfMessageId)) {
        _tmpMessageId = null;
      } else {
        _tmpMessageId = cursor.getString(_cursorIndexOfMessageId);
      }
    }
    final String _tmpLabel;
    if (_cursorIndexOfLabel == -1) {
      _tmpLabel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLabel)) {
        _tmpLabel = null;
      } else {
        _tmpLabel = cursor.getString(_cursorIndexOfLabel);
      }
    }
    final String _tmpCategory;
    if (_cursorIndexOfCategory == -1) {
      _tmpCategory = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCategory)) {
        _tmpCategory = null;
      } else {
        _tmpCategory = cursor.getString(_cursorIndexOfCategory);
      }
    }
    final String _tmpImportance;
    if (_cursorIndexOfImportance == -1) {
      _tmpImportance = null;
    } else {
      if (cursor.isNull(_cursorIndexOfImportance)) {
        _tmpImportance = null;
      } else {
        _tmpImportance = cursor.getString(_cursorIndexOfImportance);
      }
    }
    final String _tmpPersistence;
    if (_cursorIndexOfPersistence == -1) {
      _tmpPersistence = null;
    } else {
      if (cursor.isNull(_cursorIndexOfPersistence)) {
        _tmpPersistence = null;
      } else {
        _tmpPersistence = cursor.getString(_cursorIndexOfPersistence);
      }
    }
    final String _tmpDeepLinkUrl;
    if (_cursorIndexOfDeepLinkUrl == -1) {
      _tmpDeepLinkUrl = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDeepLinkUrl)) {
        _tmpDeepLinkUrl = null;
      } else {
        _tmpDeepLinkUrl = cursor.getString(_cursorIndexOfDeepLinkUrl);
      }
    }
    final String _tmpShowRunningTimer;
    if (_cursorIndexOfShowRunningTimer == -1) {
      _tmpShowRunningTimer = null;
    } else {
      if (cursor.isNull(_cursorIndexOfShowRunningTimer)) {
        _tmpShowRunningTimer = null;
      } else {
        _tmpShowRunningTimer = cursor.getString(_cursorIndexOfShowRunningTimer);
      }
    }
    // priority, sentTimestamp and expiryTimestamp are boxed, so they follow the same null rule as
    // the text columns instead of defaulting to 0.
    final Integer _tmpPriority;
    if (_cursorIndexOfPriority == -1) {
      _tmpPriority = null;
    } else {
      if (cursor.isNull(_cursorIndexOfPriority)) {
        _tmpPriority = null;
      } else {
        _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
      }
    }
    final Long _tmpSentTimestamp;
    if (_cursorIndexOfSentTimestamp == -1) {
      _tmpSentTimestamp = null;
    } else {
      if (cursor.isNull(_cursorIndexOfSentTimestamp)) {
        _tmpSentTimestamp = null;
      } else {
        _tmpSentTimestamp = cursor.getLong(_cursorIndexOfSentTimestamp);
      }
    }
    final Long _tmpExpiryTimestamp;
    if (_cursorIndexOfExpiryTimestamp == -1) {
      _tmpExpiryTimestamp = null;
    } else {
      if (cursor.isNull(_cursorIndexOfExpiryTimestamp)) {
        _tmpExpiryTimestamp = null;
      } else {
        _tmpExpiryTimestamp = cursor.getLong(_cursorIndexOfExpiryTimestamp);
      }
    }
    final String _tmpImageUrl;
    if (_cursorIndexOfImageUrl == -1) {
      _tmpImageUrl = null;
    } else {
      if (cursor.isNull(_cursorIndexOfImageUrl)) {
        _tmpImageUrl = null;
      } else {
        _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
      }
    }
    final boolean _tmpIsRead;
    if (_cursorIndexOfIsRead == -1) {
      _tmpIsRead = false;
    } else {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsRead);
      _tmpIsRead = _tmp_2 != 0;
    }
    // Constructor arguments are positional and must follow NotificationEntity's constructor order.
    // Many neighbouring arguments share a type, so a swap would still compile.
    _item = new NotificationEntity(_tmpNotificationId,_tmpShowNotification,_tmpAction,_tmpDeepLink,_tmpTitle,_tmpMessage,_tmpMetadata,_tmpApiExpiry,_tmpTimeExpiry,_tmpSource,_tmpGeneratedAt,_tmpShouldUpdate,_tmpMessageId,_tmpLabel,_tmpCategory,_tmpImportance,_tmpPersistence,_tmpDeepLinkUrl,_tmpShowRunningTimer,_tmpPriority,_tmpSentTimestamp,_tmpExpiryTimestamp,_tmpImageUrl,_tmpIsRead);
    return _item;
  }
}
