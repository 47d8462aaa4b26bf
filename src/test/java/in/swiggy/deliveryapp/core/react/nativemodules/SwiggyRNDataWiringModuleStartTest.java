/*
 * Saves a profile chunk through the data-wiring module of the fully started app, then asks the
 * same module for the DE id and expects that chunk's id back.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS saves the profile through the started app's data-wiring module and reads the DE id back. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNDataWiringModuleStartTest {

  @Test
  public void updatedProfileGivesTheDeId() {
    AppStart.started();
    SwiggyRNDataWiringModule module = AppStart.module(SwiggyRNDataWiringModule.class);
    JavaOnlyMap update = new JavaOnlyMap();
    update.putMap("profileChunkToBeUpdated", JavaOnlyMap.of("id", "42", "name", "Ravi"));

    // The id is put into the chunk as the string 42, and the check below expects that same String
    // from the promise.
    module.updateConfigs(update);
    RecordingPromise id = new RecordingPromise();
    module.getDEId(id);

    assertEquals("42", id.value);
  }
}
