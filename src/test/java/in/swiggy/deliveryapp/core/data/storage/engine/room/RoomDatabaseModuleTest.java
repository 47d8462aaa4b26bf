/*
 * Checks two things the Room database module hands out: a notification DAO over a file written by
 * hand at schema version 1, and the task runner used for background storage work. The first test
 * builds the version-1 file with raw SQLite, stamps its version and closes it, so the module must
 * upgrade that file in place and still return the inserted row. The second test submits three jobs
 * and pumps the main looper until three callbacks have arrived, then sorts out which jobs
 * succeeded and which failed.
 */
package in.swiggy.deliveryapp.core.data.storage.engine.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import in.swiggy.deliveryapp.commons.rx.SchedulerProviderImpl;
import in.swiggy.deliveryapp.core.dagger.modules.RoomDatabaseModule;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.core.data.storage.ResultCallback;
import in.swiggy.deliveryapp.core.data.storage.TaskRunner;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The store as RoomDatabaseModule opens it on Robolectric's SQLite, and its background runner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomDatabaseModuleTest {

    @Test
    public void theModuleMigratesAVersionOneFileKeepingItsNotifications() throws Exception {
        // The same context is later given to the module, so the hand-built file and the module's
        // database live in one data directory.
        Context context = RuntimeEnvironment.getApplication();
        // The test relies on the module opening a database named app-database in this context;
        // under any other name the module would not see this file and the read below would find no
        // row.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("app-database"), null);
        // Every NOT NULL column without a default must get a value in the insert below, or SQLite
        // rejects the row.
        v1.execSQL("CREATE TABLE `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `show_notification` INTEGER NOT NULL, `action` TEXT NOT NULL, `deepLink` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `metadata` TEXT NOT NULL, `apiExpiry` TEXT, `timeExpiry` INTEGER NOT NULL, `source` TEXT, `generatedAt` INTEGER NOT NULL, `shouldUpdate` INTEGER NOT NULL, `messageId` TEXT)");
        // The other tables stood unchanged in version 1.
        v1.execSQL("CREATE TABLE IF NOT EXISTS `trip` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `active` INTEGER NOT NULL, `metaData` TEXT, `lastUpdatedTimeMillis` INTEGER NOT NULL, `tasks` TEXT, `isBreakable` INTEGER, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `job_leg` (`id` INTEGER NOT NULL, `status` TEXT, `type` TEXT, `jobData` TEXT, `clientLastUpdatedTimeMillis` INTEGER, `confirmedTime` INTEGER, `createdAt` INTEGER, `lastUpdatedTimeMillis` INTEGER, `extraFields` TEXT, `clientCreatedTimeMillis` INTEGER, `clientAcknowledgedTimeMillis` INTEGER, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversation_id` TEXT NOT NULL, `read` INTEGER NOT NULL, `type` TEXT, `participant_name` TEXT, `avatar_url` TEXT, `metadata` TEXT, `last_message` TEXT, `last_read_at` INTEGER, `created_at` INTEGER, `updated_at` INTEGER)");
        v1.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_conversation_conversation_id` ON `conversation` (`conversation_id`)");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `assistance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isFromServer` INTEGER NOT NULL, `message` TEXT NOT NULL, `orderId` TEXT NOT NULL, `status` TEXT NOT NULL)");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `lazy_sync_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `retryAttempts` INTEGER NOT NULL, `workStatus` TEXT NOT NULL, `createdAtMillis` INTEGER NOT NULL, `entityId` INTEGER, `entityStatus` TEXT, `deId` TEXT, `entityType` TEXT, `metaData` TEXT)");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `task` (`id` INTEGER NOT NULL, `status` TEXT NOT NULL, `type` TEXT NOT NULL, `address` TEXT, `taskData` TEXT, `clientLastUpdatedTimeMillis` INTEGER, `lastUpdatedTimeMillis` INTEGER NOT NULL, `jobLegId` INTEGER NOT NULL, `extraFields` TEXT, PRIMARY KEY(`id`))");
        // Only the nullable columns apiExpiry, source and messageId are left out, so they hold
        // NULL; the title 'kept' is what the assertion looks for after the upgrade.
        v1.execSQL("INSERT INTO notification (show_notification, action, deepLink, title, message, metadata, timeExpiry, generatedAt, shouldUpdate) VALUES (1, 'OPEN', '', 'kept', 'row', '{}', 0, 5, 0)");
        // setVersion writes SQLite's user_version, which Room reads to decide which migrations to
        // run; left at 0, the file would not present itself as version 1.
        v1.setVersion(1);
        // Closing before the module opens the file makes the schema and row committed and visible
        // to Room.
        v1.close();

        NotificationDao notifications = new RoomDatabaseModule(context).provideNotificationDao();

        // The module's database refuses main-thread queries: read on a thread of the app's own.
        NotificationData kept = Executors.newSingleThreadExecutor().submit(() -> notifications.getAll().get(0)).get();
        // The title surviving shows the row was carried over rather than the table being recreated
        // empty; the row had no read state in version 1 and is expected to come back unread.
        assertEquals("kept", kept.getTitle());
        assertFalse(kept.isRead());
    }

    @Test
    public void storageRunsWorkInTheBackgroundAndHandsFailuresToTheCallback() {
        // The thread-name assertion below expects work to run on an RxCachedThreadScheduler
        // thread, the naming RxJava uses for its io scheduler.
        TaskRunner storage = new RoomDatabaseModule(RuntimeEnvironment.getApplication()).provideStorage(new SchedulerProviderImpl());
        List<Object> results = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // One callback serves all three jobs: a non-null throwable counts as an error, otherwise
        // the result is recorded.
        ResultCallback<Object> callback = (result, throwable) -> {
            if (throwable != null) errors.add(throwable); else results.add(result);
        };

        storage.submit(() -> Thread.currentThread().getName(), callback);
        // RxJava does not allow null values, so this job is expected to fail with a
        // NullPointerException instead of delivering null.
        storage.submit(() -> null, callback);
        storage.execute(() -> {
            throw new IllegalStateException("disk full");
        }, (ResultCallback) callback);
        // Polls up to 100 rounds of 20 ms, about 2 s, stopping once all three callbacks have
        // fired; each round idles the main looper so anything posted there runs. An interrupt ends
        // the wait early and the assertions then report whatever arrived.
        for (int i = 0; i < 100 && results.size() + errors.size() < 3; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }

        assertEquals(1, results.size());
        // The first job returns the name of the thread it ran on.
        assertTrue(results.get(0).toString().startsWith("RxCachedThreadScheduler"));
        assertEquals(2, errors.size());
        // The two failures may arrive in either order, so each type is checked at both positions.
        assertTrue(errors.get(0) instanceof NullPointerException || errors.get(1) instanceof NullPointerException);
        assertTrue(errors.get(0) instanceof IllegalStateException || errors.get(1) instanceof IllegalStateException);
    }
}
