/*
 * Exercises ConstraintManager one constraint type at a time, with a sync config whose accuracy
 * limit is a mutable field and whose interval stream the test drives. The remote config answers a
 * maximum location age of 5 minutes and the sync config a 10 m minimum distance. The second test
 * shows that after a new interval is emitted the manager applies the changed accuracy limit.
 */
package in.swiggy.deliveryapp.core.services.location.constraints;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The constraints a fetched location must meet before it is synced: real, accurate, moved enough, fresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConstraintManagerTest {
    /**
     * Emitting here makes the manager take up the sync config again.
     */
    private final PublishProcessor<Integer> intervals = PublishProcessor.create();
    /**
     * Not final, so the second test can raise the limit before emitting.
     */
    private float accuracy = 50f;
    private final ConstraintManager manager = new ConstraintManager(new LocationSyncConfig() {
        @Override public Flowable<Integer> observeInterval() { return intervals; }
        @Override public float getAccuracy() { return accuracy; }
        @Override public double getDistance() { return 10.0; }
    }, Recorders.trampoline(), Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
            Collections.singletonMap("getLocationSyncMaxAgeTimeMinutes", 5)));

    /**
     * A fix whose time is ageMillis before now, so the TIME check sees that age.
     */
    private static Location at(double lat, double lng, float accuracy, long ageMillis) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis() - ageMillis);
        return l;
    }

    @Test
    public void eachConstraintAcceptsAndRejects() {
        Location last = at(12.9716, 77.5946, 10f, 0);
        // 30 m passes and 80 m fails against the 50 m limit.
        assertTrue(manager.checkConstraintType(ConstraintType.ACCURACY, at(12.9716, 77.5946, 30f, 0), last));
        assertFalse(manager.checkConstraintType(ConstraintType.ACCURACY, at(12.9716, 77.5946, 80f, 0), last));
        // about 5 m and about 110 m north of the last fix; the first ever fix always passes
        assertFalse(manager.checkConstraintType(ConstraintType.DISTANCE, at(12.97165, 77.5946, 10f, 0), last));
        assertTrue(manager.checkConstraintType(ConstraintType.DISTANCE, at(12.9726, 77.5946, 10f, 0), last));
        assertTrue(manager.checkConstraintType(ConstraintType.DISTANCE, at(12.97165, 77.5946, 10f, 0), null));
        // One minute old is within the 5-minute limit; ten minutes is over it.
        assertTrue(manager.checkConstraintType(ConstraintType.TIME, at(12.9716, 77.5946, 10f, 60_000), last));
        assertFalse(manager.checkConstraintType(ConstraintType.TIME, at(12.9716, 77.5946, 10f, 10 * 60_000), last));
        Location mock = at(12.9716, 77.5946, 10f, 0);
        mock.setMock(true);
        assertFalse(manager.checkConstraintType(ConstraintType.REAL, mock, last));
        // A non-mock fix passes REAL even with no previous fix.
        assertTrue(manager.checkConstraintType(ConstraintType.REAL, last, null));
        // UNDEFINED passes even a mock fix.
        assertTrue(manager.checkConstraintType(ConstraintType.UNDEFINED, mock, last));
    }

    @Test
    public void newSyncConfigReplacesTheAccuracyThreshold() {
        Location fix = at(12.9716, 77.5946, 80f, 0);
        // 80 m fails the initial 50 m limit.
        assertFalse(manager.checkConstraintType(ConstraintType.ACCURACY, fix, null));
        accuracy = 100f;
        intervals.onNext(30);
        // After accuracy becomes 100 m and a new interval is emitted, the same 80 m fix passes.
        assertTrue(manager.checkConstraintType(ConstraintType.ACCURACY, fix, null));
    }
}
