/*
 * Exercises EntitySyncService against a MockWebServer backend and a Room-backed DeliveryEntityDao.
 * Every other collaborator is a recorder whose return values are set through maps. The service
 * helper builds a fresh service for each case, with the login and location states as inputs. Trip
 * sync stores the returned trip, follows its task to a job-leg fetch, and passes the server's
 * cursor into the next request. A job-leg status change posts the status and stores it. Being
 * logged out or having location off stops a call before any request is sent and reports a code
 * instead.
 */
package in.swiggy.deliveryapp.core.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import in.swiggy.deliveryapp.commons.location.LocationSettingInfo;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.rx.SchedulerProviderImpl;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.storage.dao.DeliveryEntityDao;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room.JobLegDaoImpl;
import in.swiggy.deliveryapp.core.data.storage.dao.tasks.room.TaskRoomAdapter;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.room.TripDaoAdapter;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAppDatabase;
import in.swiggy.deliveryapp.core.data.storage.engine.room.RoomAsyncStorage;
import in.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener;
import in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.network.api.response.JobLegData;
import in.swiggy.deliveryapp.testing.Backend;
import in.swiggy.deliveryapp.testing.Recorders;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Trip sync: the trips the backend returns land in the Room store, and the cursor moves on. */
@RunWith(RobolectricTestRunner.class)
public class EntitySyncServiceStartTest {
    /**
     * A new server for each test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private RoomAppDatabase db;
    private DeliveryEntityDao store;

    @Before
    public void setUp() throws Exception {
        server.start();
        // An on-disk database with the app's migrations, unlike the in-memory stores elsewhere.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), RoomAppDatabase.class, "entity-sync-test")
                .addMigrations(RoomAppDatabase.Companion.getMigrations()).allowMainThreadQueries().build();
        // The store combines the trip, task and job-leg DAOs with async storage; the analytics it
        // gets only records calls.
        store = new DeliveryEntityDao(new TripDaoAdapter(db.getTripsDao()), new TaskRoomAdapter(db.getTasksDao()),
                new JobLegDaoImpl(db.getJobLegsDao()), new RoomAsyncStorage(new SchedulerProviderImpl()),
                Recorders.recording(AnalyticsManager.class, new ArrayList<>()));
    }

    @After
    public void tearDown() throws Exception {
        // The database is closed before the server is shut down, and the backend-URL system
        // property is cleared so it cannot carry into a later test.
        db.close();
        System.clearProperty("deliveryapp.backend_url");
        server.shutdown();
    }

    private EntitySyncService service(boolean loggedIn) {
        // Location is on by default, so only the location-off case passes false.
        return service(loggedIn, true);
    }

    /**
     * Every recorder shares one calls list. The maps set the answers: isLoggedIn, observeEvents
     * that never emits, a distance of 1.5f, and the location status and permission.
     */
    private EntitySyncService service(boolean loggedIn, boolean locationOn) {
        List<Recorders.Call> calls = new ArrayList<>();
        Map<String, Object> location = new HashMap<>();
        // locationOn is the value the location-off case flips; the other argument stays fixed.
        location.put("currentStatus", new LocationSettingInfo(locationOn, 3));
        location.put("hasLocationPermission", true);
        // The arguments follow EntitySyncService's constructor order, so reordering them here
        // would mismatch the types or wire the wrong recorder.
        return new EntitySyncService(Backend.deliveryService(server),
                RuntimeEnvironment.getApplication().getSharedPreferences("sync", Context.MODE_PRIVATE), store,
                Recorders.recording(DbUpdateListener.class, calls),
                Recorders.recording(ContextUtils.class, calls),
                Recorders.recording(ProfileConfig.class, calls, Collections.singletonMap("isLoggedIn", loggedIn)),
                Recorders.recording(LocationDataSource.class, calls),
                Recorders.recording(NotificationSyncService.class, calls, Collections.singletonMap("observeEvents", Flowable.never())),
                Recorders.recording(LocationAggregator.class, calls, Collections.singletonMap("getDistance", 1.5f)),
                Recorders.recording(FeatureConfig.class, calls),
                Recorders.recording(LazySyncQueue.class, calls),
                Recorders.recording(NetworkSampler.class, calls),
                Recorders.recording(LocationSettingMonitor.class, calls, location),
                Recorders.recording(AnalyticsManager.class, calls),
                Recorders.recording(OrderConfig.class, calls),
                Recorders.recording(FirebaseRemoteConfigApi.class, calls),
                Recorders.trampoline(),
                Recorders.recording(VitalsTracker.class, calls));
    }

