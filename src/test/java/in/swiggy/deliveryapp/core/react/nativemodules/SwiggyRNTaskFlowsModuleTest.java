/*
 * Builds the task-flows module around a JobSyncService that only records calls, so the test
 * inspects what rejectJobLeg passed on and then invokes the success callback itself.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.SyncSuccessCallback;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS rejects a job leg: the sync service gets the leg id and the reason data, and the promise settles on success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNTaskFlowsModuleTest {

    @Test
    public void rejectingAJobLegSendsItsDataToTheSyncServiceAndResolvesOnSuccess() {
        List<Recorders.Call> calls = new ArrayList<>();
        JobSyncService sync = Recorders.recording(JobSyncService.class, calls);
        SwiggyRNTaskFlowsModule module = new SwiggyRNTaskFlowsModule(
                new ReactApplicationContext((Application) RuntimeEnvironment.getApplication()), sync, new Gson());
        RecordingPromise promise = new RecordingPromise();

        // The leg id arrives from JS as the double 1234.0 and reaches the service as the long
        // 1234L; the reason map reaches it as a Java Map; the third argument is null.
        module.rejectJobLeg(1234.0, JavaOnlyMap.of("reason", "vehicle_breakdown"), null, promise);

        Recorders.Call call = Recorders.named(calls, "rejectJobLeg").get(0);
        assertEquals(1234L, call.args[0]);
        assertEquals("vehicle_breakdown", ((Map<?, ?>) call.args[1]).get("reason"));
        ((SyncSuccessCallback) call.args[3]).onSuccess();
        assertTrue(promise.resolved);
    }
}
