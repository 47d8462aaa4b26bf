/*
 * Creates the order-id view through the view manager registered in the started app and checks that
 * the two digit props become the text of the left and right views.
 */
package in.swiggy.deliveryapp.core.react.ui.OrderIdView;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import in.swiggy.deliveryapp.core.ViewIds;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS draws the order id with the started app's order-id view manager. */
@RunWith(RobolectricTestRunner.class)
public class OrderIdAnimationViewManagerStartTest {

  @Test
  public void digitPropsReachTheView() {
    ReactApplicationContext reactContext = new ReactApplicationContext(AppStart.app());
    // Taken from the started app rather than constructed here, so the test covers the instance JS
    // would use.
    OrderIdAnimationViewManager manager = AppStart.viewManager(OrderIdAnimationViewManager.class);

    OrderIdView view = manager.createView(1, new ThemedReactContext(reactContext, reactContext),
        new ReactStylesDiffMap(JavaOnlyMap.of("leftDigit", "47", "rightDigit", "12")), null, null);

    // The digits stay strings and are shown as given.
    assertEquals("47", ((TextView) view.findViewById(ViewIds.leftOrderId)).getText().toString());
    assertEquals("12", ((TextView) view.findViewById(ViewIds.rightOrderId)).getText().toString());
  }
}
