/*
 * Defines the concrete Room database over seven tables (trip, notification, job_leg, conversation,
 * assistance, lazy_sync_data and task), covering how the schema is created, dropped, validated and
 * cleared, and how DAO instances are handed out. createOpenHelper wires a RoomOpenHelper delegate
 * into the SupportSQLiteOpenHelper factory from the configuration. That delegate builds the tables
 * on a new file, drops them on a destructive migration, and checks each live table against the
 * expected shape when the database opens. The invalidation tracker watches the same seven table
 * names, and each DAO getter builds one instance bound to this database and caches it in a
 * volatile field. Table names, column definitions and the identity hash must agree across
 * createAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, or opening or
 * clearing will fail.
 */
package in.swiggy.deliveryapp.core.data.storage.engine.room;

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

import in.swiggy.deliveryapp.core.data.storage.dao.assistance.room.AssistanceRoomDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.room.AssistanceRoomDao;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationRoomDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.room.ConversationRoomDao;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegRoomDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegRoomDao;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusRoomDao;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.room.NotificationDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.room.NotificationRoomDao;
import in.swiggy.deliveryapp.core.data.storage.dao.tasks.room.TaskDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.tasks.room.TaskRoomDao;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.room.RoomTripDao;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.room.TripDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Instrumented
public final class RoomAppDatabase_Impl extends RoomAppDatabase {
  /**
   * Each of these seven fields caches one DAO instance. A field stays null until its getter first
   * runs, and is never reset afterwards. They are volatile so that the unsynchronized null check
   * in each getter sees a fully constructed DAO written by another thread.
   */
  public volatile RoomTripDao tripDao;

  public volatile NotificationRoomDao notificationDao;

  public volatile JobLegRoomDao jobLegDao;

  public volatile ConversationRoomDao chatDao;

  public volatile AssistanceRoomDao assistanceDao;

  public volatile LazyStatusRoomDao lazyStatusDao;

