/*
 * Takes the Toast module from the started app and checks that show passes LENGTH_LONG through,
 * idling the main looper after each call because the toast is shown there.
 */
package in.swiggy.deliveryapp.core.react;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastStartTest {

  @Test
  public void showsTheMessageLongOnlyForTheLongDuration() {
    Toast toast = AppStart.module(Toast.class);
    toast.show("Order picked", android.widget.Toast.LENGTH_LONG);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Order picked", ShadowToast.getTextOfLatestToast());
    assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

    // 7 is neither duration constant, and it still ends up as LENGTH_SHORT.
    toast.show("Saved", 7);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(android.widget.Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
  }
}