    @Test
    public void storesSyncedTripsThenFetchesTheirJobLegsAndAsksFromTheServerCursorNextTime() throws Exception {
        // A copy-on-write list, because the dispatcher adds to it on the server's thread while the
        // test thread reads it.
        List<String> paths = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Only the first sync, with cursor 0, gets data: trip 7 with one task on job leg
                // 3, and a new cursor of 99.
                if (request.getPath().equals("/api/v1/trip/assigned?last_updated_time=0")) {
                    return new MockResponse().setBody("{\"statusCode\":0,\"statusMessage\":\"ok\",\"data\":{"
                            + "\"lastUpdatedTimeMillis\":99,\"trips\":[{\"id\":7,\"status\":\"ACTIVE\",\"active\":true,"
                            + "\"tasks\":[{\"id\":11,\"type\":\"PICKUP\",\"status\":\"CREATED\",\"jobLegId\":3,\"updatedAt\":5}]}]}}");
                }
                // Every other path, including the job-leg fetch and the second sync, gets a body
                // with a non-zero status code.
                return new MockResponse().setBody("{\"statusCode\":5}");
            }
        });
        EntitySyncService sync = service(true);

        // The first sync has a null callback; its job-leg follow-up happens after the call
        // returns.
        sync.syncTrips(null);
        // Polls up to 100 times at 20 ms (about 2 s) and idles the main looper each time, so work
        // posted to the main thread runs until the job-leg request arrives.
        for (int i = 0; i < 100 && !paths.contains("/api/v1/job_leg/bulk?ids=3"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The second sync should send the cursor 99 that the first response stored.
        sync.syncTrips(null);

        assertEquals(7L, store.getAllTrips().get(0).getTripId());
        assertEquals("ACTIVE", store.getAllTrips().get(0).getStatus());
        // Task 11's jobLegId 3 leads to a job-leg bulk fetch, not a task bulk fetch with that id.
        assertTrue(paths.toString(), paths.contains("/api/v1/job_leg/bulk?ids=3"));
        assertFalse(paths.toString(), paths.contains("/api/v1/task/bulk?ids=3"));
        // The last request is the second sync, which carries the stored cursor.
        assertEquals("/api/v1/trip/assigned?last_updated_time=99", paths.get(paths.size() - 1));
    }

    @Test
    public void aLoggedOutSyncSendsNothingAndReports609() {
        List<String> codes = new ArrayList<>();

        // The callback gets a code and an error; only the code is kept.
        service(false).syncTrips((code, error) -> codes.add(code));

        assertEquals(Collections.singletonList("609"), codes);
        // A request count of zero shows the login check runs before any network call.
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Returns quietly after 100 tries (about 2 s) even if the status never appears; the assertions
     * that follow then report the failure.
     */
    private void awaitStatus(long jobLegId, String status) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (store.getJobLegById(jobLegId) != null && status.equals(store.getJobLegById(jobLegId).getStatus())) return;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void confirmingAJobLegPostsTheStatusAndStoresIt() throws Exception {
        // Seeds job leg 3 with type FOOD and status ASSIGNED; the wait below covers an insert that
        // lands after the call returns.
        store.insertJobLegs(Collections.singletonList(new JobLegData(3L, "FOOD", "ASSIGNED", 5L, 1L, 1L,
                Collections.emptyList(), Collections.singletonMap("orderId", "o-1"), Collections.emptyMap())));
        awaitStatus(3L, "ASSIGNED");
        // The status post is the only request expected, so a single queued success response is
        // enough.
        server.enqueue(new MockResponse().setBody("{\"statusCode\":0}"));
        List<String> done = new ArrayList<>();

        // The job leg's id with empty extras and a null third argument, then a success runnable
        // and an error callback that both write to done.
        service(true).confirmJobLeg(3L, Collections.emptyMap(), null, () -> done.add("ok"), (code, error) -> done.add(code));
        awaitStatus(3L, "CONFIRMED");

        // takeRequest blocks until the server has received the post.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/job_leg/status_update", request.getPath());
        // The Job-Type header comes from the stored job leg's type, FOOD.
        assertEquals("FOOD", request.getHeader("Job-Type"));
        assertTrue(request.getBody().readUtf8().contains("\"status\":\"CONFIRMED\""));
        // Only the success runnable ran; the error callback added no code.
        assertEquals(Collections.singletonList("ok"), done);
        assertEquals("CONFIRMED", store.getJobLegById(3L).getStatus());
    }

    @Test
    public void aStatusChangeWithLocationOffSendsNothingAndReports607() {
        List<String> codes = new ArrayList<>();

        // With location off, rejecting the job leg reports 607 and never reaches the server.
        service(true, false).rejectJobLeg(3L, Collections.emptyMap(), null, null, (code, error) -> codes.add(code));

        assertEquals(Collections.singletonList("607"), codes);
        assertEquals(0, server.getRequestCount());
    }
}
