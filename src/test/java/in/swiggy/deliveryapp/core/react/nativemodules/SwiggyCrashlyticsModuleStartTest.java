/*
 * Starts the app through AppStart, takes its crash-reporting native module and reports a JS error
 * map to it. Robolectric replaces FirebaseCrashlytics.recordException with the
 * RecordingCrashlytics shadow, which keeps every Throwable it is given. instrumentedPackages makes
 * Robolectric instrument the Crashlytics package, which the shadow needs. The test then checks
 * that the message, the unhandled-rejection flag and the first JS frame survive into the recorded
 * Throwable.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import in.swiggy.deliveryapp.core.logging.crashlytics.UnhandledPromiseRejection;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A JS error reported through the started app's crash module reaches Crashlytics with the JS stack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SwiggyCrashlyticsModuleStartTest.RecordingCrashlytics.class,
    instrumentedPackages = "com.google.firebase.crashlytics")
public class SwiggyCrashlyticsModuleStartTest {

  /** What the app hands to Crashlytics. */
  @Implements(FirebaseCrashlytics.class)
  public static class RecordingCrashlytics {
    /**
     * Robolectric creates the shadow instances itself, so the list is static and the test reads it
     * through the class.
     */
    static final List<Throwable> recorded = new CopyOnWriteArrayList<>();

    @Implementation
    public void recordException(Throwable throwable) {
      recorded.add(throwable);
    }
  }

  @Test
  public void jsErrorIsRecordedWithItsFrames() {
    SwiggyCrashlyticsModule module = AppStart.module(SwiggyCrashlyticsModule.class);

    module.reportException(JavaOnlyMap.of("message", "order is undefined", "isUnhandledRejection", true,
        "frames", JavaOnlyArray.of(JavaOnlyMap.of("fn", "acceptOrder", "file", "index.bundle"))));

    // The error is picked out by its message because other throwables may also be recorded while
    // the app starts; get() fails the test if none matches.
    Throwable error = RecordingCrashlytics.recorded.stream()
        .filter(t -> "order is undefined".equals(t.getMessage())).findFirst().get();
    // "isUnhandledRejection" set to true selects the UnhandledPromiseRejection type.
    assertTrue(error instanceof UnhandledPromiseRejection);
    // The first JS frame becomes stack element 0: "fn" maps to the method name and "file" to the
    // file name.
    assertEquals("acceptOrder", error.getStackTrace()[0].getMethodName());
    assertEquals("index.bundle", error.getStackTrace()[0].getFileName());
  }
}