  public volatile TaskRoomDao taskDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate's 2 is the schema version. The first trailing string is the identity hash,
    // which must equal the value that createAllTables writes into room_master_table. On open,
    // RoomOpenHelper compares the stored hash with it and refuses a database whose hash differs.
    // The second trailing string is the legacy hash it also accepts.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // SQLiteDatabase is a final class that does not implement SupportSQLiteDatabase, so a
        // direct instanceof would not compile; the cast through Object allows the check. Both
        // branches run identical SQL; the first only routes it through SQLiteInstrumentation.
        if ((Object) _db instanceof SQLiteDatabase) {
          // trip.id is a plain INTEGER primary key with no AUTOINCREMENT, so callers supply ids
          // and a second row with the same id collides with the first. The column list must match
          // _columnsTrip in onValidateSchema.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `trip` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `active` INTEGER NOT NULL, `metaData` TEXT, `lastUpdatedTimeMillis` INTEGER NOT NULL, `tasks` TEXT, `isBreakable` INTEGER, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `trip` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `active` INTEGER NOT NULL, `metaData` TEXT, `lastUpdatedTimeMillis` INTEGER NOT NULL, `tasks` TEXT, `isBreakable` INTEGER, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // notification has 24 columns and an AUTOINCREMENT id, so SQLite assigns ids that never
          // reuse a deleted row's id. Any column added or retyped here must also change in the
          // validation map at the _columnsNotification entries.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `show_notification` INTEGER NOT NULL, `action` TEXT NOT NULL, `deepLink` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `metadata` TEXT NOT NULL, `apiExpiry` TEXT, `timeExpiry` INTEGER NOT NULL, `source` TEXT, `generatedAt` INTEGER NOT NULL, `shouldUpdate` INTEGER NOT NULL, `messageId` TEXT, `label` TEXT, `category` TEXT, `importance` TEXT, `persistence` TEXT, `deepLinkUrl` TEXT, `showRunningTimer` TEXT, `priority` INTEGER, `sentTimestamp` INTEGER, `expiryTimestamp` INTEGER, `imageUrl` TEXT, `isRead` INTEGER NOT NULL)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `show_notification` INTEGER NOT NULL, `action` TEXT NOT NULL, `deepLink` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `metadata` TEXT NOT NULL, `apiExpiry` TEXT, `timeExpiry` INTEGER NOT NULL, `source` TEXT, `generatedAt` INTEGER NOT NULL, `shouldUpdate` INTEGER NOT NULL, `messageId` TEXT, `label` TEXT, `category` TEXT, `importance` TEXT, `persistence` TEXT, `deepLinkUrl` TEXT, `showRunningTimer` TEXT, `priority` INTEGER, `sentTimestamp` INTEGER, `expiryTimestamp` INTEGER, `imageUrl` TEXT, `isRead` INTEGER NOT NULL)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // job_leg requires only id; every other column allows NULL, which onValidateSchema
          // mirrors by marking all ten of them notNull false.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `job_leg` (`id` INTEGER NOT NULL, `status` TEXT, `type` TEXT, `jobData` TEXT, `clientLastUpdatedTimeMillis` INTEGER, `confirmedTime` INTEGER, `createdAt` INTEGER, `lastUpdatedTimeMillis` INTEGER, `extraFields` TEXT, `clientCreatedTimeMillis` INTEGER, `clientAcknowledgedTimeMillis` INTEGER, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `job_leg` (`id` INTEGER NOT NULL, `status` TEXT, `type` TEXT, `jobData` TEXT, `clientLastUpdatedTimeMillis` INTEGER, `confirmedTime` INTEGER, `createdAt` INTEGER, `lastUpdatedTimeMillis` INTEGER, `extraFields` TEXT, `clientCreatedTimeMillis` INTEGER, `clientAcknowledgedTimeMillis` INTEGER, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // conversation keeps two identifiers: a surrogate AUTOINCREMENT id as primary key, and
          // conversation_id, which the next statement makes unique.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversation_id` TEXT NOT NULL, `read` INTEGER NOT NULL, `type` TEXT, `participant_name` TEXT, `avatar_url` TEXT, `metadata` TEXT, `last_message` TEXT, `last_read_at` INTEGER, `created_at` INTEGER, `updated_at` INTEGER)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversation_id` TEXT NOT NULL, `read` INTEGER NOT NULL, `type` TEXT, `participant_name` TEXT, `avatar_url` TEXT, `metadata` TEXT, `last_message` TEXT, `last_read_at` INTEGER, `created_at` INTEGER, `updated_at` INTEGER)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // The unique index must run after the CREATE TABLE for conversation. With it in place,
          // inserting a second row with an existing conversation_id fails with a constraint error
          // instead of producing a duplicate. onValidateSchema expects exactly this index name,
          // uniqueness and column.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE UNIQUE INDEX IF NOT EXISTS `index_conversation_conversation_id` ON `conversation` (`conversation_id`)");
        } else {
          _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_conversation_conversation_id` ON `conversation` (`conversation_id`)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // assistance.id is declared without NOT NULL, which is why its validation Column below
          // has notNull false while every other table's id has true.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `assistance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isFromServer` INTEGER NOT NULL, `message` TEXT NOT NULL, `orderId` TEXT NOT NULL, `status` TEXT NOT NULL)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `assistance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isFromServer` INTEGER NOT NULL, `message` TEXT NOT NULL, `orderId` TEXT NOT NULL, `status` TEXT NOT NULL)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // lazy_sync_data requires retryAttempts, workStatus and createdAtMillis; the entity and
          // metadata columns may be NULL.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `lazy_sync_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `retryAttempts` INTEGER NOT NULL, `workStatus` TEXT NOT NULL, `createdAtMillis` INTEGER NOT NULL, `entityId` INTEGER, `entityStatus` TEXT, `deId` TEXT, `entityType` TEXT, `metaData` TEXT)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `lazy_sync_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `retryAttempts` INTEGER NOT NULL, `workStatus` TEXT NOT NULL, `createdAtMillis` INTEGER NOT NULL, `entityId` INTEGER, `entityStatus` TEXT, `deId` TEXT, `entityType` TEXT, `metaData` TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // task.jobLegId is NOT NULL, but no foreign key is declared, so nothing in the schema
          // ties it to an existing job_leg row; the foreign key set for task in onValidateSchema
          // is likewise empty.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS `task` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `type` TEXT NOT NULL, `address` TEXT, `taskData` TEXT, `clientLastUpdatedTimeMillis` INTEGER, `lastUpdatedTimeMillis` INTEGER NOT NULL, `jobLegId` INTEGER NOT NULL, `extraFields` TEXT, PRIMARY KEY(`id`))");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `type` TEXT NOT NULL, `address` TEXT, `taskData` TEXT, `clientLastUpdatedTimeMillis` INTEGER, `lastUpdatedTimeMillis` INTEGER NOT NULL, `jobLegId` INTEGER NOT NULL, `extraFields` TEXT, PRIMARY KEY(`id`))");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // room_master_table holds the schema identity that RoomOpenHelper reads back on each
          // open. It is excluded from dropAllTables, clearAllTables and the invalidation tracker.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row even if this runs
          // more than once. The quoted hash must stay equal to the first string passed to
          // RoomOpenHelper.
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ef3654000a6e83a52de45b86023e85f')");
        } else {
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ef3654000a6e83a52de45b86023e85f')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `trip`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `trip`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `notification`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `notification`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `job_leg`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `job_leg`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `conversation`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `assistance`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `assistance`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `lazy_sync_data`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `lazy_sync_data`");
        }
        if ((Object) _db instanceof SQLiteDatabase) {
          SQLiteInstrumentation.execSQL(((SQLiteDatabase) (Object) _db), "DROP TABLE IF EXISTS `task`");
        } else {
          _db.execSQL("DROP TABLE IF EXISTS `task`");
        }
        // Callbacks learn of the data loss only after every DROP has run. mCallbacks is null when
        // none were registered, hence the guard. Callbacks run in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is initialised and before
        // callbacks run, so both already see the opened database through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any Room FTS sync triggers left in the file after migration. None of the tables
        // created above are FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTrip = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, declared type, notNull, position in the primary key (1 for
        // the single-column key, 0 otherwise), default value (none) and a source marker. Here
        // trip.id is INTEGER, NOT NULL, first and only key column, matching PRIMARY KEY(`id`) at
        // the trip CREATE TABLE.
        _columnsTrip.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTrip.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsTrip.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsTrip.put("metaData", new TableInfo.Column("metaData", "TEXT", false, 0, null, 1));
        _columnsTrip.put("lastUpdatedTimeMillis", new TableInfo.Column("lastUpdatedTimeMillis", "INTEGER", true, 0, null, 1));
        _columnsTrip.put("tasks", new TableInfo.Column("tasks", "TEXT", false, 0, null, 1));
        _columnsTrip.put("isBreakable", new TableInfo.Column("isBreakable", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrip = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrip = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrip = new TableInfo("trip", _columnsTrip, _foreignKeysTrip, _indicesTrip);
        // TableInfo.read describes the live table from the file. equals compares name, columns,
        // foreign keys and indices, so a missing table, an added column or a changed nullability
        // each fail. For example, if trip.status were created nullable, notNull true here would
        // not match.
        final TableInfo _existingTrip = TableInfo.read(_db, "trip");
        if (! _infoTrip.equals(_existingTrip)) {
          // The message names the table and the entity class it maps to, then prints the expected
          // and found descriptions. RoomOpenHelper turns a false result into an error when the
          // database is opened.
          return new RoomOpenHelper.ValidationResult(false, "trip(in.swiggy.deliveryapp.core.data.entities.room.Trip).\n"
                  + " Expected:\n" + _infoTrip + "\n"
                  + " Found:\n" + _existingTrip);
        }
        // The map is sized for all 24 columns. Only id is a key column; nine columns are NOT NULL
        // alongside it, matching the CREATE TABLE for notification.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(24);
        _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotification.put("show_notification", new TableInfo.Column("show_notification", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
        _columnsNotification.put("deepLink", new TableInfo.Column("deepLink", "TEXT", true, 0, null, 1));
        _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsNotification.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsNotification.put("metadata", new TableInfo.Column("metadata", "TEXT", true, 0, null, 1));
        _columnsNotification.put("apiExpiry", new TableInfo.Column("apiExpiry", "TEXT", false, 0, null, 1));
        _columnsNotification.put("timeExpiry", new TableInfo.Column("timeExpiry", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsNotification.put("generatedAt", new TableInfo.Column("generatedAt", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("shouldUpdate", new TableInfo.Column("shouldUpdate", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, 1));
        _columnsNotification.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsNotification.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsNotification.put("importance", new TableInfo.Column("importance", "TEXT", false, 0, null, 1));
        _columnsNotification.put("persistence", new TableInfo.Column("persistence", "TEXT", false, 0, null, 1));
        _columnsNotification.put("deepLinkUrl", new TableInfo.Column("deepLinkUrl", "TEXT", false, 0, null, 1));
        _columnsNotification.put("showRunningTimer", new TableInfo.Column("showRunningTimer", "TEXT", false, 0, null, 1));
        _columnsNotification.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, 1));
        _columnsNotification.put("sentTimestamp", new TableInfo.Column("sentTimestamp", "INTEGER", false, 0, null, 1));
        _columnsNotification.put("expiryTimestamp", new TableInfo.Column("expiryTimestamp", "INTEGER", false, 0, null, 1));
        _columnsNotification.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsNotification.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "notification(in.swiggy.deliveryapp.core.data.entities.room.Notification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Every job_leg column except id is nullable, so any non-key column added with NOT NULL
        // must also flip its notNull flag here.
        final HashMap<String, TableInfo.Column> _columnsJobLeg = new HashMap<String, TableInfo.Column>(11);
        _columnsJobLeg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsJobLeg.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsJobLeg.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsJobLeg.put("jobData", new TableInfo.Column("jobData", "TEXT", false, 0, null, 1));
        _columnsJobLeg.put("clientLastUpdatedTimeMillis", new TableInfo.Column("clientLastUpdatedTimeMillis", "INTEGER", false, 0, null, 1));
        _columnsJobLeg.put("confirmedTime", new TableInfo.Column("confirmedTime", "INTEGER", false, 0, null, 1));
        _columnsJobLeg.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, 1));
        _columnsJobLeg.put("lastUpdatedTimeMillis", new TableInfo.Column("lastUpdatedTimeMillis", "INTEGER", false, 0, null, 1));
        _columnsJobLeg.put("extraFields", new TableInfo.Column("extraFields", "TEXT", false, 0, null, 1));
        _columnsJobLeg.put("clientCreatedTimeMillis", new TableInfo.Column("clientCreatedTimeMillis", "INTEGER", false, 0, null, 1));
        _columnsJobLeg.put("clientAcknowledgedTimeMillis", new TableInfo.Column("clientAcknowledgedTimeMillis", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobLeg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobLeg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobLeg = new TableInfo("job_leg", _columnsJobLeg, _foreignKeysJobLeg, _indicesJobLeg);
        final TableInfo _existingJobLeg = TableInfo.read(_db, "job_leg");
        if (! _infoJobLeg.equals(_existingJobLeg)) {
          return new RoomOpenHelper.ValidationResult(false, "job_leg(in.swiggy.deliveryapp.core.data.entities.room.JobLeg).\n"
                  + " Expected:\n" + _infoJobLeg + "\n"
                  + " Found:\n" + _existingJobLeg);
        }
        // conversation is the only table whose validation includes an index, so an index dropped
        // or renamed in the file fails this check even with identical columns.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(11);
        _columnsConversation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsConversation.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, 1));
        _columnsConversation.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsConversation.put("participant_name", new TableInfo.Column("participant_name", "TEXT", false, 0, null, 1));
        _columnsConversation.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1));
        _columnsConversation.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, 1));
        _columnsConversation.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, 1));
        _columnsConversation.put("last_read_at", new TableInfo.Column("last_read_at", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(1);
        // Expects an index named index_conversation_conversation_id that is unique and covers
        // conversation_id alone, as created in createAllTables.
        _indicesConversation.add(new TableInfo.Index("index_conversation_conversation_id", true, Arrays.asList("conversation_id")));
        final TableInfo _infoConversation = new TableInfo("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "conversation");
        if (! _infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation(in.swiggy.deliveryapp.core.data.entities.room.Conversation).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        final HashMap<String, TableInfo.Column> _columnsAssistance = new HashMap<String, TableInfo.Column>(5);
        // notNull false matches the assistance CREATE TABLE, where id has no NOT NULL; it is still
        // primary key position 1.
        _columnsAssistance.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsAssistance.put("isFromServer", new TableInfo.Column("isFromServer", "INTEGER", true, 0, null, 1));
        _columnsAssistance.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsAssistance.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, 1));
        _columnsAssistance.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssistance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssistance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssistance = new TableInfo("assistance", _columnsAssistance, _foreignKeysAssistance, _indicesAssistance);
        final TableInfo _existingAssistance = TableInfo.read(_db, "assistance");
        if (! _infoAssistance.equals(_existingAssistance)) {
          return new RoomOpenHelper.ValidationResult(false, "assistance(in.swiggy.deliveryapp.core.data.entities.room.Assistance).\n"
                  + " Expected:\n" + _infoAssistance + "\n"
                  + " Found:\n" + _existingAssistance);
        }
        // The capacity of 9 matches the nine lazy_sync_data columns in its CREATE TABLE.
        final HashMap<String, TableInfo.Column> _columnsLazySyncData = new HashMap<String, TableInfo.Column>(9);
        _columnsLazySyncData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLazySyncData.put("retryAttempts", new TableInfo.Column("retryAttempts", "INTEGER", true, 0, null, 1));
        _columnsLazySyncData.put("workStatus", new TableInfo.Column("workStatus", "TEXT", true, 0, null, 1));
        _columnsLazySyncData.put("createdAtMillis", new TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, 1));
        _columnsLazySyncData.put("entityId", new TableInfo.Column("entityId", "INTEGER", false, 0, null, 1));
        _columnsLazySyncData.put("entityStatus", new TableInfo.Column("entityStatus", "TEXT", false, 0, null, 1));
        _columnsLazySyncData.put("deId", new TableInfo.Column("deId", "TEXT", false, 0, null, 1));
        _columnsLazySyncData.put("entityType", new TableInfo.Column("entityType", "TEXT", false, 0, null, 1));
        _columnsLazySyncData.put("metaData", new TableInfo.Column("metaData", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLazySyncData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLazySyncData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLazySyncData = new TableInfo("lazy_sync_data", _columnsLazySyncData, _foreignKeysLazySyncData, _indicesLazySyncData);
        final TableInfo _existingLazySyncData = TableInfo.read(_db, "lazy_sync_data");
        if (! _infoLazySyncData.equals(_existingLazySyncData)) {
          return new RoomOpenHelper.ValidationResult(false, "lazy_sync_data(in.swiggy.deliveryapp.core.data.entities.room.LazySyncData).\n"
                  + " Expected:\n" + _infoLazySyncData + "\n"
                  + " Found:\n" + _existingLazySyncData);
        }
        // task expects jobLegId and lastUpdatedTimeMillis as NOT NULL INTEGER, with an empty
        // foreign key set.
        final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(9);
        _columnsTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTask.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsTask.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsTask.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsTask.put("taskData", new TableInfo.Column("taskData", "TEXT", false, 0, null, 1));
        _columnsTask.put("clientLastUpdatedTimeMillis", new TableInfo.Column("clientLastUpdatedTimeMillis", "INTEGER", false, 0, null, 1));
        _columnsTask.put("lastUpdatedTimeMillis", new TableInfo.Column("lastUpdatedTimeMillis", "INTEGER", true, 0, null, 1));
        _columnsTask.put("jobLegId", new TableInfo.Column("jobLegId", "INTEGER", true, 0, null, 1));
        _columnsTask.put("extraFields", new TableInfo.Column("extraFields", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(_db, "task");
        if (! _infoTask.equals(_existingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "task(in.swiggy.deliveryapp.core.data.entities.room.Task).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        // Reached only when all seven tables matched; the null message is unused on success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9ef3654000a6e83a52de45b86023e85f", "716fc00c0cd0f50335b99c2355d824eb");
    // The open helper is configured with the database file name from the Room configuration and
    // with openHelper as its callback. As a result, the create, open and validation hooks above
    // run whenever the factory's helper creates, upgrades or opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    // The concrete SQLite layer comes from the configuration's factory, not from this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Only the seven
    // listed tables are observed, so writes to any table missing from this list would not notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trip","notification","job_leg","conversation","assistance","lazy_sync_data","task");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread unless main-thread queries were allowed when the
    // database was built, because the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and later, foreign key checks are deferred inside the transaction. Below that,
    // enforcement is switched off before the transaction starts, since SQLite ignores a change to
    // foreign_keys while a transaction is open.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All seven DELETEs run in one transaction, so either every table is emptied or, if one
      // statement throws, none are.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys postpones constraint checks to commit, so the delete order below does
        // not matter as long as the end state is consistent.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting rows, unlike dropping tables, keeps the schema and the room_master_table identity
      // row. AUTOINCREMENT tables keep their counters in sqlite_sequence, so new ids continue from
      // the previous maximum.
      _db.execSQL("DELETE FROM `trip`");
      _db.execSQL("DELETE FROM `notification`");
      _db.execSQL("DELETE FROM `job_leg`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `assistance`");
      _db.execSQL("DELETE FROM `lazy_sync_data`");
      _db.execSQL("DELETE FROM `task`");
      // Without this mark, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Always runs, so a failed delete still closes the transaction before foreign keys are
      // restored.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint moves write-ahead log pages into the main file. The returned cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped if the connection is still in
      // one, for example when an outer transaction is open. Otherwise it rebuilds the file to
      // reclaim the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares. Room uses this
    // to confirm that the converters are supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RoomTripDao.class, TripDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationRoomDao.class, NotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(JobLegRoomDao.class, JobLegRoomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConversationRoomDao.class, ConversationRoomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AssistanceRoomDao.class, AssistanceRoomDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LazyStatusRoomDao.class, LazyStatusDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TaskRoomDao.class, TaskDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public RoomTripDao getTripsDao() {
    if (tripDao != null) {
      return tripDao;
    } else {
      synchronized(this) {
        if(tripDao == null) {
          tripDao = new TripDaoImpl(this);
        }
        return tripDao;
      }
    }
  }

  @Override
  public NotificationRoomDao getNotificationDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  @Override
  public JobLegRoomDao getJobLegsDao() {
    if (jobLegDao != null) {
      return jobLegDao;
    } else {
      synchronized(this) {
        if(jobLegDao == null) {
          jobLegDao = new JobLegRoomDaoImpl(this);
        }
        return jobLegDao;
      }
    }
  }

  @Override
  public ConversationRoomDao getChatDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new ConversationRoomDaoImpl(this);
        }
        return chatDao;
      }
    }
  }

  @Override
  public AssistanceRoomDao getAssistanceDao() {
    if (assistanceDao != null) {
      return assistanceDao;
    } else {
      synchronized(this) {
        if(assistanceDao == null) {
          assistanceDao = new AssistanceRoomDaoImpl(this);
        }
        return assistanceDao;
      }
    }
  }

  @Override
  public LazyStatusRoomDao getLazyStatusDao() {
    if (lazyStatusDao != null) {
      return lazyStatusDao;
    } else {
      synchronized(this) {
        if(lazyStatusDao == null) {
          lazyStatusDao = new LazyStatusDaoImpl(this);
        }
        return lazyStatusDao;
      }
    }
  }

  @Override
  public TaskRoomDao getTasksDao() {
    if (taskDao != null) {
      return taskDao;
    } else {
      synchronized(this) {
        if(taskDao == null) {
          taskDao = new TaskDaoImpl(this);
        }
        return taskDao;
      }
    }
  }
}
