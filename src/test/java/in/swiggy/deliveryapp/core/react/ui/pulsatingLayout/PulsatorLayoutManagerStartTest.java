/*
 * Creates a pulsating layout through the started app's manager with startPulse true, checks that
 * it is pulsing straight after createView, and that dropping it through the manager stops it.
 */
package in.swiggy.deliveryapp.core.react.ui.pulsatingLayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PulsatorLayoutManagerStartTest {

  @Test
  public void jsPropsStartThePulseAndDroppingTheViewStopsIt() {
    ReactApplicationContext reactContext = new ReactApplicationContext(AppStart.app());
    PulsatorLayoutManager manager = AppStart.viewManager(PulsatorLayoutManager.class);
    // The pulse starts from these props alone, with no separate start call from the test.
    ReactStylesDiffMap props = new ReactStylesDiffMap(JavaOnlyMap.of(
        "pulseColor", 0xFF00AA00, "pulseCount", 3, "pulseDuration", 1000, "interpolator", 2, "startPulse", true));
    PulsatorLayout view = manager.createView(1, new ThemedReactContext(reactContext, reactContext), props, null, null);
    assertTrue(view.isStarted());

    // Dropping the view is the step that stops the pulse.
    manager.onDropViewInstance(view);
    assertFalse(view.isStarted());
  }
}
