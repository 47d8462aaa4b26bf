/*
 * Runs LazySyncJobRunnerImpl over rows kept in a TreeMap behind the Rows DAO, with a config whose
 * retry limit is given as 2. Its handler lookup yields a FeedbackImageUploadWorker only for
 * feedbackImageUpload rows. Each test stores rows with row() and calls executeJob with an id. It
 * then checks the returned WorkOutcome, whether the row is still in the map, and what the server
 * or the analytics recorder saw. The map is shared by the tests and Rows, so the runner's
 * deletions and re-puts show up directly in the assertions.
 */
package in.swiggy.deliveryapp.core.work.lazysync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.data.entities.core.WorkEntity;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;
import in.swiggy.deliveryapp.core.work.WorkOutcome;
import in.swiggy.deliveryapp.core.work.lazysync.feedbackImageUpload.FeedbackImageUploadWorker;
import in.swiggy.deliveryapp.testing.Recorders;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Lazy sync: a stored feedback-image row is run by its handler; success removes it, retries count up to the limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LazySyncJobRunnerTest {
    /**
     * Started for each test and shut down in tearDown; the retry test shuts it down early so the
     * upload cannot connect.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Keyed by work id; row() writes here directly, and Rows reads and writes the same map.
     */
    private final Map<Long, WorkEntity> rows = new TreeMap<>();
    private final List<Recorders.Call> analytics = new ArrayList<>();
    private LazySyncJobRunnerImpl runner;
    private File image;

    @Before
    public void setUp() throws Exception {
        server.start();
        image = File.createTempFile("feedback", ".jpg");
        // Three bytes, so a successful upload's PUT body size is 3.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        AnalyticsManager tracker = Recorders.recording(AnalyticsManager.class, analytics);
        // The limit of 2 is what the retry test climbs to: a row at 1 attempt goes to 2 on its
        // first failure and fails outright on the next.
        FirebaseRemoteConfigApi config = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                Collections.singletonMap("getLazySyncMaxRetryLimit", 2));
        OkHttpClient http = new OkHttpClient();
        // Any other entity type gets a null handler, which the unknown-type test depends on.
        runner = new LazySyncJobRunnerImpl(new Rows(), config, tracker,
                work -> "feedbackImageUpload".equals(work.getEntityType()) ? new FeedbackImageUploadWorker(tracker, http) : null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        image.delete();
    }

    /**
     * Each row points imageUrl at the temp file and awsUrl at the local server, so the worker
     * reads three bytes and PUTs them there; retries sets the starting attempt count.
     */
    private WorkEntity row(long id, int retries) {
        WorkEntity w = new WorkEntity();
        w.setWorkId(id);
        w.setEntityType("feedbackImageUpload");
        w.setRetryAttempts(retries);
        w.setDeId("42");
        Map<String, Object> meta = new HashMap<>();
        meta.put("imageUrl", "file://" + image.getAbsolutePath());
        meta.put("awsUrl", server.url("/upload?sig=abc").toString());
        meta.put("taskId", "11");
        meta.put("mimeType", "image/jpeg");
        meta.put("orderId", "99");
        meta.put("imageQuality", "good");
        w.setMetaData(meta);
        rows.put(id, w);
        return w;
    }

    @Test
    public void uploadedRowIsRemovedAndReported() throws Exception {
        row(1L, 0);
        server.enqueue(new MockResponse().setResponseCode(200).setBody("ok"));
        assertEquals(WorkOutcome.SUCCESS, runner.executeJob(1L));
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        assertEquals(3, put.getBodySize());
        assertNull(rows.get(1L));
        assertEquals(1, Recorders.named(analytics, "recordEvent").size());
        // The second argument passed to trackLazySync is the outcome.
        assertEquals(WorkOutcome.SUCCESS, Recorders.named(analytics, "trackLazySync").get(0).args[1]);
    }

    @Test
    public void networkErrorRetriesUntilTheLimitThenFails() throws Exception {
        row(2L, 1);
        // With the server down the PUT cannot connect, and below the limit that counts as a retry.
        server.shutdown();
        assertEquals(WorkOutcome.RETRY, runner.executeJob(2L));
        assertNotNull(rows.get(2L));
        // The count went from 1 to 2, now equal to the limit of 2.
        assertEquals(2, rows.get(2L).getRetryAttempts());
        // At the limit the next failure is final and the row is deleted.
        assertEquals(WorkOutcome.FAILURE, runner.executeJob(2L));
        assertNull(rows.get(2L));
    }

    @Test
    public void missingRowOrUnknownTypeFails() {
        // Id 5 was never stored, so getById returns null.
        assertEquals(WorkOutcome.FAILURE, runner.executeJob(5L));
        // The type is changed on the object already in the map, so the runner reads unknown and
        // the lookup gives no handler; the row is still removed.
        row(6L, 0).setEntityType("unknown");
        assertEquals(WorkOutcome.FAILURE, runner.executeJob(6L));
        assertNull(rows.get(6L));
    }

    /** The stored rows, as the lazy-status table keeps them. */
    private class Rows implements LazyStatusDao {
        @Override public long put(WorkEntity to) { rows.put(to.getWorkId(), to); return to.getWorkId(); }
        @Override public WorkEntity getById(long primaryKey) { return rows.get(primaryKey); }
        @Override public void clear() { rows.clear(); }
        @Override public void deleteByIds(long... ids) { for (long id : ids) rows.remove(id); }
        @Override public List<WorkEntity> getAll() { return new ArrayList<>(rows.values()); }
        @Override public void insertAll(List<? extends WorkEntity> items) { for (WorkEntity w : items) put(w); }
        /**
         * Ignores deId and returns every row.
         */
        @Override public List<WorkEntity> getByDeId(String deId) { return getAll(); }
        /**
         * Reports no entity type as present.
         */
        @Override public boolean hasEntityType(String entityType) { return false; }
        @Override public void setWorkerStatus(String workerStatus) {}
    }
}
