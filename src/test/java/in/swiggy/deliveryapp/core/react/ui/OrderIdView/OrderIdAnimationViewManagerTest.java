/*
 * Builds the order-id view with a directly constructed manager under a bare Application, once with
 * animate on and once off. Text and size are read right after createView, while the animation and
 * background checks come only after the view is set as an activity's content view.
 */
package in.swiggy.deliveryapp.core.react.ui.OrderIdView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import in.swiggy.deliveryapp.core.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderIdAnimationViewManagerTest {

  /**
   * Both tests use the same digits and an 18.0 text size; only animate differs.
   */
  private OrderIdView create(boolean animate) {
    ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    ReactStylesDiffMap props = new ReactStylesDiffMap(JavaOnlyMap.of(
        "leftDigit", "47", "rightDigit", "12", "textSize", 18.0, "animate", animate));
    // Constructed directly, unlike the start test, so no app graph is needed.
    return new OrderIdAnimationViewManager().createView(1, new ThemedReactContext(reactContext, reactContext), props, null, null);
  }

  @Test
  public void showsTheDigitsAndFadesTheHighlightWhenAnimated() {
    OrderIdView view = create(true);
    TextView left = view.findViewById(ViewIds.leftOrderId);
    TextView right = view.findViewById(ViewIds.rightOrderId);
    assertEquals("47", left.getText().toString());
    assertEquals("12", right.getText().toString());
    // The 18.0 from props is read back as the float text size, within 0.01.
    assertEquals(18f, right.getTextSize(), 0.01f);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Only after the view is attached to a set-up activity is the container checked for an
    // animation.
    activity.setContentView(view);
    assertNotNull(view.findViewById(ViewIds.orderIdContainer).getAnimation());
  }

  @Test
  public void staticViewDropsTheHighlight() {
    OrderIdView view = create(false);
    Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
    // With animate false the container ends with no background at all.
    assertNull(view.findViewById(ViewIds.orderIdContainer).getBackground());
  }
}
