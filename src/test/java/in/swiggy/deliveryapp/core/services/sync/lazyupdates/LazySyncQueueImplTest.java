/*
 * Joins the lazy-sync queue from SyncModule with WorkManager through WorkModule. Rows are kept in
 * an in-memory Room table keyed by the signed-in partner's id. The remote-config delay is set to
 * one minute. Each test checks stored rows against the work listed under the lazySyncWorker tag:
 * scheduling, the signed-out and duplicate guards, cancel and restart, and the delay, network and
 * backoff settings in each WorkSpec.
 */
package in.swiggy.deliveryapp.core.services.sync.lazyupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.room.Room;
import androidx.work.WorkInfo;
import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.dagger.modules.SyncModule;
import in.swiggy.deliveryapp.core.dagger.modules.WorkModule;
import in.swiggy.deliveryapp.core.data.entities.core.WorkEntity;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.testing.Recorders;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The lazy-sync queue as the app's SyncModule and WorkModule join it: rows are stored for the
 * signed-in partner and handed to WorkManager; cancel and restart act on what is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LazySyncQueueImplTest {
    private RoomAppDatabase db;
    private LazyStatusDao rows;
    /**
     * The profile whose id, 42, keys the stored rows; clearing it signs the partner out.
     */
    private ProfileConfigStore profile;
    private LazySyncQueue queue;
    private WorkManager workManager;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager is a process-wide instance, so setUp empties it before each test.
        workManager = WorkManager.getInstance(app);
        // the process-wide WorkManager outlives one test: start each from no work
        workManager.cancelAllWork().getResult().get();
        // pruneWork deletes finished work, including what cancelAllWork just cancelled, so tag
        // queries list only the current test's work.
        workManager.pruneWork().getResult().get();
        db = Room.inMemoryDatabaseBuilder(app, RoomAppDatabase.class).allowMainThreadQueries().build();
        rows = new LazyStatusRoomAdapter(db.getLazyStatusDao());
        // Backed by two preference files; the id set here is what getByDeId("42") reads back.
        profile = new ProfileConfigStore(app.getSharedPreferences("profile", 0), app.getSharedPreferences("persist", 0));
        profile.setConfig(new JSONObject().put("id", "42"));
        WorkModule work = new WorkModule();
        // task rows wait a minute before they run, as the remote config sets it
        FirebaseRemoteConfigApi config = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                Collections.singletonMap("getLazySyncInitialStartDelayMillis", 60_000L));
        // The provider chain runs from WorkManager through the wrapper, which reads the config
        // delay, to the scheduler the queue uses.
        queue = new SyncModule().provideLazySyncService(rows, profile,
                work.provideWorkScheduler(work.provideWorkManagerWrapper(config, work.provideAndroidWorkManagerProvider(app))),
                Recorders.trampoline());
    }

    @After
    public void tearDown() {
        db.close();
    }

    private List<WorkInfo> work() throws Exception {
        // The tag under which the queue's work requests are looked up.
        return workManager.getWorkInfosByTag("lazySyncWorker").get();
    }

    @Test
    public void enqueuedRowIsStoredForThePartnerAndScheduled() throws Exception {
        // A task row with entity id 5, status DELIVERED and a jobType extra.
        queue.enqueueEntity("task", 5L, "DELIVERED", Collections.singletonMap("jobType", "FOOD"));

        List<WorkEntity> stored = rows.getByDeId("42");
        assertEquals(1, stored.size());
        // A row handed to WorkManager is marked "scheduled".
        assertEquals("scheduled", stored.get(0).getWorkStatus());
        assertEquals(Long.valueOf(5L), stored.get(0).getEntityId());
        assertEquals(1, work().size());
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
    }

    @Test
    public void signedOutEnqueueStoresNothingAndCollectLocationIsQueuedOnce() throws Exception {
        // With no profile id, neither an entity nor a bill upload is stored.
        profile.clear();
        queue.enqueueEntity("task", 5L, "DELIVERED", null);
        queue.enqueueBillUpload("file:///bill.jpg", "99");
        assertTrue(rows.getAll().isEmpty());

        profile.setConfig(new JSONObject().put("id", "42"));
        queue.enqueueCollectLocation();
        // A second collect-location enqueue adds no row, so exactly one is left.
        queue.enqueueCollectLocation();
        assertEquals(1, rows.getAll().size());
    }

    @Test
    public void cancelStopsTheWorkKeepingRowsAndRestartSchedulesThemAgain() throws Exception {
        queue.enqueueBillUpload("file:///bill.jpg", "99");
        // Cancelling stops the work but keeps the row, now marked "pending".
        queue.cancelAll();
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        assertEquals("pending", rows.getAll().get(0).getWorkStatus());

        // Restart enqueues a new request while the cancelled one stays listed, so ENQUEUED entries
        // are counted instead of the list size.
        queue.restartPending();
        int enqueued = 0;
        for (WorkInfo info : work()) if (info.getState() == WorkInfo.State.ENQUEUED) enqueued++;
        assertEquals(1, enqueued);
        assertEquals("scheduled", rows.getAll().get(0).getWorkStatus());
    }

    @Test
    public void taskRowsWaitTheConfiguredDelayForANetworkAndCollectionsRetryEveryFifteenMinutes() throws Exception {
        queue.enqueueEntity("task", 5L, "DELIVERED", null);
        queue.enqueueCollectLocation();
        int checked = 0;
        for (WorkInfo info : work()) {
            // WorkManager's own table is read off the main thread, as WorkManager reads it
            WorkSpec spec = java.util.concurrent.CompletableFuture.supplyAsync(() -> ((WorkManagerImpl) workManager)
                    .getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
            String type = rows.getById(spec.input.getLong("id", -1)).getEntityType();
            if (type.equals("task")) {
                // 60,000 ms is the delay the config recorder returns, and task work also needs a
                // connected network.
                assertEquals(60_000L, spec.initialDelay);
                assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
            } else {
                assertEquals("collectLocation", type);
                assertEquals(BackoffPolicy.LINEAR, spec.backoffPolicy);
                // Collect-location work retries with linear backoff of 15 × 60,000 = 900,000 ms.
                assertEquals(15 * 60_000L, spec.backoffDelayDuration);
            }
            checked++;
        }
        // Exactly two work items, one for each enqueue, because setUp pruned work left by earlier
        // tests.
        assertEquals(2, checked);
    }
}
