/*
 * Builds the runner and its worker provider through WorkModule's own provide methods, so each row
 * type reaches the handler the app would pick. Rows live in an in-memory Room database behind
 * LazyStatusRoomAdapter, and the delivery API points at a local MockWebServer. The profile holds
 * id 42 on duty, and the image upload service, location source and location sync are recorders.
 * Tests fill locationAnswer and uploadAnswer to set what those recorders return. They store a row
 * with row(), call executeJob with its id, then check the request the server received and whether
 * the row is still stored.
 */
package in.swiggy.deliveryapp.core.work.lazysync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import androidx.room.Room;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.dagger.modules.WorkModule;
import in.swiggy.deliveryapp.core.data.entities.core.WorkEntity;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room.LazyStatusRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.sync.LocationSync;
import in.swiggy.deliveryapp.core.work.WorkOutcome;
import in.swiggy.deliveryapp.testing.Backend;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Single;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each lazy-sync row type runs through the handler the app's WorkModule picks for it, against a
 * backend on this machine, and its stored row follows the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class LazySyncWorkersStartTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Calls made on the image upload service; empty means no local image was uploaded.
     */
    private final List<Recorders.Call> uploads = new ArrayList<>();
    /**
     * Calls made on LocationSync, counted under syncLocation to see which fixes were sent.
     */
    private final List<Recorders.Call> synced = new ArrayList<>();
    /**
     * Return values for the location source, keyed by method name; a test puts a new
     * requestLocation answer before each run.
     */
    private final Map<String, Object> locationAnswer = new HashMap<>();
    /**
     * Return values for the image upload service, keyed by method name.
     */
    private final Map<String, Object> uploadAnswer = new HashMap<>();
    private RoomAppDatabase db;
    private LazyStatusDao rows;
    private LazySyncJobRunner runner;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Room rejects queries on the main thread by default, and executeJob runs its DAO calls on
        // the test's thread.
        db = Room.inMemoryDatabaseBuilder(app, RoomAppDatabase.class).allowMainThreadQueries().build();
        rows = new LazyStatusRoomAdapter(db.getLazyStatusDao());
        ProfileConfigStore profile = new ProfileConfigStore(app.getSharedPreferences("profile", 0),
                app.getSharedPreferences("persist", 0));
        // The same id as the deId every row carries.
        profile.setConfig(new JSONObject().put("id", "42").put("onDuty", true));
        AnalyticsManager tracker = Recorders.recording(AnalyticsManager.class, new ArrayList<>());
        // Handed to the provider as a lambda, so every worker that asks gets this one recorder.
        LocationSync sync = Recorders.recording(LocationSync.class, synced);
        WorkModule module = new WorkModule();
        // Retry limit 3: a first server error leaves the row stored with one attempt counted.
        runner = module.provideLazySyncService(rows,
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        java.util.Collections.singletonMap("getLazySyncMaxRetryLimit", 3)),
                tracker,
                module.provideLazySyncWorkerProvider(app, Backend.deliveryService(server), new AppEnvironment(app),
                        Recorders.recording(ImageUploadService.class, uploads, uploadAnswer), profile,
                        Recorders.recording(LocationDataSource.class, new ArrayList<>(), locationAnswer),
                        () -> sync, Recorders.recording(LocationSettingMonitor.class, new ArrayList<>()),
                        Recorders.recording(in.swiggy.deliveryapp.analytics.manager.AnalyticsManager.class, new ArrayList<>()),
                        Recorders.trampoline(), tracker, new OkHttpClient()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    /**
     * workId is left unset, so the returned id is the one rows.put gives back; entityId, status
     * and meta may be null for types that do not use them.
     */
    private long row(String type, Long entityId, String status, Map<String, Object> meta) {
        WorkEntity w = new WorkEntity();
        w.setEntityType(type);
        w.setEntityId(entityId);
        w.setEntityStatus(status);
        w.setDeId("42");
        w.setMetaData(meta);
        return rows.put(w);
    }

    /**
     * HTTP 200 with statusCode 0, the reply the task, bill and shipment handlers take as success.
     */
    private static MockResponse ok() {
        return new MockResponse().setBody("{\"statusCode\":0,\"statusMessage\":\"done\"}");
    }

    @Test
    public void taskStatusIsPostedWithItsHeadersAndTheRowRemoved() throws Exception {
        Map<String, Object> meta = new HashMap<>();
        meta.put("jobType", "FOOD");
        meta.put("serviceLineId", "7");
        // Entity id 11 becomes the body's id, the status becomes status, and the jobType meta
        // becomes the Job-Type header.
        long id = row("task", 11L, "DELIVERED", meta);
        server.enqueue(ok());

        assertEquals(WorkOutcome.SUCCESS, runner.executeJob(id));
        RecordedRequest post = server.takeRequest();
        assertEquals("/api/v1/task/lazy_update", post.getPath());
        assertEquals("FOOD", post.getHeader("Job-Type"));
        JSONObject body = new JSONObject(post.getBody().readUtf8());
        assertEquals("DELIVERED", body.getString("status"));
        assertEquals(11, body.getInt("id"));
        assertNull(rows.getById(id));
    }

    @Test
    public void taskStatusRejectedFailsForGoodAndServerErrorsRetry() {
        long rejected = row("task", 1L, "PICKED", new HashMap<>());
        // A 400 with statusCode 1 is a rejection: the outcome is FAILURE and the row is deleted
        // without a retry.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"statusCode\":1}"));
        assertEquals(WorkOutcome.FAILURE, runner.executeJob(rejected));
        assertNull(rows.getById(rejected));

        long failed = row("task", 2L, "PICKED", new HashMap<>());
        // A 500 is retryable: the row stays and its attempt count goes from 0 to 1.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(WorkOutcome.RETRY, runner.executeJob(failed));
        assertEquals(1, rows.getById(failed).getRetryAttempts());
    }

    @Test
    public void billImageIsUploadedAsMultipartAndThenDeleted() throws Exception {
        File bill = File.createTempFile("bill", ".jpg");
        // After a successful upload the handler deletes this local file, which the last assertion
        // checks.
        Files.write(bill.toPath(), new byte[]{7, 7, 7});
        Map<String, Object> meta = new HashMap<>();
        meta.put("fileUri", "file://" + bill.getAbsolutePath());
        meta.put("orderId", "99");
        // Bill rows carry only meta: fileUri names the file part and orderId fills the order_id
        // part.
        long id = row("billUpload", null, null, meta);
        server.enqueue(ok());

        assertEquals(WorkOutcome.SUCCESS, runner.executeJob(id));
        RecordedRequest post = server.takeRequest();
        assertEquals("/api/delivery_boy/file-upload", post.getPath());
        String body = post.getBody().readUtf8();
        assertTrue(body.contains("name=\"order_id\""));
        assertTrue(body.contains("filename=\"" + bill.getName() + "\""));
        assertFalse(bill.exists());
    }

    @Test
    public void shipmentImageUrlIsPostedForTheOrder() throws Exception {
        Map<String, Object> meta = new HashMap<>();
        // An https URL is posted as it is, and the upload service is not called.
        meta.put("imageUrl", "https://images.test/s.jpg");
        meta.put("clientOrderId", "C-5");
        long id = row("shipmentImageUpload", null, null, meta);
        server.enqueue(ok());

        assertEquals(WorkOutcome.SUCCESS, runner.executeJob(id));
        RecordedRequest post = server.takeRequest();
        assertEquals("/api/v1/updateShipmentImageUrl", post.getPath());
        JSONObject body = new JSONObject(post.getBody().readUtf8());
        assertEquals("C-5", body.getString("orderId"));
        assertEquals("https://images.test/s.jpg", body.getString("shipmentImageUrl"));
        // the creation time goes in seconds
        assertTrue(Math.abs(body.getLong("createdTimeInSec") - System.currentTimeMillis() / 1000) < 60);
        assertTrue(uploads.isEmpty());
    }

    @Test
    public void localShipmentImageThatFailsToUploadIsRetriedAndMissingInputFails() {
        // A path that is not a URL is uploaded first; failing that upload makes the run RETRY
        // after exactly one upload call.
        uploadAnswer.put("uploadImages", Single.error(new IOException("offline")));
        Map<String, Object> meta = new HashMap<>();
        meta.put("imageUrl", "/sdcard/s.jpg");
        meta.put("clientOrderId", "C-5");
        long local = row("shipmentImageUpload", null, null, meta);
        assertEquals(WorkOutcome.RETRY, runner.executeJob(local));
        assertEquals(1, uploads.size());

        // A bill row without fileUri or orderId fails before any request, so the server's count
        // stays 0 across this whole test.
        long noOrder = row("billUpload", null, null, new HashMap<>());
        assertEquals(WorkOutcome.FAILURE, runner.executeJob(noOrder));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void collectedLocationIsSyncedOnlyWhenAccurateEnough() {
        Location fine = new Location("fused");
        // Accuracy 40 is synced; the 301 fix below is not, yet both runs succeed.
        fine.setAccuracy(40f);
        locationAnswer.put("requestLocation", Single.just(fine));
        assertEquals(WorkOutcome.SUCCESS, runner.executeJob(row("collectLocation", null, null, null)));
        assertEquals(1, Recorders.named(synced, "syncLocation").size());

        Location coarse = new Location("fused");
        coarse.setAccuracy(301f);
        locationAnswer.put("requestLocation", Single.just(coarse));
        assertEquals(WorkOutcome.SUCCESS, runner.executeJob(row("collectLocation", null, null, null)));
        // Still one: the coarse fix was dropped without a sync call.
        assertEquals(1, Recorders.named(synced, "syncLocation").size());

        // No fix at all is retryable, so the row stays stored.
        locationAnswer.put("requestLocation", Single.error(new IllegalStateException("no fix")));
        long failed = row("collectLocation", null, null, null);
        assertEquals(WorkOutcome.RETRY, runner.executeJob(failed));
        assertNotNull(rows.getById(failed));
    }
}
