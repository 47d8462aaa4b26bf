/*
 * Checks that DefaultIdleTracker reports an idle window only when the gap since the last poll
 * passes the order threshold. The tracker helper builds a real OrderConfigImpl over Robolectric
 * shared preferences. It also records analytics calls into a shared list, runs on trampoline
 * schedulers and reads the time from a lambda that returns NOW. Each test starts the tracker,
 * reports one successful poll at NOW and then inspects what analytics received.
 */
package in.swiggy.deliveryapp.core.trackers.idle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import in.swiggy.deliveryapp.commons.utils.Either;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.order.OrderConfigImpl;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultIdleTrackerTest {

    /**
     * Fixed clock in milliseconds. The last polling time is derived from it; for example, 200 s
     * ago gives 1_000_000_000 - 200_000 = 999_800_000.
     */
    private static final long NOW = 1_000_000_000L;
    /**
     * Collects every analytics call the tracker makes; the second test asserts it stays empty.
     */
    private final List<Recorders.Call> analytics = new ArrayList<>();

    private DefaultIdleTracker tracker(long lastPollSecondsAgo) throws Exception {
        OrderConfigImpl orderConfig = new OrderConfigImpl(RuntimeEnvironment.getApplication()
                .getSharedPreferences("orders", Context.MODE_PRIVATE));
        orderConfig.setConfig(new JSONObject().put("orderFast", 30)); // idle threshold 60 s
        return new DefaultIdleTracker(
                Recorders.recording(PersistentConfig.class, new ArrayList<>(),
                        Collections.singletonMap("getLastPollingTime", NOW - lastPollSecondsAgo * 1000L)),
                Recorders.recording(VitalsTracker.class, new ArrayList<>(),
                        Collections.singletonMap("observeVitals", Flowable.never())),
                orderConfig,
                Recorders.recording(AnalyticsManager.class, analytics),
                Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                        Collections.singletonMap("getIdleTimeMinutes", 1L)),
                Recorders.schedulers(Schedulers.trampoline()),
                () -> NOW);
    }

    /**
     * A 200 response wrapped as the left side of Either, which both tests pass in as a successful
     * poll.
     */
    private static Either<Response, Throwable> ok() {
        return Either.Companion.ofLeft(new Response.Builder()
                .request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").build());
    }

    @Test
    public void aGapPastTheOrderThresholdIsReportedWhenPollingSucceedsAgain() throws Exception {
        // 200 s since the last poll is past the 60 s threshold. One composite window with cause
        // APP_NOT_ALIVE and one idle-state window are therefore expected.
        DefaultIdleTracker tracker = tracker(200);
        tracker.start();
        tracker.onPollResult(NOW, ok());

        List<Recorders.Call> sessions = Recorders.named(analytics, "trackCompositeIdleWindow");
        assertEquals(1, sessions.size());
        assertEquals(IdleCause.APP_NOT_ALIVE, ((IdleSession) sessions.get(0).args[0]).getCurrentCause());
        assertEquals(1, Recorders.named(analytics, "trackIdleStateWindow").size());
    }

    @Test
    public void aGapWithinTheThresholdOpensNoSession() throws Exception {
        // 45 s is under the 60 s threshold, so no call at all reaches analytics.
        DefaultIdleTracker tracker = tracker(45);
        tracker.start();
        tracker.onPollResult(NOW, ok());
        assertEquals(0, analytics.size());
    }
}
